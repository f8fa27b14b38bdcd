/*
 * A frame layout that reads taps through a GestureDetector. A confirmed single tap, a double tap
 * and a long press each call one method of the LikeClickCallBack. A double tap also adds a heart
 * image at the touch point, which floats up, grows and fades, then removes itself. Every touch on
 * the layout goes to the detector.
 */
package com.solveza.cxy.video.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solveza.cxy.R;

/**
 * 视频点击区域：单击暂停/播放，双击点赞并在点击处冒出红心，长按回调
 */
public class DYLikeLayout extends FrameLayout {

    private LikeClickCallBack likeClickCallBack;
    private final GestureDetector gestureDetector;

    public DYLikeLayout(Context context) {
        this(context, null);
    }

    public DYLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming DOWN makes the layout receive the rest of the gesture; without it no
                // tap, double tap or long press could be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Waits out the double-tap window, so a double tap never also fires the single-tap
                // callback.
                if (likeClickCallBack != null) likeClickCallBack.onSingleListener();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The heart appears even when no callback is set.
                addHeart(e.getX(), e.getY());
                if (likeClickCallBack != null) likeClickCallBack.onLikeListener();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (likeClickCallBack != null) likeClickCallBack.onLongClickListener();
            }
        });
    }

    public void setLikeClickCallBack(LikeClickCallBack likeClickCallBack) {
        this.likeClickCallBack = likeClickCallBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns what the detector consumed. Since onDown always returns true, DOWN is always
        // consumed.
        return gestureDetector.onTouchEvent(event);
    }

    private void addHeart(float x, float y) {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.mipmap.v_like_red);
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        // Centres the heart horizontally on the touch, with its bottom edge at the touch. Example:
        // 80dp at density 2 is 160px, so a tap at (300, 500) places it at left 220, top 340.
        lp.leftMargin = (int) x - size / 2;
        lp.topMargin = (int) y - size;
        addView(heart, lp);
        // Over 600 ms the heart rises one heart height, scales to 1.5 and fades to transparent.
        heart.animate().scaleX(1.5f).scaleY(1.5f).alpha(0f).translationY(-size).setDuration(600)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Each heart removes itself when its animation ends, so repeated double
                        // taps do not pile up views.
                        removeView(heart);
                    }
                }).start();
    }

    public interface LikeClickCallBack {
        void onLikeListener();

        void onSingleListener();

        void onLongClickListener();
    }
}
