/*
 * Holds one process-wide editing session that several editor pages share: the TXVideoEditer, its
 * video info, the cut range, thumbnail bitmaps and a list of preview listeners. setEditer installs
 * a single internal preview listener on the editer, which passes each progress and finished
 * callback on to every registered wrapper listener. clear drops the editer, info, range and
 * listeners but leaves the thumbnail list alone; cleaThumbnails empties that list separately. Only
 * thumbnail access is synchronized, on the list itself; the other fields have no lock.
 */
package com.solveza.cxy.video.editter;

import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑页之间共用的编辑器、视频信息、裁剪区间和缩略图
 */
public class TCVideoEditerWrapper {

    private static TCVideoEditerWrapper sInstance;

    private TXVideoEditer mTXVideoEditer;
    private TXVideoEditConstants.TXVideoInfo mTXVideoInfo;
    private long mCutterStartTime;
    private long mCutterEndTime;
    private boolean mReverse;
    private final List<Bitmap> mThumbnailList = new ArrayList<>();
    private final List<TXVideoPreviewListenerWrapper> mPreviewWrapperList = new ArrayList<>();

    private final TXVideoEditer.TXVideoPreviewListener mPreviewListener = new TXVideoEditer.TXVideoPreviewListener() {
        @Override
        public void onPreviewProgress(int time) {
            // Iterates over a copy, so a wrapper may add or remove listeners from inside its
            // callback without a ConcurrentModificationException.
            for (TXVideoPreviewListenerWrapper l : new ArrayList<>(mPreviewWrapperList)) {
                l.onPreviewProgressWrapper(time);
            }
        }

        @Override
        public void onPreviewFinished() {
            for (TXVideoPreviewListenerWrapper l : new ArrayList<>(mPreviewWrapperList)) {
                l.onPreviewFinishedWrapper();
            }
        }
    };

    /**
     * Synchronized lazy creation, so concurrent first calls still end up with a single shared
     * instance.
     */
    public static synchronized TCVideoEditerWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new TCVideoEditerWrapper();
        }
        return sInstance;
    }

    /**
     * Routes the editer's preview callbacks through mPreviewListener. Passing null only forgets
     * the current editer; unlike clear, it does not detach the listener from the previous one.
     */
    public void setEditer(TXVideoEditer editer) {
        mTXVideoEditer = editer;
        if (editer != null) {
            editer.setTXVideoPreviewListener(mPreviewListener);
        }
    }

    public TXVideoEditer getEditer() {
        return mTXVideoEditer;
    }

    public void setTXVideoInfo(TXVideoEditConstants.TXVideoInfo info) {
        mTXVideoInfo = info;
    }

    public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        return mTXVideoInfo;
    }

    public void setCutterStartTime(long startTime, long endTime) {
        mCutterStartTime = startTime;
        mCutterEndTime = endTime;
    }

    public long getCutterStartTime() {
        return mCutterStartTime;
    }

    public long getCutterEndTime() {
        return mCutterEndTime;
    }

    /**
     * End minus start. After clear or before any range is set, both are 0, so the result is 0.
     */
    public long geCutterDuration() {
        return mCutterEndTime - mCutterStartTime;
    }

    public boolean isReverse() {
        return mReverse;
    }

    public void addThumbnailBitmap(long timeMs, Bitmap bitmap) {
        synchronized (mThumbnailList) {
            mThumbnailList.add(bitmap);
        }
    }

    public List<Bitmap> getAllThumbnails() {
        synchronized (mThumbnailList) {
            // Returns a snapshot copy, so callers can iterate it while another thread keeps adding
            // bitmaps.
            return new ArrayList<>(mThumbnailList);
        }
    }

    public void cleaThumbnails() {
        synchronized (mThumbnailList) {
            mThumbnailList.clear();
        }
    }

    /**
     * Registering the same listener twice is ignored, so it gets each callback once; removal
     * matches by equals.
     */
    public void addTXVideoPreviewListenerWrapper(TXVideoPreviewListenerWrapper listener) {
        if (!mPreviewWrapperList.contains(listener)) {
            mPreviewWrapperList.add(listener);
        }
    }

    public void removeTXVideoPreviewListenerWrapper(TXVideoPreviewListenerWrapper listener) {
        mPreviewWrapperList.remove(listener);
    }

    /** 放掉编辑器和本次的视频信息 */
    public void clear() {
        // Detaches the callback from the editer first, so a late preview event cannot reach
        // wrappers after the session ends. Thumbnails survive this call and need cleaThumbnails.
        if (mTXVideoEditer != null) {
            mTXVideoEditer.setTXVideoPreviewListener(null);
        }
        mTXVideoEditer = null;
        mTXVideoInfo = null;
        mCutterStartTime = 0;
        mCutterEndTime = 0;
        mReverse = false;
        mPreviewWrapperList.clear();
    }

    /**
     * Pages implement this to get preview events; the time is passed through unchanged from the
     * editer's onPreviewProgress.
     */
    public interface TXVideoPreviewListenerWrapper {
        void onPreviewProgressWrapper(int time);

        void onPreviewFinishedWrapper();
    }
}
