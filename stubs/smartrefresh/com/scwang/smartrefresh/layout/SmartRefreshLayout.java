// Stand-in for SmartRefreshLayout: a ViewGroup holding content, header and footer that refreshes on a pull down and loads more on a pull up.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    protected boolean mHorizontal;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private int mHeaderSize, mFooterSize, mSpinner;
    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true, mEnableLoadMore, mManualLoadMore, mNoMoreData;
    private boolean mEnableAutoLoadMore = true, mEnableLoadMoreWhenContentNotFull = true;
    private boolean mEnableOverScrollDrag, mEnableOverScrollBounce, mEnableHeaderTranslationContent = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMultiPurposeListener mMultiListener;
    private ValueAnimator mAnimator;
    private float mDown, mDragStart;
    private boolean mDragging;
    private final int mTouchSlop;
    private final Runnable[] mPendingFinish = new Runnable[2];
    // an edge scroll of the content loads more at once when auto load more is on
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (mEnableAutoLoadMore && mState == RefreshState.None && canLoadMore() && canScroll(-1) && !canScroll(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) mHeader = (RefreshHeader) child;
            else if (child instanceof RefreshFooter && mFooter == null) {
                mFooter = (RefreshFooter) child;
                if (!mManualLoadMore) mEnableLoadMore = true;
            }
        }
        if (mHeader != null) bringBehind(mHeader.getView());
    }

    private void bringBehind(View view) {
        removeView(view);
        addView(view, 0);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        boolean edge = child instanceof RefreshInternal || (mHeader != null && child == mHeader.getView()) || (mFooter != null && child == mFooter.getView());
        if (mContent == null && !edge) mContent = child;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        if (mAnimator != null) mAnimator.cancel();
        for (Runnable r : mPendingFinish) removeCallbacks(r);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int contentW = 0, contentH = 0;
        if (mContent != null) {
            measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            contentW = mContent.getMeasuredWidth();
            contentH = mContent.getMeasuredHeight();
        }
        int oldHeader = mHeaderSize, oldFooter = mFooterSize;
        mHeaderSize = measureEdge(mHeader, widthMeasureSpec, heightMeasureSpec, free);
        mFooterSize = measureEdge(mFooter, widthMeasureSpec, heightMeasureSpec, free);
        setMeasuredDimension(resolveSize(contentW, widthMeasureSpec), resolveSize(contentH, heightMeasureSpec));
        if (mHeader != null && oldHeader != mHeaderSize) mHeader.onInitialized(this, mHeaderSize, mHeaderSize * 2);
        if (mFooter != null && oldFooter != mFooterSize) mFooter.onInitialized(this, mFooterSize, mFooterSize * 2);
    }

    private int measureEdge(RefreshInternal edge, int widthSpec, int heightSpec, int free) {
        if (edge == null) return 0;
        View v = edge.getView();
        if (mHorizontal) {
            v.measure(free, heightSpec);
            return v.getMeasuredWidth();
        }
        v.measure(widthSpec, free);
        return v.getMeasuredHeight();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            mContent.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + mContent.getMeasuredWidth(), lp.topMargin + mContent.getMeasuredHeight());
        }
        if (mHeader != null) {
            View v = mHeader.getView();
            int off = mHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind ? 0 : -mHeaderSize;
            if (mHorizontal) v.layout(off, 0, off + mHeaderSize, v.getMeasuredHeight());
            else v.layout(0, off, v.getMeasuredWidth(), off + mHeaderSize);
        }
        if (mFooter != null) {
            View v = mFooter.getView();
            if (mHorizontal) v.layout(w, 0, w + mFooterSize, v.getMeasuredHeight());
            else v.layout(0, h, v.getMeasuredWidth(), h + mFooterSize);
        }
        applySpinner();
    }

    // --- pulling ---

    // the first scrolling view in the content, or null
    private View scrollTarget(View v) {
        if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView
                || v instanceof HorizontalScrollView || v instanceof WebView) return v;
        if (!(v instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View found = scrollTarget(g.getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private boolean canScroll(int direction) {
        if (mContent == null) return false;
        View v = scrollTarget(mContent);
        if (v == null) v = mContent;
        return mHorizontal ? v.canScrollHorizontally(direction) : v.canScrollVertically(direction);
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && !mNoMoreData && (mEnableLoadMoreWhenContentNotFull || canScroll(-1));
    }

    private int trigger(int size) {
        return size > 0 ? size : (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || mContent == null) return super.dispatchTouchEvent(e);
        float pos = mHorizontal ? e.getX() : e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDown = pos;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float d = pos - mDown;
                if (!mDragging && mState == RefreshState.None && Math.abs(d) > mTouchSlop) {
                    boolean down = d > 0 && (mEnableRefresh || mEnableOverScrollDrag) && !canScroll(-1);
                    boolean up = d < 0 && (canLoadMore() || mEnableOverScrollDrag) && !canScroll(1);
                    if (down || up) {
                        mDragging = true;
                        mDragStart = pos;
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragging) {
                    float offset = (pos - mDragStart) / 2;
                    if (mDown < mDragStart ? offset < 0 : offset > 0) offset = 0;
                    moveSpinner((int) offset, true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        applySpinner();
        if (spinner >= 0 && (mState == RefreshState.None || mState.isHeader())) {
            int size = trigger(mHeaderSize);
            if (dragging) setState(spinner >= size && mEnableRefresh ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (mHeader != null) mHeader.onMoving(dragging, spinner / (float) size, spinner, size, size * 2);
            if (mMultiListener != null) mMultiListener.onHeaderMoving(mHeader, dragging, spinner / (float) size, spinner, size, size * 2);
        }
        if (spinner <= 0 && (mState == RefreshState.None || mState.isFooter())) {
            int size = trigger(mFooterSize);
            if (dragging) setState(-spinner >= size && canLoadMore() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            if (mFooter != null) mFooter.onMoving(dragging, -spinner / (float) size, -spinner, size, size * 2);
            if (mMultiListener != null) mMultiListener.onFooterMoving(mFooter, dragging, -spinner / (float) size, -spinner, size, size * 2);
        }
    }

    private void applySpinner() {
        boolean moveContent = mSpinner < 0 || mEnableHeaderTranslationContent;
        translate(mContent, moveContent ? mSpinner : 0);
        if (mHeader != null && mHeader.getSpinnerStyle() != SpinnerStyle.FixedBehind) translate(mHeader.getView(), Math.max(mSpinner, 0));
        if (mFooter != null) translate(mFooter.getView(), Math.min(mSpinner, 0));
    }

    private void translate(View v, int offset) {
        if (v == null) return;
        if (mHorizontal) v.setTranslationX(offset);
        else v.setTranslationY(offset);
    }

    private void animateSpinner(int target) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(mSpinner, target).setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                moveSpinner((Integer) a.getAnimatedValue(), false);
            }
        });
        mAnimator.start();
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            if (mHeader != null) mHeader.onReleased(this, mHeaderSize, mHeaderSize * 2);
            if (mMultiListener != null) mMultiListener.onHeaderReleased(mHeader, mHeaderSize, mHeaderSize * 2);
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            if (mFooter != null) mFooter.onReleased(this, mFooterSize, mFooterSize * 2);
            if (mMultiListener != null) mMultiListener.onFooterReleased(mFooter, mFooterSize, mFooterSize * 2);
            startLoadMore();
        } else {
            setState(RefreshState.None);
            animateSpinner(0);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mHeader != null) mHeader.onStateChanged(this, old, state);
        if (mFooter != null) mFooter.onStateChanged(this, old, state);
        if (mMultiListener != null) mMultiListener.onStateChanged(this, old, state);
    }

    private void startRefresh() {
        removeCallbacks(mPendingFinish[0]);
        setState(RefreshState.Refreshing);
        animateSpinner(mHeaderSize);
        if (mHeader != null) mHeader.onStartAnimator(this, mHeaderSize, mHeaderSize * 2);
        if (mMultiListener != null) mMultiListener.onHeaderStartAnimator(mHeader, mHeaderSize, mHeaderSize * 2);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        if (mMultiListener != null) mMultiListener.onRefresh(this);
    }

    private void startLoadMore() {
        removeCallbacks(mPendingFinish[1]);
        setState(RefreshState.Loading);
        animateSpinner(-mFooterSize);
        if (mFooter != null) mFooter.onStartAnimator(this, mFooterSize, mFooterSize * 2);
        if (mMultiListener != null) mMultiListener.onFooterStartAnimator(mFooter, mFooterSize, mFooterSize * 2);
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
        if (mMultiListener != null) mMultiListener.onLoadMore(this);
    }

    // --- RefreshLayout ---

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) return false;
        // Unlike the library's autoRefresh, which first animates the header down as if pulled,
        // this jumps straight from None to Refreshing.
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore || mNoMoreData) return false;
        startLoadMore();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finish(0, 0, true, null);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finish(0, 0, success, null);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finish(0, delayed, true, null);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success, boolean noMoreData) {
        return finish(0, delayed, success, noMoreData);
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finish(1, 0, true, null);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finish(1, 0, success, null);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finish(1, delayed, true, null);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        return finish(1, delayed, success, noMoreData);
    }

    // which 0: refresh, 1: load more; ends it after delayed ms if it is still running; noMoreData null keeps it
    private RefreshLayout finish(final int which, int delayed, final boolean success, final Boolean noMoreData) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                RefreshState running = which == 0 ? RefreshState.Refreshing : RefreshState.Loading;
                if (mState != running) return;
                RefreshInternal edge = which == 0 ? mHeader : mFooter;
                int keep = edge == null ? 0 : edge.onFinish(SmartRefreshLayout.this, success);
                setState(which == 0 ? RefreshState.RefreshFinish : RefreshState.LoadFinish);
                if (mMultiListener != null) {
                    if (which == 0) mMultiListener.onHeaderFinish(mHeader, success);
                    else mMultiListener.onFooterFinish(mFooter, success);
                }
                if (noMoreData != null) setNoMoreData(noMoreData);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setState(RefreshState.None);
                        animateSpinner(0);
                    }
                }, keep);
            }
        };
        removeCallbacks(mPendingFinish[which]);
        mPendingFinish[which] = r;
        postDelayed(r, delayed);
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) mFooter.setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    // lets the content be pulled past its ends even when refresh or load more is off
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    // a bounce needs a fling past the end; only the flag is kept here
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        mEnableHeaderTranslationContent = enabled;
        applySpinner();
        return this;
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) removeView(mHeader.getView());
        mHeader = header;
        mHeaderSize = 0;
        View v = header.getView();
        if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        addView(v, 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) removeView(mFooter.getView());
        mFooter = footer;
        mFooterSize = 0;
        View v = footer.getView();
        if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        addView(v, mHeader == null ? 0 : 1, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setNoMoreData(mNoMoreData);
        if (!mManualLoadMore) mEnableLoadMore = true;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) mEnableLoadMore = listener != null;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiListener = listener;
        return this;
    }
}
