/*
 * Picks fit-center or center-crop for each load by comparing a source aspect ratio, fixed at
 * construction, with the ratio of the requested output size.
 */
package com.solveza.cxy.util.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 图片宽高比不小于目标宽高比时按fitCenter处理,否则按centerCrop处理.
 */
public class FitOrCenterBitmapTransformation extends BitmapTransformation {

    int imageWidth;
    int imageHeight;
    float imageRatio;

    public FitOrCenterBitmapTransformation(Context context, int imageWidth, int imageHeight) {
        super(context);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // The ratio comes from the constructor's sizes, not from the bitmap passed to transform.
        imageRatio = imageWidth * 1.0f / imageHeight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        //此时图片宽已经超过控件宽了
        if (imageRatio >= outWidth * 1.0f / outHeight) {
            // For example, a 1000x500 image (2.0) into 400x300 (1.33) is fitted whole at 400x200.
            return TransformationUtils.fitCenter(toTransform, pool, outWidth, outHeight);
        } else {
            Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
            // pool.get gives a reusable bitmap or null, and centerCrop draws into it when one is
            // present.
            Bitmap result = pool.get(outWidth, outHeight, config);

            Bitmap newBitmap = TransformationUtils.centerCrop(result, toTransform, outWidth, outHeight);
            // If centerCrop returned a different bitmap, the unused pooled one goes back to the
            // pool, or is recycled when the pool refuses it.
            if (result != null && result != newBitmap) {
                if (!pool.put(result)) {
                    result.recycle();
                }
            }
            return newBitmap;
        }
    }

    @Override
    public String getId() {
        // Putting the ratio in the id keeps results of different shapes apart in Glide's cache.
        return "FitCenterOrCenterCrop.com.bumptech.glide.load.resource.bitmap" + imageRatio;
    }
}
