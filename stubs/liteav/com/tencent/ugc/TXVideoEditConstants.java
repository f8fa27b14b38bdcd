// Stand-in for Tencent LiteAV: constants and value types of video editing.
package com.tencent.ugc;

import android.widget.FrameLayout;

public class TXVideoEditConstants {
    public static final int GENERATE_RESULT_OK = 0;
    public static final int GENERATE_RESULT_FAILED = -1;
    public static final int VIDEO_COMPRESSED_540P = 2;

    public static class TXVideoInfo {
        public long duration;
        public int width;
        public int height;
    }

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }

    public static class TXThumbnail {
        public int count;
        public int width;
        public int height;
    }

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    // Position and width as fractions of the video frame.
    public static class TXRect {
        public float x;
        public float y;
        public float width;
    }
}
