/*
 * Moves a view along a curved path. Its horizontal position is animated linearly over the
 * duration, while an update listener sets the vertical position from a quadratic in elapsed time
 * and shrinks the view near the end of the run. The view is shown when the animation starts and
 * hidden when it ends. An optional listener is told only about runs that finish without being
 * cancelled.
 */
package com.solveza.cxy.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public  class PaoWuXianAnimator {
    float acceleration;
    View v_anim;
    float animStartX;
    float animStartY;
    ObjectAnimator animX;
    int duration;
    float initialVelocity;
    private onPaoWuXianEndListener paoWuXianEndListener;
    float timeInSecond;
    float xDistance;

    public PaoWuXianAnimator(View v_anim, float animStartX, float animStartY, float xDistance, int duration, float initialVelocity, float acceleration) {
        this.v_anim = v_anim;
        this.animStartX = animStartX;
        this.animStartY = animStartY;
        this.xDistance = xDistance;
        this.duration = duration;
        // Converts the duration from milliseconds to seconds for the vertical formula, e.g. 800 ms
        // gives 0.8 s; the update listener also uses it as the upper clamp on elapsed time.
        this.timeInSecond = (((float) duration) + 0.0f) / 1000.0f;
        this.initialVelocity = initialVelocity;
        this.acceleration = acceleration;
    }

    public void startAnim() {
        // Horizontal motion uses translationX, which is an offset from the layout position, while
        // the update listener sets the vertical position with setY.
        this.animX = ObjectAnimator.ofFloat(this.v_anim, "translationX", new float[]{this.animStartX, this.animStartX + this.xDistance});
        this.animX.setStartDelay(100);
        // The linear interpolator keeps x proportional to elapsed time, so a quadratic y traces a
        // parabola.
        this.animX.setInterpolator(new LinearInterpolator());
        this.animX.setDuration((long) this.duration);
        this.animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float time = Float.valueOf((float) valueAnimator.getCurrentPlayTime()).floatValue() / 1000.0f;
                // Clamping keeps the final frames from computing y past the configured duration.
                if (time > PaoWuXianAnimator.this.timeInSecond) {
                    time = PaoWuXianAnimator.this.timeInSecond;
                }
                // vertical offset: v * t + a * t^2 / 2
                float offsetY = ((PaoWuXianAnimator.this.initialVelocity * time) + (((PaoWuXianAnimator.this.acceleration * 0.5f) * time) * time));
                // Example with initialVelocity -1000, acceleration 3000 and t 0.5: -500 + 375 =
                // -125, so the view sits 125 px above animStartY; negative velocity moves up on
                // screen.
                PaoWuXianAnimator.this.v_anim.setY(PaoWuXianAnimator.this.animStartY + offsetY);
                // Fraction of the horizontal distance covered, from 0 to 1; a negative xDistance
                // still gives 0 to 1, because the numerator is negative as well.
                float percent = (((Float) valueAnimator.getAnimatedValue()).floatValue() - PaoWuXianAnimator.this.animStartX) / PaoWuXianAnimator.this.xDistance;
                if (percent > 0.6f) {
                    // shrink the view over the last part of the horizontal path
                    float scale = ((1.0f - percent) * 1.25f) + 0.5f;
                    PaoWuXianAnimator.this.v_anim.setScaleX(scale);
                    PaoWuXianAnimator.this.v_anim.setScaleY(scale);
                }
            }
        });
        this.animX.addListener(new Animator.AnimatorListener() {
            // The flag is needed because Animator.cancel() calls onAnimationCancel and then
            // onAnimationEnd, and the end callback must tell the two cases apart.
            private boolean isCancel = false;

            public void onAnimationCancel(Animator animator) {
                this.isCancel = true;
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
                // 0 is View.VISIBLE.
                PaoWuXianAnimator.this.v_anim.setVisibility(0);
            }

            public void onAnimationEnd(Animator animator) {
                // 8 is View.GONE; the view is hidden on both normal end and cancel, but only a
                // normal end notifies the listener.
                PaoWuXianAnimator.this.v_anim.setVisibility(8);
                if (PaoWuXianAnimator.this.paoWuXianEndListener != null && !this.isCancel) {
                    PaoWuXianAnimator.this.paoWuXianEndListener.onEnd(PaoWuXianAnimator.this.v_anim);
                }
            }
        });
        this.animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            }
        });
        this.animX.start();
    }

    /**
     * Does nothing if startAnim has never been called.
     */
    public void cancel() {
        if (this.animX != null) {
            this.animX.cancel();
        }
    }

    /**
     * The field is read when the animation ends, so a listener set after startAnim but before the
     * end is still notified.
     */
    public void setPaoWuXianEndListener(onPaoWuXianEndListener paoWuXianEndListener) {
        this.paoWuXianEndListener = paoWuXianEndListener;
    }

    public interface onPaoWuXianEndListener {
        void onEnd(View view);
    }
}
