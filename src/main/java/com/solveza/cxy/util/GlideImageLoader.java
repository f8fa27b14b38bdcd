/*
 * Lets the customer-service SDK fetch chat images synchronously as Bitmaps through Glide.
 */
package com.solveza.cxy.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * Loads customer-service chat pictures with Glide.
 */
public class GlideImageLoader implements UnicornImageLoader {
    private final Context mContext;

    public GlideImageLoader(Context context) {
        // The application context is kept so the loader never holds on to an Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        try {
            // Blocks the calling thread until Glide delivers the bitmap. A width or height of 0 or
            // less becomes Integer.MIN_VALUE, Glide's value for the original size, and any failure
            // yields null.
            return Glide.with(mContext).load(uri).asBitmap().into(width > 0 ? width : Integer.MIN_VALUE, height > 0 ? height : Integer.MIN_VALUE).get();
        } catch (Exception e) {
            return null;
        }
    }
}
