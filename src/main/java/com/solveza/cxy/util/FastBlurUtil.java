/*
 * Blurs a bitmap by running a box blur three times, each time across rows and then down columns,
 * over an int array of its ARGB pixels. doBlur reads the pixels, passes them back and forth
 * through a second array with boxBlur, and writes them back into the bitmap it returns.
 */
package com.solveza.cxy.util;

import android.graphics.Bitmap;

/**
 * A box blur in Java over the bitmap's pixels (three passes, close to a Gaussian blur).
 */
public class FastBlurUtil {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // The input is changed in place only when the caller allows it and it is mutable.
        // Otherwise a mutable ARGB_8888 copy is blurred and the input stays untouched.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs pix into tmp along rows, then tmp back into pix along columns, so the
        // finished result is in pix when the loop ends.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // averages each pixel with its neighbours within radius along rows (horizontal) or columns
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                // The window is clamped to the line, so edge pixels average fewer samples: with r
                // = 2, i = 0 reads k = 0..2 and n = 3 instead of 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[horizontal ? l * w + k : k * w + l];
                    a += c >>> 24;
                    rr += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division truncates each channel mean, and alpha is averaged like the
                // colours.
                out[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
