/*
 * Makes a blurred copy by scaling the bitmap down and then calling FastBlurUtil.doBlur on the
 * small copy.
 */
package com.solveza.cxy.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A blurred, scaled-down copy of a bitmap (video backgrounds).
 */
public class BlurBitmapUtil {
    private static final float BITMAP_SCALE = 0.4f;

    public static Bitmap blurBitmap(Context context, Bitmap image, float blurRadius) {
        // Example: 1000x500 becomes 400x200. A 1-pixel side rounds to 0 and is raised to 1.
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, false);
        return FastBlurUtil.doBlur(small, Math.round(blurRadius), false);
    }
}
