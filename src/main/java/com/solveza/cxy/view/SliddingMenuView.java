/*
 * A swipe-to-reveal row. Child 0 is a menu placed near the display's right edge, and child 1 is
 * the content, which a leftward drag shifts by up to menuWidth (60dp) to uncover the menu.
 * onTouchEvent drives the CLOSE, OPENING, OPEN and CLOSING states: it sets translationX directly
 * while dragging and animates to an end on release. A static list of bound instances lets closeAll
 * animate every open row shut, and lets hasOpening block a drag while another row is opening.
 * Instances leave the list on detach and rejoin it on reattach.
 */
package com.solveza.cxy.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.solveza.cxy.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SliddingMenuView extends FrameLayout {

    private View menuView;
    private View sliddingView;

    private Context context;

    /**
     * xLast/yLast are the ACTION_DOWN point and stay fixed for the gesture, so drag distance is
     * measured from the touch start. xLast1/yLast1 move with each event and give the step since
     * the previous one.
     */
    private float xCurrent;
    private float xLast;
    private float yCurrent;
    private float yLast;
    private float xLast1;
    private float yLast1;

    /**
     * The display width, not this view's width, so the menu is positioned relative to the
     * display's right edge.
     */
    private int screenWidth;
    private int menuWidth;

    private int scaledTouchSlop;

    private int margin;

    /**
     * When false, onTouchEvent returns false and the row ignores every touch.
     */
    private boolean isCanOpen;

    /**
     * Records whether this instance was in the static list at detach, so onAttachedToWindow
     * re-adds only instances that had been bound.
     */
    private boolean boundBeforeDetach;


    /**
     * CLOSE is shut, OPEN is fully open, and OPENING and CLOSING cover dragging or settling toward
     * either end.
     */
    private static int STATE_OPEN = 1;
    private static int STATE_CLOSE = 0;
    private static int STATE_CLOSING = 2;
    private static int STATE_OPENING = 3;
    private int state = STATE_CLOSE;

    /**
     * A static registry shared by every instance; entries are added only through bindView.
     */
    private static List<SliddingMenuView> sliddingMenuViewList = new ArrayList<>();

    /**
     * Called with STATE_OPENING on each move step that drags the row partly open.
     */
    public interface SliddingMenuOpenListener {
        void onSlidding(int state);
    }

    private SliddingMenuOpenListener sliddingMenuOpenListener;

    public SliddingMenuView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SliddingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Also the largest leftward translation of the content view.
        menuWidth = DisplayUtil.dip2px(context, 60);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        scaledTouchSlop = viewConfiguration.getScaledTouchSlop();
        margin = DisplayUtil.dip2px(getContext(), 20);
        isCanOpen = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (boundBeforeDetach) {
            boundBeforeDetach = false;
            bindView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // remove returns true only if this instance was in the list.
        boundBeforeDetach = sliddingMenuViewList.remove(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are fetched on every measure, so the layout needs at least two children: index
        // 0 is the menu and index 1 is the sliding content.
        menuView = getChildAt(0);
        sliddingView = getChildAt(1);
        if (state == STATE_CLOSE) {
            menuView.setEnabled(false);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The menu is menuWidth wide, set 20dp in from the display's right edge, and as tall as
        // the content. The content is placed at the top-left at its measured size, overriding
        // FrameLayout's placement.
        menuView.layout(screenWidth - menuWidth - margin, 0,
                screenWidth - margin, sliddingView.getMeasuredHeight());
        sliddingView.layout(0, 0, sliddingView.getMeasuredWidth(), sliddingView.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!isCanOpen) {
            return false;
        }
        // Refuses the gesture while a different bound instance is OPENING, so only one row can be
        // dragged open at a time.
        if (hasOpening()) {
            return false;
        }
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                yCurrent = event.getY();
                xCurrent = event.getX();
                // On release, OPENING animates to -menuWidth and becomes OPEN when the animation
                // ends; CLOSING animates to 0 and becomes CLOSE.
                disallowParentsInterceptTouchEvent(getParent());
                if (state == STATE_OPENING) {
                    menuView.setEnabled(true);
                    if (sliddingView.getTranslationX() != -menuWidth) {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sliddingView,
                                "translationX", sliddingView.getTranslationX(), -menuWidth);
                        objectAnimator.setInterpolator(new OvershootInterpolator());
                        // Duration shrinks with the distance left. With menuWidth 180 and
                        // translation -60: (180 - 60) * 200 / 180 = 133 ms.
                        long duration = (long) ((menuWidth + sliddingView.getTranslationX()) * 200 / menuWidth);
                        objectAnimator.setDuration(duration >= 0 ? duration : 0);
                        objectAnimator.start();
                        objectAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                state = STATE_OPEN;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                } else if (state == STATE_CLOSING) {
                    menuView.setEnabled(false);
                    if (sliddingView.getTranslationX() != 0) {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sliddingView,
                                "translationX", sliddingView.getTranslationX(), 0);
                        objectAnimator.setInterpolator(new OvershootInterpolator());
                        // The duration scales with the remaining distance. A translation of -45
                        // with menuWidth 180 gives 200 * -45 / -180 = 50 ms, and a positive
                        // translation gives a negative value that is clamped to 0.
                        long duration = (long) (200 * sliddingView.getTranslationX() / (-menuWidth));
                        objectAnimator.setDuration(duration >= 0 ? duration : 0);
                        objectAnimator.start();
                        objectAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                state = STATE_CLOSE;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                }


                break;

            case MotionEvent.ACTION_DOWN:
                // The down point is stored both as the gesture origin and as the previous point.
                xLast1 = xLast = event.getX();
                yLast1 = yLast = event.getY();
                // Parents are told not to intercept from the start, so a scrolling parent does not
                // take a horizontal drag.
                disallowParentsInterceptTouchEvent(getParent());
                break;
            case MotionEvent.ACTION_MOVE:
                yCurrent = event.getY();
                xCurrent = event.getX();
                // A move counts as horizontal if either the total movement since down or the step
                // since the last event is at least as wide as it is tall.
                if (Math.abs(xCurrent - xLast1) >= Math.abs(yCurrent - yLast1) ||
                        Math.abs(xCurrent - xLast) >= Math.abs(yCurrent - yLast)) {
                    disallowParentsInterceptTouchEvent(getParent());
                    if (state == STATE_CLOSE || state == STATE_OPENING) {
                        // When opening, the leftward distance from the down point becomes the
                        // content's translation. With menuWidth 180, a 100px drag gives -100 and
                        // OPENING, while 180px or more snaps to -180 and OPEN.
                        if (xCurrent < xLast) {
                            if (xCurrent - xLast <= -menuWidth) {
                                state = STATE_OPEN;
                                menuView.setEnabled(true);
                                sliddingView.setTranslationX(-menuWidth);
                                xLast1 = xCurrent;
                                yLast1 = yCurrent;
                                break;
                            }
                            if (xCurrent - xLast <= 0 && xCurrent - xLast > -menuWidth) {
                                state = STATE_OPENING;
                                // The listener is called on every such step, so it must be set
                                // before a drag can open the row.
                                sliddingMenuOpenListener.onSlidding(state);
                                sliddingView.setTranslationX(xCurrent - xLast);
                            }
                            xLast1 = xCurrent;
                            yLast1 = yCurrent;
                            break;
                        }
                    }

                    // Closing is also measured from the down point, starting at -menuWidth. With
                    // menuWidth 180, a 60px rightward drag gives -120 and CLOSING, while 180px or
                    // more snaps to 0 and CLOSE.
                    if (state == STATE_OPEN || state == STATE_CLOSING) {
                        if (xCurrent > xLast) {
                            if (xCurrent - xLast >= menuWidth) {
                                state = STATE_CLOSE;
                                menuView.setEnabled(false);
                                sliddingView.setTranslationX(0);
                            } else {
                                state = STATE_CLOSING;
                                sliddingView.setTranslationX(xCurrent - xLast - menuWidth);
                            }
                        }
                    }
                } else {
                    // A mostly vertical move hands the gesture back to the parents and animates
                    // the content shut from whatever state it was in. state becomes CLOSE at once,
                    // and the menu is disabled only when the animation ends.
                    allowParentsInterceptTouchEvent(getParent());
                    state = STATE_CLOSE;
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sliddingView,
                            "translationX", sliddingView.getTranslationX(), 0);
                    objectAnimator.setInterpolator(new OvershootInterpolator());
                    long duration = (long) (200 * sliddingView.getTranslationX() / (-menuWidth));
                    objectAnimator.setDuration(duration >= 0 ? duration : 0);
                    objectAnimator.start();
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            menuView.setEnabled(false);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                }
                // The previous point is kept for the next step comparison.
                xLast1 = xCurrent;
                yLast1 = yCurrent;
                break;
            default:
                break;
        }

        // Returning true for every action, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    /**
     * Used by closeAll. The animation accelerates instead of overshooting, and state stays CLOSING
     * until it ends, when the menu is disabled and state becomes CLOSE.
     */
    private void closeWithAnim() {
        state = STATE_CLOSING;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sliddingView,
                "translationX", sliddingView.getTranslationX(), 0);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        long duration = (long) (200 * sliddingView.getTranslationX() / (-menuWidth));
        objectAnimator.setDuration(duration >= 0 ? duration : 0);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                menuView.setEnabled(false);
                state = STATE_CLOSE;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Closes at once without animation, and also resets the menu's own translation.
     */
    public void close() {
        state = STATE_CLOSE;
        sliddingView.setTranslationX(0);
        menuView.setTranslationX(0);
        menuView.setEnabled(false);
    }


    public boolean isCanOpen() {
        return isCanOpen;
    }

    public void setCanOpen(boolean isCanOpen) {
        this.isCanOpen = isCanOpen;
    }

    public void setSliddingMenuOpenListener(SliddingMenuOpenListener listener) {
        this.sliddingMenuOpenListener = listener;
    }

    /**
     * Adds an instance to the shared list at most once and ignores null.
     */
    public static void bindView(SliddingMenuView sliddingMenuView) {

        if (sliddingMenuView == null) {
            return;
        }

        if (sliddingMenuViewList.contains(sliddingMenuView)) {
            return;
        }

        sliddingMenuViewList.add(sliddingMenuView);
    }

    /**
     * Only instances in OPEN are animated; rows that are mid-drag or settling are skipped.
     */
    public static void closeAll() {
        for (SliddingMenuView sliddingMenuView : sliddingMenuViewList) {
            if (sliddingMenuView.state == STATE_OPEN) {
                sliddingMenuView.closeWithAnim();
            }
        }
    }

    /**
     * Sets the flag on the given parent and then recursively on each ancestor up to the root.
     */
    private void disallowParentsInterceptTouchEvent(ViewParent viewParent) {

        if (viewParent == null) {
            return;
        }
        viewParent.requestDisallowInterceptTouchEvent(true);
        disallowParentsInterceptTouchEvent(viewParent.getParent());
    }

    private void allowParentsInterceptTouchEvent(ViewParent viewParent) {

        if (viewParent == null) {
            return;
        }
        viewParent.requestDisallowInterceptTouchEvent(false);
        allowParentsInterceptTouchEvent(viewParent.getParent());
    }

    /**
     * 检查页面中是否正在存在滑动视图
     *
     * @return true:存在
     */
    private boolean hasOpening() {
        // Scans only bound instances. This row's own OPENING state does not count, so its ongoing
        // drag is not blocked.
        for (int i = 0; i < sliddingMenuViewList.size(); i++) {
            SliddingMenuView view = sliddingMenuViewList.get(i);
            if (view.state == STATE_OPENING) {
                if (view != this) {
                    return true;
                }
            }
        }
        return false;
    }
}
