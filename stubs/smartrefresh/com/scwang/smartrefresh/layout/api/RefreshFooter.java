// Stand-in for SmartRefreshLayout: a pull-up footer view.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    // returns whether the footer shows the no-more-data state itself
    boolean setNoMoreData(boolean noMoreData);
}
