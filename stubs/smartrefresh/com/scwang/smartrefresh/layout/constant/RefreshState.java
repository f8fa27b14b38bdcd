// Stand-in for SmartRefreshLayout: the states a refresh layout passes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish,
    PullUpToLoad, ReleaseToLoad, Loading, LoadFinish;

    public boolean isHeader() {
        return ordinal() >= 1 && ordinal() <= 4;
    }

    public boolean isFooter() {
        return ordinal() >= 5;
    }
}
