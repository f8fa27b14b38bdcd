// Stand-in for Tencent LiteAV: reads a video file's duration and size with Android's MediaMetadataRetriever; for a file
// the stand-in editor wrote (source bytes, not re-encoded) it answers the range and size that editor recorded.
package com.tencent.ugc;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TXVideoInfoReader {
    private static final TXVideoInfoReader instance = new TXVideoInfoReader();
    private static final Map<String, TXVideoEditConstants.TXVideoInfo> written = new ConcurrentHashMap<>();

    public static TXVideoInfoReader getInstance() {
        return instance;
    }

    public static TXVideoInfoReader getInstance(Context context) {
        return instance;
    }

    // null when the file is missing or can't be opened.
    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        if (written.containsKey(path)) {
            return written.get(path);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int w = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            boolean turned = rotation == 90 || rotation == 270;
            info.width = turned ? h : w;
            info.height = turned ? w : h;
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // Told by TXVideoEditer what it wrote to path.
    static void written(String path, TXVideoEditConstants.TXVideoInfo info) {
        written.put(path, info);
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
