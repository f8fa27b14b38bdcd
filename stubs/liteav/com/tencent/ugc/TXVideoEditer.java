// Stand-in for Tencent LiteAV, a video renderer: generating writes the source's bytes (nothing is decoded or drawn in, so
// watermarks are kept but not applied) to the output file and records the clip's range and size for TXVideoInfoReader;
// thumbnails and preview frames come from MediaMetadataRetriever.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TXVideoEditer {
    private static final long TICK_MS = 200;

    private final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String videoPath;
    private long cutFrom;
    private long cutTo = -1;
    private int bitrate;
    private Bitmap waterMark;
    private Bitmap tailWaterMark;
    private int tailDuration;
    private TXVideoEditConstants.TXThumbnail thumbnail;
    private TXVideoProcessListener processListener;
    private TXThumbnailListener thumbnailListener;
    private TXVideoGenerateListener generateListener;
    private TXVideoPreviewListener previewListener;
    private volatile int job;
    private ImageView frameView;
    private boolean playing;
    private long playPos;
    private long playEnd;
    private long tickAt;

    public TXVideoEditer(Context context) {
        mContext = context;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void setVideoProcessListener(TXVideoProcessListener l) {
        processListener = l;
    }

    public void setThumbnailListener(TXThumbnailListener l) {
        thumbnailListener = l;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener l) {
        generateListener = l;
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener l) {
        previewListener = l;
    }

    public void setThumbnail(TXVideoEditConstants.TXThumbnail t) {
        thumbnail = t;
    }

    public void setCutFromTime(long startMs, long endMs) {
        cutFrom = startMs;
        cutTo = endMs;
    }

    /**
     * The bitrate is stored but never read here, while the library encodes the output at it.
     */
    public void setVideoBitrate(int kbps) {
        bitrate = kbps;
    }

    /**
     * The rect is ignored here; the library places the watermark in the frame by it.
     */
    public void setWaterMark(Bitmap bitmap, TXVideoEditConstants.TXRect rect) {
        waterMark = bitmap;
    }

    public void setTailWaterMark(Bitmap bitmap, TXVideoEditConstants.TXRect rect, int durationS) {
        tailWaterMark = bitmap;
        tailDuration = durationS;
    }

    // Thumbnails go to the thumbnail listener from a worker thread; progress and result come on the main thread.
    public void processVideo() {
        final int id = ++job;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(videoPath);
                if (info == null) {
                    finish(id, true, TXVideoEditConstants.GENERATE_RESULT_FAILED, "video file can't be read");
                    return;
                }
                int count = thumbnail == null ? 0 : thumbnail.count;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    for (int i = 0; i < count && id == job; i++) {
                        long t = info.duration * i / count;
                        Bitmap frame = retriever.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame != null && thumbnailListener != null) {
                            if (thumbnail.width > 0 && thumbnail.height > 0) {
                                frame = Bitmap.createScaledBitmap(frame, thumbnail.width, thumbnail.height, true);
                            }
                            thumbnailListener.onThumbnail(i, t, frame);
                        }
                        progress(id, true, (i + 1f) / count);
                    }
                } catch (RuntimeException e) {
                    finish(id, true, TXVideoEditConstants.GENERATE_RESULT_FAILED, String.valueOf(e.getMessage()));
                    return;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                finish(id, true, TXVideoEditConstants.GENERATE_RESULT_OK, "ok");
            }
        }).start();
    }

    // Writes the output for the cut range (the source bytes, not re-encoded); progress and result come on the main thread.
    public void generateVideo(int compressed, final String outputPath) {
        // compressed is ignored, so the output keeps the source's size, unlike the library, where
        // it picks the output resolution such as 540p.
        final int id = ++job;
        final long from = cutFrom;
        final long to = cutTo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TXVideoEditConstants.TXVideoInfo source = TXVideoInfoReader.getInstance().getVideoFileInfo(videoPath);
                if (source == null) {
                    finish(id, false, TXVideoEditConstants.GENERATE_RESULT_FAILED, "生成失败: video file can't be read");
                    return;
                }
                try {
                    // The whole source file is copied even when a cut range is set; the range
                    // shows only in the duration recorded below, while the library trims the video
                    // to it.
                    copy(id, outputPath);
                } catch (IOException e) {
                    new File(outputPath).delete();
                    finish(id, false, TXVideoEditConstants.GENERATE_RESULT_FAILED, "生成失败: " + e.getMessage());
                    return;
                }
                TXVideoEditConstants.TXVideoInfo out = new TXVideoEditConstants.TXVideoInfo();
                // the range as set, within the source's length when that is known
                long end = to > from && (source.duration <= 0 || to < source.duration) ? to : source.duration;
                out.duration = Math.max(0, end - from);
                out.width = source.width;
                out.height = source.height;
                TXVideoInfoReader.written(outputPath, out);
                finish(id, false, TXVideoEditConstants.GENERATE_RESULT_OK, "ok");
            }
        }).start();
    }

    private void copy(int id, String outputPath) throws IOException {
        File in = new File(videoPath);
        long total = Math.max(1, in.length());
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(outputPath)) {
            int n;
            while ((n = is.read(buffer)) > 0) {
                if (id != job) {
                    throw new IOException("cancelled");
                }
                os.write(buffer, 0, n);
                done += n;
                progress(id, false, done / (float) total);
            }
        }
        progress(id, false, 1f);
    }

    private void progress(final int id, final boolean process, final float p) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id != job) {
                    return;
                }
                if (process && processListener != null) {
                    processListener.onProcessProgress(p);
                } else if (!process && generateListener != null) {
                    generateListener.onGenerateProgress(p);
                }
            }
        });
    }

    private void finish(final int id, final boolean process, int code, String msg) {
        final TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
        result.retCode = code;
        result.descMsg = msg;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id != job) {
                    return;
                }
                if (process && processListener != null) {
                    processListener.onProcessComplete(result);
                } else if (!process && generateListener != null) {
                    generateListener.onGenerateComplete(result);
                }
            }
        });
    }

    // Preview shows still frames in the given container; playing runs a clock over the range.
    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        frameView = new ImageView(mContext);
        frameView.setScaleType(param.renderMode == 1 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        param.videoView.removeAllViews();
        param.videoView.addView(frameView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        showFrame(0);
    }

    public void previewAtTime(long timeMs) {
        stopClock();
        playPos = timeMs;
        showFrame(timeMs);
    }

    public void startPlayFromTime(long startMs, long endMs) {
        stopClock();
        playPos = startMs;
        playEnd = endMs;
        showFrame(startMs);
        resumePlay();
    }

    public void pausePlay() {
        if (playing) {
            playPos += SystemClock.uptimeMillis() - tickAt;
            stopClock();
        }
    }

    public void resumePlay() {
        if (!playing) {
            playing = true;
            tickAt = SystemClock.uptimeMillis();
            mainHandler.postDelayed(ticker, TICK_MS);
        }
    }

    public void stopPlay() {
        stopClock();
        playPos = 0;
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            playPos += now - tickAt;
            tickAt = now;
            if (playPos >= playEnd) {
                playPos = playEnd;
                stopClock();
                if (previewListener != null) {
                    previewListener.onPreviewFinished();
                }
                return;
            }
            if (previewListener != null) {
                // Only the position is reported here; the shown frame stays the one drawn at
                // start, while the library renders the video as it plays.
                previewListener.onPreviewProgress((int) playPos);
            }
            mainHandler.postDelayed(this, TICK_MS);
        }
    };

    private void stopClock() {
        playing = false;
        mainHandler.removeCallbacks(ticker);
    }

    private void showFrame(long timeMs) {
        if (frameView == null || videoPath == null) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null) {
                frameView.setImageBitmap(frame);
            }
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // Stops the running process/generation (no result is reported for it) and the preview.
    public void cancel() {
        job++;
        stopClock();
    }

    public void release() {
        cancel();
        frameView = null;
        waterMark = null;
        tailWaterMark = null;
    }

    public interface TXVideoProcessListener {
        void onProcessProgress(float progress);

        void onProcessComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeMs);

        void onPreviewFinished();
    }
}
