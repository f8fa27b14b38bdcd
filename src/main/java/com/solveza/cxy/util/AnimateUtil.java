/*
 * Helpers that start view animations at once and return without keeping a handle. They animate x,
 * alpha, rotation, scale, layout width and translationY through ObjectAnimator, ValueAnimator and
 * AnimatorSet.
 */
package com.solveza.cxy.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;

/**
 * Small view animations (property animators).
 */
public class AnimateUtil {

    public static void slideIn(View view, long duration, float fromX, float toX) {
        // Animates the view's absolute x position, in pixels within its parent, from fromX to toX.
        ObjectAnimator.ofFloat(view, "x", fromX, toX).setDuration(duration).start();
    }

    public static void slideOut(View view, long duration, float fromX, float toX) {
        ObjectAnimator.ofFloat(view, "x", fromX, toX).setDuration(duration).start();
    }

    public static void startAlpha(View view, long duration, float from, float to) {
        ObjectAnimator.ofFloat(view, "alpha", from, to).setDuration(duration).start();
    }

    public static void startRotate(View view, long duration, float from, float to) {
        ObjectAnimator.ofFloat(view, "rotation", from, to).setDuration(duration).start();
    }

    // scales both axes through the given values, e.g. 0.8, 1.2, 1.0
    public static void startScale(View view, long duration, float... values) {
        AnimatorSet set = new AnimatorSet();
        // Both axes get the same values and run together, so the view keeps its aspect ratio
        // throughout.
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", values), ObjectAnimator.ofFloat(view, "scaleY", values));
        set.setDuration(duration);
        set.start();
    }

    // grows or shrinks the view's width between from*width and to*width
    public static void startScaleW(final View view, long duration, float from, float to, final int width) {
        // The animated value is a factor applied to the width argument, not to the view's current
        // width. Example: from 0.5 to 1.0 with width 200 goes from 100 px to 200 px.
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = (int) (width * (float) animation.getAnimatedValue());
                // The params are set again on every frame to trigger a new layout at the new
                // width.
                view.setLayoutParams(params);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    // rocks the view side to side `times` times, each swing lasting duration ms
    public static void startShake(View view, long duration, int times) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0, 15);
        // The CycleInterpolator turns the 0 to 15 degree range into a sine wave repeated times
        // times, so the view swings between +15 and -15 degrees. The total length is duration
        // multiplied by times.
        animator.setInterpolator(new CycleInterpolator(times));
        animator.setDuration(duration * times);
        animator.start();
    }

    // the buy bar rises from below the screen while the blank view fades out
    public static void startBottomBuyAnimate(View bottom, View blank) {
        // Before layout the height is 0, so 50 dp converted to pixels is used as the start offset
        // instead.
        float h = bottom.getHeight() > 0 ? bottom.getHeight() : bottom.getResources().getDisplayMetrics().density * 50;
        ObjectAnimator.ofFloat(bottom, "translationY", h, 0).setDuration(300).start();
        ObjectAnimator.ofFloat(blank, "alpha", 1, 0).setDuration(300).start();
    }

    // the top bar fades in
    public static void startTopBarAnimate(View topBar) {
        // Starts from alpha 0 whatever the current alpha is.
        ObjectAnimator.ofFloat(topBar, "alpha", 0, 1).setDuration(300).start();
    }
}
