/*
 * Extends ScrollView with two gesture effects around a header and a marked section. Dragging down
 * at the very top stretches the first child of the root LinearLayout (the header), and releasing
 * animates it back to the height it first had. Dragging while the visible area overlaps pullView
 * scrolls at a damped rate; releasing then animates the scroll either to pullView's bottom or back
 * above its top. dispatchTouchEvent moves the public status field between the five STATUS_ values,
 * while onInterceptTouchEvent and onScrollChanged read it. The isInterupt flag decides whether
 * this view takes vertical drags from its children.
 */
package com.solveza.cxy.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉伸缩 上拉推进的 scrollView
 */
public class ZoomPullScrollView extends ScrollView {
    /**
     * Status values: ZOOM while the header is stretched, TOP and BOTTOM when resting above or at
     * the bottom of pullView, and the two PULL values during a damped drag inside pullView.
     */
    public static final int STATUS_ZOOM = 0;
    public static final int STATUS_TOP = 1;
    public static final int STATUS_TOP_PULL = 2;
    public static final int STATUS_BOTTOM = 3;
    private static final int STATUS_BOTTOM_PULL = 4;

    //是否允许拦截滑动, 内部根据当前状态控制
    private boolean isInterupt = true;

    public interface ScrollViewListener {
        void onScrollChanged(float alpha, int curStatus, int l, int t);
    }

    public ZoomPullScrollView(Context context) {
        super(context);
        initView();
    }

    public ZoomPullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZoomPullScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * lastY and downY are raw Y positions used by dispatchTouchEvent; yLast and yDown are kept
     * separately by onInterceptTouchEvent.
     */
    private float lastY;
    private float xDown, yDown, yLast, downY;
    private float yDelta, xDelta, yCurrent; //y滑动距离

    private float mTouchSlop;
    private View pullBottomView; //底部上拉滑动的布局
    private View headView;      //顶部下拉伸缩的布局

    /**
     * animBack restores the header height in 200 ms; animScroll moves the scroll position in 400
     * ms and, while it runs, touch input is dropped.
     */
    private ValueAnimator animBack = ObjectAnimator.ofFloat(0f, 1f).setDuration(200);
    private ValueAnimator animScroll = ObjectAnimator.ofFloat(0f, 1f).setDuration(400);
    /**
     * Header height captured from the first touch after layout gives it a non-zero height; it is
     * the target of every zoom reset.
     */
    private int originHeight;

    private void initView() {
        setVerticalScrollBarEnabled(false);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps the view pinned at pullView's bottom edge when a layout pass (for example a header
        // resize) would shift it; pullView must be set before status can become BOTTOM.
        if (status == STATUS_BOTTOM) {
            scrollTo(0, pullView.getTop() + pullView.getHeight());
        }
    }

    private View pullView;

    public void setPullView(View view) {
        this.pullView = view;
    }

    /**
     * 设置底部可以提拉的空间，必须要大于一个屏幕的高度(其实前面一点就够了)
     */
    public void setPullBottomView(View view) {
        this.pullBottomView = view;

        // The +1 keeps the view strictly taller than the screen, e.g. 1920 px tall gives a minimum
        // of 1921. Before the first layout getHeight() is 0, so the height is always forced then.
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels + 1;
        if (view.getHeight() < screenHeight) {
            view.getLayoutParams().height = screenHeight;
            view.requestLayout();
        }
    }

    /**
     * 目标移动到底部的提啦状态
     */
    public void setToBottomPullStates() {
        status = STATUS_BOTTOM_PULL;
    }

    /**
     * Setting the event to ACTION_DOWN makes ScrollView restart its drag tracking from this point.
     * The caller's event object is changed in place.
     */
    public void setToBottomPullStates(MotionEvent ev) {
        status = STATUS_BOTTOM_PULL;
        ev.setAction(MotionEvent.ACTION_DOWN);
        onTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Local slop shadows the field of the same name; both come from the same ViewConfiguration
        // value.
        int mTouchSlop = configuration.getScaledTouchSlop();
        // Does not intercept while at BOTTOM moving up, while isInterupt is false, inside the
        // touch slop, or for mostly horizontal moves, so children get those events; otherwise
        // ScrollView's own rule applies.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yLast = e.getY();
                yDown = e.getRawY();
                xDown = e.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                yCurrent = e.getY();
                yDelta = e.getRawY() - yDown;
                xDelta = e.getRawX() - xDown;
                //手势移动中
                if ((Math.abs(yDelta) > mTouchSlop
                        ||
                        ((Math.abs(xDelta) > mTouchSlop)
                                && Math.abs(yDelta) > Math.abs(xDelta)
                        ))

                        && isInterupt) {
                    // On release, a vertical travel past the slop takes the event from the child,
                    // so a drag does not end as a child click.
                    return true;
                }
                //在底部向上滑动、不允许拦截或移动距离过小时不拦截
                if (
                        (status == STATUS_BOTTOM && yCurrent < yLast && isInterupt)
                                || !isInterupt
                                || (Math.abs(yDelta) < mTouchSlop && Math.abs(xDelta) < mTouchSlop)) {
                    return false;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                yCurrent = e.getY();
                yDelta = e.getRawY() - yDown;
                xDelta = e.getRawX() - xDown;

                //在底部向上滑动或不允许拦截时不拦截
                if (
                        (status == STATUS_BOTTOM && yCurrent < yLast && isInterupt)
                        //移动距离过小时也不拦截
                        || !isInterupt || (Math.abs(yDelta) < mTouchSlop && Math.abs(xDelta) < mTouchSlop)) {
                    return false;
                }
                //以横向滑动为主时不拦截
                if (Math.abs(yDelta) < Math.abs(xDelta) && Math.abs(xDelta) > mTouchSlop) {
                    return false;
                }

                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Re-read on every event, so the first child must be a LinearLayout whose own first child
        // is the header.
        LinearLayout viewRoot = (LinearLayout) getChildAt(0);
        headView = viewRoot.getChildAt(0);
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headView.getLayoutParams();
        
        if (originHeight == 0 && headView.getHeight() > 0) {
            originHeight = headView.getHeight();
        }

        // Any touch clears the fling flag, so onScrollChanged only snaps for scrolls started by a
        // fling after the finger is up.
        isFling = false;

        // Returning false drops the event while animScroll runs, so a gesture cannot fight the
        // animated scroll.
        if (animScroll.isRunning()) return false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downY = lastY = e.getRawY();
                xDown = e.getRawX();

                break;
            case MotionEvent.ACTION_MOVE:

                float yOffsetDelta = e.getRawY() - downY;
                float xOffsetDelta = e.getRawX() - xDown;
                // elasticOffset is the step since the previous move, while yOffsetDelta is the
                // total since the gesture started.
                float elasticOffset = e.getRawY() - lastY;

                //滑动到最底部
                if (yOffsetDelta <= 0 && status == STATUS_BOTTOM) {
                    // At BOTTOM or BOTTOM_PULL an upward drag turns interception off so the
                    // content below can take the gesture; it stays off until setInterupt or the
                    // end of the return animation sets it back.
                    isInterupt = false;
                }
                if (yOffsetDelta <= 0 && status == STATUS_BOTTOM_PULL) {
                    isInterupt = false;
                }

                lastY = e.getRawY();

                //手势移动中
                if (Math.abs(yOffsetDelta) > mTouchSlop
                        && Math.abs(yOffsetDelta) > Math.abs(xOffsetDelta)
                        && isInterupt) {
                    //滑动移动到最顶部
                    if (this.getScrollY() == 0) {
                        // Half the finger step goes to the header: a 20 px downward move grows it
                        // by 10 px.
                        float offset = elasticOffset * ZOOM_SPEED;
                        //下拉
                        if (yOffsetDelta >= 0) {
                            status = STATUS_ZOOM;
                            if (offset >= 0) {
                                // A zero layout height is first replaced by the captured height so
                                // the growth starts from the real size.
                                if (lp.height == 0) {
                                    lp.height = originHeight;
                                }
                                lp.height += (int) offset;
                                headView.requestLayout();
                            } else if (offset < 0) {
                                // Shrinks only while the result stays above originHeight;
                                // otherwise the header snaps to originHeight.
                                if (originHeight < headView.getHeight() + offset) {
                                    lp.height = (int) (lp.height + offset);
                                } else {
                                    status = STATUS_TOP;
                                    lp.height = originHeight;
                                    //这里减小的高度小于原始高度小于原始高度的时候有一点跳
                                    e.setAction(MotionEvent.ACTION_DOWN);
                                    dispatchTouchEvent(e);
                                }
                                headView.requestLayout();
                            }
                            // Consumed without calling super, so ScrollView does not scroll while
                            // the header stretches.
                            return true;
                        }
                    } else {
                        //根据底部动画位置再调整
                        if (pullView != null && isReachPullView()) {
                            Log.e("这里", "touch中，开始做pull***" + elasticOffset + ", 是否最底了:" + isReachBottomPullView());
                            // Scrolls by 30% of the finger step in the opposite direction: a 30 px
                            // upward move scrolls content by 9 px.
                            scrollBy(0, (int) -(elasticOffset * PULL_SPEED));

                            // Entering the pull state re-dispatches as ACTION_DOWN so the next
                            // moves measure from this point.
                            if (status == STATUS_TOP || status == STATUS_ZOOM) {
                                status = STATUS_TOP_PULL;
                                e.setAction(MotionEvent.ACTION_DOWN);
                                dispatchTouchEvent(e);
                            } else if (status == STATUS_BOTTOM) {
                                status = STATUS_BOTTOM_PULL;
                                e.setAction(MotionEvent.ACTION_DOWN);
                                dispatchTouchEvent(e);
                            }
                            return true;
                        } else {
                            // Once the visible area leaves pullView, the pull states fall back to
                            // their resting states.
                            if (status == STATUS_TOP_PULL) {
                                status = STATUS_TOP;
                            } else if (status == STATUS_BOTTOM_PULL) {
                                status = STATUS_BOTTOM;
                            } else if (status == STATUS_TOP) {
                                //这里保证底部悬停
                                headView.scrollTo(0, -this.getScrollY() / 2);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                yOffsetDelta = e.getRawY() - downY;
                if (status == STATUS_ZOOM) {
                    final float curHeight = headView.getHeight();
                    final float toMoveDistance = curHeight - originHeight;
                    animBack.removeAllUpdateListeners();
                    animBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // Interpolates from the released height to originHeight, e.g. 600 to
                            // 400 gives 500 at value 0.5; at value 1 the exact height is set so
                            // int rounding leaves no gap.
                            lp.height = (int) (curHeight - toMoveDistance * value);
                            if (value == 1) {
                                lp.height = originHeight;
                            }
                            headView.requestLayout();
                        }
                    });
                    animBack.start();
                    status = STATUS_TOP;
                    // Turning the release into a cancel keeps ScrollView from treating it as a
                    // fling or a click.
                    e.setAction(MotionEvent.ACTION_CANCEL); //这里不将事件往上拦截
                }

                if (pullView != null && isReachPullView()) {
                    //处于向上提拉状态，滚动到pullView底部
                    if (status == STATUS_TOP_PULL) {
                        final float finalScrollY = pullView.getTop() + pullView.getHeight();
                        final float moveDistance = finalScrollY - getScrollY();
                        animScroll.removeAllUpdateListeners();
                        animScroll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                // Value 0 gives the current scrollY and value 1 gives pullView's
                                // bottom: top 1000, height 500, scrollY 1200 yields 1350 at value
                                // 0.5.
                                scrollTo(0, (int) (finalScrollY + moveDistance * (value - 1)));
                                if (value == 1) {//1dp 往下面收一下，使tab去掉
                                    float density = getResources().getDisplayMetrics().density;
                                    // The extra 1 dp scroll pushes the row at pullView's bottom
                                    // edge just out of view.
                                    scrollBy(0, (int) (density * 1));
                                    isInterupt = false; //结束后不允许滑动
                                }
                            }
                        });
                        animScroll.start();
                        status = STATUS_BOTTOM; //这里变为底部

                    } else if (status == STATUS_BOTTOM_PULL) { //处于底部下拉状态，向下滑动时弹回

                        // Only a downward release with interception still on returns to the top;
                        // otherwise the view stays in BOTTOM_PULL.
                        if (isInterupt && yOffsetDelta > 0) {
                            //处于顶部，允许弹回
                            final float finalScrollY = pullView.getTop() - getHeight();
                            final float moveDistance = getScrollY() - finalScrollY;
                            animScroll.removeAllUpdateListeners();
                            animScroll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (float) animation.getAnimatedValue();
                                    // Moves from the current scrollY (value 0) to the target
                                    // (value 1); reaching the end turns interception back on.
                                    scrollTo(0, (int) (finalScrollY + moveDistance * (1 - value)));
                                    if (value == 1) {
                                        isInterupt = true; //结束后允许滑动
                                    }
                                }
                            });
                            animScroll.start();
                            status = STATUS_TOP;
                        }
                    }
                }

                break;

        }
        return super.dispatchTouchEvent(e);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * 当前滚动位置是否处于pullView范围内
     */
    private boolean isReachPullView() {
        // Requires pullBottomView to be set, then is true when either the visible bottom or the
        // visible top lies within pullView. Example: scrollY 300 and height 800 put the bottom at
        // 1100, inside a pullView spanning 1000 to 1500.
        return (
                pullBottomView != null
                        &&
                        (
                                (
                                        //可视区域底部在pullView范围内
                                        (getScrollY() + getHeight() >= pullView.getTop() && (getScrollY() + getHeight() <= pullView.getTop() + pullView.getHeight()))

                                )
                                        ||

                                        (
                                                //可视区域顶部在pullView范围内
                                                (getScrollY() <= pullView.getTop() + pullView.getHeight()) && (getScrollY() >= pullView.getTop())
                                        )

                        )

        );
    }

    /**
     * 当前是否抵达pull底部
     */
    private boolean isReachBottomPullView() {
        // Exact match only, so an overshoot of one pixel reads as not at the bottom.
        return getScrollY() == pullView.getTop() + pullView.getHeight();
    }

    private boolean isReachTopPullView() {
        // True only when the visible bottom edge sits exactly on pullView's top.
        return getScrollY() + getHeight() == pullView.getTop();
    }

    /**
     * Set by fling and cleared by every touch event and by the snap in onScrollChanged.
     */
    private boolean isFling = false;

    //提拉速度与缩放速度
    private float PULL_SPEED = 0.3f;
    private float ZOOM_SPEED = 0.5f;
    /**
     * Public and read by listeners; changes mostly happen in dispatchTouchEvent and the scroll
     * animations.
     */
    public int status = STATUS_TOP;
    private ScrollViewListener scrollViewListener;


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // When a fling carries the view into pullView, a synthetic ACTION_DOWN makes ScrollView
        // stop the fling, and the position is then snapped to just above pullView (TOP) or to its
        // bottom (BOTTOM).
        if (pullView != null && isFling && isReachPullView()) {
            try {

                if (status == STATUS_TOP) {
                    isFling = false;
                    onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    scrollTo(0, pullView.getTop() - getHeight());
                } else if (status == STATUS_BOTTOM) {
                    isFling = false;
                    onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    scrollTo(0, pullView.getTop() + pullView.getHeight());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //这里保证底部悬停,并且有一个缩放系数
        if (status == STATUS_TOP && headView != null) {
            headView.scrollTo(0, -this.getScrollY() / 2);
        }

        if (scrollViewListener != null && headView != null) {
            // Alpha grows with scroll relative to the header height and is clamped to 0..255: a
            // 400 px header scrolled by 200 px gives 127.5.
            float alpha = ((t * 1.0f / headView.getMeasuredHeight()) * 255f);
            if (alpha > 255) {
                alpha = 255;
            }
            if (alpha < 0) {
                alpha = 0;
            }

            scrollViewListener.onScrollChanged(alpha, status, l, t);
        }

    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        // Marked after super.fling starts the fling, so the following onScrollChanged calls know a
        // fling is moving the view.
        this.isFling = true;
    }

    public int getStatusTop(Context activity) {
        // The context is cast to Activity, so another kind of context throws. A zero content top
        // falls back to the top of the visible display frame.
        int top = ((Activity) activity).getWindow().findViewById(android.R.id.content).getTop();
        if (top == 0) {
            Rect rect = new Rect();
            ((Activity) activity).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            top = rect.top;
        }
        return top;
    }

    public boolean isInterupt() {
        return isInterupt;
    }

    public void setInterupt(boolean interupt) {
        isInterupt = interupt;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void scrollBottom() {
        // Same animation as the release in TOP_PULL but without clearing isInterupt; needs
        // pullView set, and status becomes BOTTOM as soon as the animation starts.
        final float finalScrollY = pullView.getTop() + pullView.getHeight();
        final float moveDistance = finalScrollY - getScrollY();
        animScroll.removeAllUpdateListeners();
        animScroll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                scrollTo(0, (int) (finalScrollY + moveDistance * (value - 1)));
                if (value == 1) {
                    //1dp 往下面收一下，使tab去掉
                    float density = getResources().getDisplayMetrics().density;
                    scrollBy(0, (int) (density * 1));
                }
            }
        });
        animScroll.start();
        status = STATUS_BOTTOM; //这里变为底部
    }
}
