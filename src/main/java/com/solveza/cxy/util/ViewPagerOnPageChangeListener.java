/*
 * Runs a pull-to-continue gesture on the last page of a ViewPager. As the final image is dragged
 * further, an arrow in the adapter flips and its hint text changes, and scroll-state changes
 * decide whether to call the DoNextListener. onPageScrolled sets canJump, canLeft and isDrag,
 * onPageSelected stores currPosition, and onPageScrollStateChanged reads all of these, so the
 * three callbacks share state within one gesture.
 */
package com.solveza.cxy.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solveza.cxy.R;
import com.solveza.cxy.adapter.BannerAdapter;

import java.util.List;

public class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Supplies arrowImage and slideText; when either is null the arrow animation and text change
     * are skipped.
     */
    private BannerAdapter<View> adapter;
    private List<View> images;

    int currPosition = 0;
    boolean canJump = false;//判断当前是否达到跳转的条件
    boolean canLeft = true;
    /**
     * These two flags take turns: each rotation's end callback re-enables the opposite rotation,
     * so each direction starts at most once per flip.
     */
    boolean isObjAnmatitor = true;
    boolean isObjAnmatitor2 = false;

    public ViewPagerOnPageChangeListener(List<View> views, BannerAdapter<View> adapter) {
        super();
        this.adapter = adapter;
        this.images = views;
    }

    private boolean isDrag = false;

    private DoNextListener doNextListener;

    public void setDoNextListener(DoNextListener doNextListener) {
        this.doNextListener = doNextListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        //判断是否右滑
        if (position == images.size() - 1) {

            //用户是否右滑
            if (Double.valueOf(positionOffset) > 0.3d) {
                if(isDrag){
                    canJump = true;
                }

                //判断是否达到跳转的条件
                if (adapter.arrowImage != null && adapter.slideText != null && isObjAnmatitor) {
                    isObjAnmatitor = false;
                    // Rotating 0 to 180 flips the arrow, and the hint text changes only after the
                    // 500 ms animation ends.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(adapter.arrowImage, "rotation", 0, 180);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            adapter.slideText.setText(R.string.release_to_detail);
                            isObjAnmatitor2 = true;
                        }
                    });
                    objectAnimator.setDuration(500).start();
                }
            } else if (Double.valueOf(positionOffset) <= 0.3d && positionOffset > 0)  {
                canJump = false;
                if (adapter.arrowImage != null && adapter.slideText != null && isObjAnmatitor2) {
                    isObjAnmatitor2 = false;
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(adapter.arrowImage, "rotation", 180, 360);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            adapter.slideText.setText(R.string.drag_more_view_detail);
                            isObjAnmatitor = true;
                        }
                    });
                    objectAnimator.setDuration(500).start();
                }
            }
            // onPageScrollStateChanged needs this flag cleared before it calls the listener for
            // the last page.
            canLeft = false;
        } else {
            //没到最后一页时重置状态
            canLeft = true;
            isDrag = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        currPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int a) {
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING and state 2 is SCROLL_STATE_SETTLING.
        if(currPosition == images.size() -1 && a == 1){
            isDrag = true;
        }
        //判断是否有滑动画廊的条件
        if (currPosition == images.size() - 1 && !canLeft) {
            if (a == 2 && canJump) {//松开后直接跳转
                if(doNextListener != null){
                    doNextListener.doNext();
                }
            }
            // handleLast runs on every state change while this condition holds, whether or not
            // doNext ran.
            if(doNextListener != null){
                doNextListener.handleLast();
            }
        }

        // A selected index equal to the image count is one page past the last image, and both
        // callbacks run for it.
        if(currPosition == images.size()) {
            if(doNextListener != null){
                doNextListener.doNext();
                doNextListener.handleLast();
            }
        }
    }

    public interface DoNextListener{
        void doNext();
        void handleLast();
    }
}
