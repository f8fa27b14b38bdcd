/*
 * Wraps an activity's content view in this layout and moves it up so a chosen target view stays
 * visible above the soft keyboard. bindSoftKeyBoard takes the first child of android.R.id.content,
 * puts it inside a new instance and puts that instance back; release undoes this. On every global
 * layout pass the listener compares the content height with the window's visible display frame to
 * decide whether the keyboard is shown. It reports only changes, first to an internal listener
 * that scrolls this layout, then to an optional external listener. When the effect is on, a
 * snapshot of the content sits in an overlay and fades out after each shift. Touch events go to an
 * optional listener before normal dispatch.
 */
package com.solveza.cxy.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 自定义相对布局，用于处理软键盘弹出的各种展现问题
 * 可以实现键盘弹出来时布局整体上移，弹出时能淡出显示一次
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    /**
     * onGlobalLayout sends only HIDE and SHOW, as ints; the internal listener handles SHOW and
     * SHOW_CONTINUE the same way.
     */
    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    public static final byte KEYBOARD_STATE_SHOW_CONTINUE = -4;
    private static final String TAG = "KeyboardListenRelativeLayout";

    /**
     * Starts false, so a keyboard that is hidden at the first layout pass produces no callback.
     */
    private boolean lastStatus = false;

    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

    private boolean isEffect = true;

    /**
     * Height difference from the latest state change; onStop reads it to tell whether the keyboard
     * is up.
     */
    private int lastDistance;

    /**
     * 下次键盘状态变化时是否跳过淡出动画
     */
    private boolean isStop = false;

    public interface IOnKeyboardStateChangedListener {
        /**
         * 键盘状态改变时调用的接口方法
         * @param state
         * <ul>
         * <li>{@link #KEYBOARD_STATE_INIT}：初始状态</li>
         * <li>{@link #KEYBOARD_STATE_HIDE}：隐藏键盘</li>
         * <li>{@link #KEYBOARD_STATE_SHOW}：显示键盘（第一次显示）</li>
         * <li>{@link #KEYBOARD_STATE_SHOW_CONTINUE}：显示键盘（第N次显示）</li>
         * </ul>
         */
        void onKeyboardStateChanged(int state, int distance);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
        init();
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
    }

    private View targetView;
    /**
     * Window position of the target, filled on the first state change and then reused; index 1 is
     * its y.
     */
    private int[] locations;

    /**
     * Top of the visible display frame, subtracted from the target's window y to measure it from
     * the top of the content area.
     */
    private int menuBarHeight;

    private AlphaAnimation alpha;

    /**
     * Snapshot overlay, created lazily and added as the last child so it draws over the wrapped
     * content.
     */
    private ImageView iv_bm;

    private KeyboardLayoutListener layoutListener;

    /**
     * 监听键盘弹出与隐藏，控制布局上移与下移
     */
    public void init() {

        // Runs from 0.6 to 0 alpha; the listener keeps the overlay visible only while the
        // animation runs.
        alpha = new AlphaAnimation(0.6f, 0);
        alpha.setDuration(duration);
        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                iv_bm.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_bm.setVisibility(View.INVISIBLE);
            }
        });


        baseKeyboardStateChangedListener = new IOnKeyboardStateChangedListener() {

            @Override
            public void onKeyboardStateChanged(int state, int _lastDistance) {
                lastDistance = _lastDistance;
                if (targetView == null) {
                    throw new IllegalStateException(
                            "the targetView is null, you should use method setTargetView to specify a view to control the position of the soft keybord");
                }
                // Read only once, so the target's position is taken before later scrolls and
                // changes to its position are not seen.
                if (locations == null) {
                    locations = new int[4];
                    targetView.getLocationInWindow(locations);
                }

                int screenHeight = ((Activity) getContext()).getWindow().findViewById(android.R.id.content).getHeight();
                // Example: distance 800, content height 1800, target y 1300, bar 60, target height
                // 100, space 0 gives 1800 - 1240 - 100 = 460 below the target, so it scrolls 800 -
                // 460 = 340.
                positionHeight = _lastDistance - (screenHeight - (locations[1] - menuBarHeight) - targetView.getHeight()) + space;

                // The tag holds the previous scroll Y as an Integer; any other tag type makes this
                // cast throw ClassCastException.
                int tempY = (Integer) (getTag() == null ? 0 : getTag());

                switch (state) {
                    case KEYBOARD_STATE_HIDE:
                        scrollTo(0, 0);
                        if (isEffect)
                            iv_bm.scrollTo(0, tempY - getScrollY());
                        break;
                    case KEYBOARD_STATE_SHOW:
                    case KEYBOARD_STATE_SHOW_CONTINUE:
                        scrollTo(0, positionHeight);
                        if (isEffect)
                            iv_bm.scrollTo(0, tempY - getScrollY());
                    default:
                        break;
                }

                // Saves the new scroll so the next state change can offset the snapshot from it.
                setTag(getScrollY());

                // systemTime starts at 0, so the first change always counts as slow enough to
                // animate.
                long recordTime = System.currentTimeMillis() - systemTime;
                systemTime = System.currentTimeMillis();

                // A pending onStop skips the fade for exactly one change, then clears itself.
                if (isStop) {
                    isStop = false;
                    return;
                }

                // Changes less than 200 ms after the previous one do not start another fade.
                if (recordTime < 200) return;

                if (isEffect) iv_bm.startAnimation(alpha);
            }
        };

        layoutListener = new KeyboardLayoutListener();
        // This listener stays registered until release removes it.
        this.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 背景虚化
     *
     * @param effect
     */
    public void setEffect(boolean effect) {
        isEffect = effect;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    private int positionHeight = -1;
    private int space = 75;
    private int duration = 300;

    public void setSpace(int space) {
        int dpMark = space;
        // Converts dp to pixels; 20 at density 3 gives 60.
        this.space = (int) (dpMark * getResources().getDisplayMetrics().density);
    }

    private long systemTime;
    private IOnKeyboardStateChangedListener baseKeyboardStateChangedListener;

    /**
     * 动画显示时间
     *
     * @param duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
        // alpha is built in init, so this works on any constructed instance.
        alpha.setDuration(duration);
    }

    /**
     * 键盘已弹出时，下次状态变化不再播放淡出动画
     */
    public void onStop() {
        // Only sets the skip flag when the last reported difference was positive.
        if (lastDistance > 0) {
            isStop = true;
        }
    }

    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private int screenheight = 0;
        private Bitmap bm;

        /**
         * Inside this class, getHeight calls resolve here, so they return the cached content
         * height, not this layout's height.
         */
        public int getHeight() {
            if (screenheight > 0) return screenheight;
            WindowManager wm = (WindowManager) getContext().getSystemService(android.content.Context.WINDOW_SERVICE);
            screenheight = wm.getDefaultDisplay().getHeight();

            screenheight = ((Activity) getContext()).getWindow().findViewById(android.R.id.content).getHeight();
            return screenheight;
        }

        public void initEffectBitmap() {
            // On first use the overlay is created and menuBarHeight is taken from the visible
            // frame.
            if (iv_bm == null) {
                iv_bm = new ImageView(getContext());
                Rect rect = new Rect();
                ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                menuBarHeight = rect.top;
                iv_bm.setVisibility(View.INVISIBLE);
                addView(iv_bm);
            }
            // Sized to this layout's width and the content height; the content is drawn into it.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);

            ((Activity) getContext()).getWindow().findViewById(android.R.id.content).draw(canvas);
            iv_bm.setImageBitmap(bitmap);
            // The previous bitmap is recycled only after the ImageView shows the new one.
            if (bm != null) bm.recycle();
            bm = bitmap;
        }

        @Override
        public void onGlobalLayout() {

            // When the effect is on, the snapshot is redrawn on every layout pass, not just on
            // keyboard changes.
            if (isEffect) initEffectBitmap();

            Rect r = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            if (menuBarHeight == 0) menuBarHeight = r.top;
            int screenHeight = getHeight();
            // Example: content 1800, visible frame 60 to 1000 gives 1800 - 940 = 860.
            int heightDifference = screenHeight - (r.bottom - r.top);
            Log.d("Keyboard Size", "Size: " + heightDifference);

            // A difference above a third of the content height counts as shown; 860 exceeds 600.
            boolean isVisible = Math.abs(heightDifference) > (screenHeight / 3);
            // Passes with no change in visibility stop here, so listeners hear only transitions.
            if (lastStatus == isVisible) return;
            lastStatus = isVisible;
            Log.d("Keyboard", "Keyboard " + (isVisible ? "opened" : "closed"));

            if (!isVisible) {
                // The internal listener runs first, so the scroll is applied before the external
                // listener is told.
                baseKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE, heightDifference);
                if (onKeyboardStateChangedListener != null)
                    onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE, heightDifference);
            }

            if (isVisible) {
                baseKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW, heightDifference);
                if (onKeyboardStateChangedListener != null)
                    onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW, heightDifference);
            }
        }
    }

    /**
     * 释放
     */
    public void release() {
        // Acts on the first child of the content frame if it is this class, which need not be this
        // instance.
        FrameLayout contentParent = (FrameLayout) (((Activity) getContext()).getWindow().findViewById(android.R.id.content));
        View content = contentParent.getChildAt(0);
        if (content instanceof KeyboardListenRelativeLayout) {
            KeyboardListenRelativeLayout reLayout = (KeyboardListenRelativeLayout) content;
            reLayout.getViewTreeObserver().removeGlobalOnLayoutListener(reLayout.layoutListener);
            contentParent.removeView(reLayout);
            // The wrapped content is child 0, because the overlay is added after it.
            View childView = reLayout.getChildAt(0);
            reLayout.removeView(childView);
            contentParent.addView(childView);
        }
    }

    public static KeyboardListenRelativeLayout bindSoftKeyBoard(Context context, View targetView) {
        return bindSoftKeyBoard(context, targetView, 0);
    }

    /**
     * 绑定键盘执行的位移
     *
     * @param space 原始位置与当前必须上移位置的间开
     */
    public static KeyboardListenRelativeLayout bindSoftKeyBoard(Context context, View targetView, int space) {
        try {
            // The context must be an Activity whose content frame has at least one child.
            FrameLayout contentParent = (FrameLayout) (((Activity) context).getWindow().findViewById(android.R.id.content));
            View content = contentParent.getChildAt(0);

            contentParent.removeView(content);
            KeyboardListenRelativeLayout reLayout = new KeyboardListenRelativeLayout(context);
            // The original content becomes child 0 of the wrapper; the overlay is added later.
            reLayout.addView(content);

            contentParent.addView(reLayout);

            reLayout.setTargetView(targetView);
            reLayout.setSpace(space);
            return reLayout;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void printChild(ViewGroup root) {
        printChild(root, 1);
    }

    public static void printChild(ViewGroup root, int level) {
        // Depth-first walk that prints each child's depth, position, class and id to standard
        // output.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            System.out.println("当前层数<" + level + ">，第<" + (i + 1) + ">个，控件类型<" + child.getClass().getName() + ">，控件id<" + child.getId() + ">");
            if (child instanceof ViewGroup) {
                printChild((ViewGroup) child, level + 1);
            }
        }
    }

    private onKeyboardTouchListener touchListener;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// The listener sees every event before the children; its result does not affect dispatch.
    	if(touchListener != null){
    		touchListener.onTouch(ev);
    	}
        return super.dispatchTouchEvent(ev);
    }
    public void setTouchListener(onKeyboardTouchListener touchListener) {
		this.touchListener = touchListener;
	}
    public interface onKeyboardTouchListener{
    	public void onTouch(MotionEvent ev);
    }

}
