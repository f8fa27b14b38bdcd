// Stand-in for XRefreshView: a layout whose content is pulled down to show its header and refresh.
package com.andview.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * Handles only pull-down refresh: there is no footer and nothing here calls onLoadMore, unlike the
 * library, which loads more on a pull up when that is enabled.
 */
public class XRefreshView extends FrameLayout {
    private View mHeader, mContent, mEmptyView;
    private boolean mEmptyShown, mRefreshing, mDragging, mReady, mMoveForHorizontal;
    private int mOffset, mPinnedTime;
    private float mDownX, mDownY, mDragStart;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;
    private XRefreshViewListener mListener;

    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        // direction: 1 for a release after a pull down
        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) mContent = getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    // the header should implement IHeaderCallBack to follow the pull
    public void setCustomHeaderView(View header) {
        if (mHeader != null) removeView(mHeader);
        if (header.getParent() != null) ((ViewGroup) header.getParent()).removeView(header);
        mHeader = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyOffset();
    }

    // ms the header stays after a refresh ends
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    // horizontal drags go to the content, not the pull
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    public void setOnAbsListViewScrollListener(AbsListView.OnScrollListener listener) {
        if (mContent instanceof AbsListView) ((AbsListView) mContent).setOnScrollListener(listener);
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyView != null) removeView(mEmptyView);
        if (emptyView.getParent() != null) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        mEmptyView = emptyView;
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        enableEmptyView(mEmptyShown);
    }

    // shows the empty view in place of the content
    public void enableEmptyView(boolean enable) {
        mEmptyShown = enable;
        if (mEmptyView == null) return;
        mEmptyView.setVisibility(enable ? VISIBLE : GONE);
        if (mContent != null) mContent.setVisibility(enable ? GONE : VISIBLE);
    }

    public void stopRefresh() {
        stopRefresh(true);
    }

    public void stopRefresh(boolean success) {
        if (!mRefreshing) return;
        mRefreshing = false;
        if (mHeader instanceof IHeaderCallBack) ((IHeaderCallBack) mHeader).onStateFinish(success);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing) return;
                animateOffset(0);
                if (mHeader instanceof IHeaderCallBack) ((IHeaderCallBack) mHeader).onStateNormal();
            }
        }, mPinnedTime);
    }

    private View shownContent() {
        return mEmptyShown && mEmptyView != null ? mEmptyView : mContent;
    }

    private int headerHeight() {
        int h = mHeader == null ? 0 : mHeader.getMeasuredHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = shownContent();
        if (!isEnabled() || content == null || mRefreshing) return super.dispatchTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mDragging = false;
                mReady = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mDownY, dx = e.getX() - mDownX;
                if (!mDragging && dy > mTouchSlop && !content.canScrollVertically(-1)
                        && !(mMoveForHorizontal && Math.abs(dx) > Math.abs(dy))) {
                    mDragging = true;
                    mDragStart = e.getY();
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    moveHeader((int) Math.max(0, (e.getY() - mDragStart) / 2), true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mListener != null) mListener.onRelease(1);
                    if (mOffset >= headerHeight()) {
                        mRefreshing = true;
                        animateOffset(headerHeight());
                        if (mHeader instanceof IHeaderCallBack) ((IHeaderCallBack) mHeader).onStateRefreshing();
                        if (mListener != null) {
                            mListener.onRefresh();
                            mListener.onRefresh(true);
                        }
                    } else {
                        animateOffset(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void moveHeader(int offset, boolean dragging) {
        int delta = offset - mOffset;
        mOffset = offset;
        applyOffset();
        double percent = offset / (double) headerHeight();
        if (mHeader instanceof IHeaderCallBack) {
            IHeaderCallBack cb = (IHeaderCallBack) mHeader;
            if (dragging && (percent >= 1) != mReady) {
                mReady = percent >= 1;
                if (mReady) cb.onStateReady();
                else cb.onStateNormal();
            }
            cb.onHeaderMove(percent, offset, delta);
        }
        if (mListener != null) mListener.onHeaderMove(percent, offset);
    }

    private void applyOffset() {
        if (mHeader != null) mHeader.setTranslationY(mOffset - mHeader.getMeasuredHeight());
        View content = shownContent();
        if (content != null) content.setTranslationY(mOffset);
    }

    private void animateOffset(int target) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(mOffset, target).setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                moveHeader((Integer) a.getAnimatedValue(), false);
            }
        });
        mAnimator.start();
    }
}
