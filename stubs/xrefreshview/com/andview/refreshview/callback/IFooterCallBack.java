// Stand-in for XRefreshView: the footer view's callbacks.
package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

public interface IFooterCallBack {
    void onStateReady();

    void onStateRefreshing();

    void onReleaseToLoadMore();

    void onStateFinish(boolean hideFooter);

    void onStateComplete();

    int getFooterHeight();

    void show(boolean show);

    boolean isShowing();

    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);
}
