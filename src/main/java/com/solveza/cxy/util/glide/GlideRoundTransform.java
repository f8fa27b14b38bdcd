/*
 * Rounds the corners of a decoded bitmap by drawing it through a shader into an ARGB_8888 bitmap
 * of the same size, with the radius fixed in pixels when the transformation is built.
 */
package com.solveza.cxy.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideRoundTransform extends BitmapTransformation {

    private float radius;


    public GlideRoundTransform(Context context) {
        // Defaults to 5 dp.
        this(context, 5);
    }

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // dp is scaled by screen density, so 5 dp at density 3.0 gives 15 px.
        this.radius = dp * context.getResources().getDisplayMetrics().density;

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the output keeps the source's size.
        return roundCrop(pool, toTransform, radius);
    }

    private static Bitmap roundCrop(BitmapPool pool, Bitmap source, float radius) {
        if (source == null) return null;

        // ARGB_8888 has an alpha channel so the cut corners can be transparent; a new bitmap is
        // created when the pool has none.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // The CLAMP shader maps source pixels one to one onto the rectangle, so only the corner
        // curves are clipped.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius rounded to whole pixels goes into the cache key, so 15.0 px gives the class
        // name followed by 15.
        return getClass().getName() + Math.round(radius);
    }


}
