/*
 * A crop bar made of two white handles with a translucent band between them, laid over the
 * timeline thumbnails. init sets start, end and the maximum span; layoutRange turns those times
 * into pixels through the VideoProgressController and places the three child views by left margin.
 * Dragging a handle moves its time by the finger's pixel delta converted back to time, clamped
 * each step to stay inside the video, keep start no later than end and keep the span within the
 * maximum. The listener hears the new range only when the finger lifts or the touch is cancelled.
 * init must run before any drag, because touch handling uses the controller without a null check.
 */
package com.solveza.cxy.video.editter.common.widget.videotimeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 裁剪条：左右两个把手框出起止时间，松手后回调新的区间（不超过最长时长）
 */
public class RangeSliderViewContainer extends FrameLayout {

    private final View mLeftHandle;
    private final View mRightHandle;
    private final View mRange;
    private VideoProgressController mController;
    private long mStartTimeMs;
    private long mEndTimeMs;
    private long mMaxDuration;
    private OnDurationChangeListener mOnDurationChangeListener;

    public RangeSliderViewContainer(Context context) {
        super(context);
        // 12dp handle width in pixels; layoutRange uses the same width to put the left handle just
        // outside the range's start.
        int handleW = (int) (12 * getResources().getDisplayMetrics().density);
        mRange = new View(context);
        mRange.setBackgroundColor(0x33FFFFFF);
        mLeftHandle = new View(context);
        mLeftHandle.setBackgroundColor(Color.WHITE);
        mRightHandle = new View(context);
        mRightHandle.setBackgroundColor(Color.WHITE);
        // The band starts at zero width until layoutRange sizes it. It is added before the
        // handles, so the handles draw on top of it.
        addView(mRange, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mLeftHandle, new LayoutParams(handleW, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mRightHandle, new LayoutParams(handleW, ViewGroup.LayoutParams.MATCH_PARENT));
        mLeftHandle.setOnTouchListener(new HandleTouch(true));
        mRightHandle.setOnTouchListener(new HandleTouch(false));
    }

    /** 起始时间、选中时长、最长可选时长（毫秒） */
    public void init(VideoProgressController controller, long startTimeMs, long duration, long maxDuration) {
        mController = controller;
        mStartTimeMs = startTimeMs;
        // End is start plus duration, for example start 2000 and duration 5000 give end 7000. No
        // clamping happens here.
        mEndTimeMs = startTimeMs + duration;
        mMaxDuration = maxDuration;
    }

    public void setDurationChangeListener(OnDurationChangeListener listener) {
        mOnDurationChangeListener = listener;
    }

    public long getStartTimeMs() {
        return mStartTimeMs;
    }

    public long getEndTimeMs() {
        return mEndTimeMs;
    }

    void layoutRange() {
        // Does nothing until init has supplied a controller.
        if (mController == null) return;
        // The left handle's right edge sits on the start pixel and the right handle's left edge on
        // the end pixel, so both handles lie outside the band. Example: start 100px, end 300px and
        // a 36px handle give left handle margin 64, band margin 100 with width 200, and right
        // handle margin 300.
        int left = mController.timeToPx(mStartTimeMs);
        int right = mController.timeToPx(mEndTimeMs);
        ((LayoutParams) mLeftHandle.getLayoutParams()).leftMargin = left - mLeftHandle.getLayoutParams().width;
        ((LayoutParams) mRightHandle.getLayoutParams()).leftMargin = right;
        LayoutParams lp = (LayoutParams) mRange.getLayoutParams();
        lp.leftMargin = left;
        lp.width = right - left;
        // The margins were changed in place on the existing LayoutParams, and that alone does not
        // trigger a relayout.
        requestLayout();
    }

    private class HandleTouch implements OnTouchListener {
        private final boolean left;
        private float lastX;

        HandleTouch(boolean left) {
            this.left = left;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    // Consuming DOWN is what makes the handle receive the MOVE and UP events of
                    // the same gesture.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Converts the absolute pixel distance and then applies the sign, so pxToTime,
                    // which clamps to 0 and the video length, only sees non-negative pixels. Raw
                    // screen X keeps the delta independent of the handle moving under the finger.
                    long dt = mController.pxToTime((int) Math.abs(event.getRawX() - lastX)) * (event.getRawX() > lastX ? 1 : -1);
                    lastX = event.getRawX();
                    if (left) {
                        // Keeps start between 0 and end, then raises it so the span is at most
                        // mMaxDuration. Example: with end 10000 and max 6000, a start dragged to
                        // 3000 becomes 4000.
                        mStartTimeMs = Math.max(0, Math.min(mEndTimeMs, mStartTimeMs + dt));
                        mStartTimeMs = Math.max(mStartTimeMs, mEndTimeMs - mMaxDuration);
                    } else {
                        // Keeps end between start and the video duration, then caps it at start
                        // plus mMaxDuration.
                        mEndTimeMs = Math.min(mController.getVideoDuration(), Math.max(mStartTimeMs, mEndTimeMs + dt));
                        mEndTimeMs = Math.min(mEndTimeMs, mStartTimeMs + mMaxDuration);
                    }
                    layoutRange();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Reports once per gesture, at lift or cancel, rather than on every move.
                    if (mOnDurationChangeListener != null) mOnDurationChangeListener.onDurationChange(mStartTimeMs, mEndTimeMs);
                    return true;
                default:
                    return false;
            }
        }
    }

    public interface OnDurationChangeListener {
        void onDurationChange(long startTime, long endTime);
    }
}
