/*
 * Maps video time to horizontal pixels on the VideoProgressView and back, taking the total width
 * as thumbnail count times thumbnail width. User scrolling becomes seek callbacks: while the view
 * is touched, or while a fling continues, each scroll change reports the time at the new offset,
 * and lifting the finger reports a finish time. Playback drives the other direction through
 * setCurrentTimeMs, which scrolls the view unless the user is touching it and ends the seeking
 * state. setVideoProgressView must be called before addRangeSliderView or any conversion, because
 * those read the view without a null check.
 */
package com.solveza.cxy.video.editter.common.widget.videotimeline;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 时间和时间条位置的换算：滑动时间条即 seek，播放时时间条跟着走
 */
public class VideoProgressController {

    private final long mVideoDuration;
    private VideoProgressView mVideoProgressView;
    private VideoProgressSeekListener mVideoProgressSeekListener;
    /**
     * Used when no positive count has been set.
     */
    private int mThumbnailCount = 10;
    private int mDisplayWidth;
    private long mCurrentTimeMs;
    private boolean mTouching;
    // From the touch until playback moves the bar again, so a fling that goes on after the finger
    // lifts still seeks.
    private boolean mSeeking;

    public VideoProgressController(long videoDuration) {
        mVideoDuration = videoDuration;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setVideoProgressView(VideoProgressView view) {
        mVideoProgressView = view;
        view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolls that setCurrentTimeMs makes during playback happen with both flags
                // false, so they do not come back as seeks.
                if (mTouching || mSeeking) {
                    mCurrentTimeMs = pxToTime(scrollX);
                    if (mVideoProgressSeekListener != null) mVideoProgressSeekListener.onVideoProgressSeek(mCurrentTimeMs);
                }
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // mSeeking is not cleared on UP; only setCurrentTimeMs clears it.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    mTouching = true;
                    mSeeking = true;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mTouching = false;
                    // The finish time comes from the scroll offset at the moment of lifting. A
                    // fling that continues afterwards reports further positions only through
                    // onVideoProgressSeek.
                    mCurrentTimeMs = pxToTime(v.getScrollX());
                    if (mVideoProgressSeekListener != null) mVideoProgressSeekListener.onVideoProgressSeekFinish(mCurrentTimeMs);
                }
                // Returns false so the HorizontalScrollView still receives the touch and scrolls.
                return false;
            }
        });
    }

    /** 缩略图按张数铺满的总宽度 */
    public void setThumbnailPicListDisplayWidth(int count) {
        // Only the count is stored. The pixel width is derived later as count times thumbnail
        // width, and zero or negative counts keep the previous value.
        if (count > 0) mThumbnailCount = count;
    }

    public void setVideoProgressDisplayWidth(int width) {
        mDisplayWidth = width;
    }

    public void setVideoProgressSeekListener(VideoProgressSeekListener listener) {
        mVideoProgressSeekListener = listener;
    }

    public void setCurrentTimeMs(long timeMs) {
        mCurrentTimeMs = timeMs;
        mSeeking = false;
        // The time is stored either way, but the view is not scrolled while the user holds it, so
        // playback cannot fight the finger.
        if (mVideoProgressView != null && !mTouching) mVideoProgressView.scrollTo(timeToPx(timeMs), 0);
    }

    public long getCurrentTimeMs() {
        return mCurrentTimeMs;
    }

    /** 裁剪条盖在缩略图上，左边距即起始时间 */
    public void addRangeSliderView(RangeSliderViewContainer view) {
        // The slider spans the whole thumbnail strip inside the padded content frame, so its pixel
        // 0 lines up with the first thumbnail's left edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getThumbnailPicListDisplayWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        mVideoProgressView.getContent().addView(view, lp);
        // Places the handles immediately from the slider's current times, so the slider's init
        // should run before this.
        view.layoutRange();
    }

    int getThumbnailPicListDisplayWidth() {
        return mThumbnailCount * mVideoProgressView.getThumbnailWidth();
    }

    int timeToPx(long timeMs) {
        // Returns 0 when the duration is not positive. The multiplication happens in long before
        // the division, which keeps precision: 10 thumbnails of 120px give 1200px, and 15000ms of
        // a 60000ms video maps to 15000*1200/60000 = 300px.
        return mVideoDuration <= 0 ? 0 : (int) (timeMs * getThumbnailPicListDisplayWidth() / mVideoDuration);
    }

    long pxToTime(int px) {
        int w = getThumbnailPicListDisplayWidth();
        // The inverse of timeToPx, clamped to 0..duration, so over-scrolling never yields a time
        // outside the video. For example, 300px of 1200px for a 60000ms video gives 15000ms.
        return w <= 0 ? 0 : Math.max(0, Math.min(mVideoDuration, px * mVideoDuration / w));
    }

    long getVideoDuration() {
        return mVideoDuration;
    }

    public interface VideoProgressSeekListener {
        void onVideoProgressSeek(long currentTimeMs);

        void onVideoProgressSeekFinish(long currentTimeMs);
    }
}
