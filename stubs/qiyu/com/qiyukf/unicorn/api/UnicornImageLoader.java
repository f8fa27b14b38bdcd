// Stand-in for Qiyu customer service: the app's image loader for chat pictures.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    // Called off the main thread; null when the image can't be had.
    Bitmap loadImageSync(String uri, int width, int height);
}
