/*
 * Wraps one shared Glide RequestManager in a lazily created singleton and offers preset ways to
 * load images into an ImageView. Most methods build a single request chain: pick a source (URL
 * string, Uri, byte array or resource id), set placeholder, caching and crossfade options, then
 * crop and, when type is nonzero, round the corners through GlideRoundTransform with a radius of
 * type dp. The circle methods wrap the decoded bitmap in a circular RoundedBitmapDrawable instead.
 * showImageMatchWidth hands the fit-or-crop choice to FitOrCenterBitmapTransformation, and
 * showImageWH sizes the view from the loaded bitmap's aspect ratio.
 */
package com.solveza.cxy.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solveza.cxy.R;
import com.solveza.cxy.app.SolvezaCxyApplication;
import com.solveza.cxy.util.DisplayUtil;

public class EasyGlide {

    private Context context;
    /**
     * Static but assigned only in the private constructor, so it stays null until getInstance is
     * first called; every load on the shared manager goes through it.
     */
    public static RequestManager manager;

    /**
     * Both fields come from SolvezaCxyApplication.get(), so requests on manager are tied to that
     * object rather than to the screen holding the ImageView.
     */
    private EasyGlide() {
        context = SolvezaCxyApplication.get();
        manager = Glide.with(SolvezaCxyApplication.get());
    }

    public static EasyGlide getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialized, which the JVM
     * does once, on the first getInstance call.
     */
    private static class Singleton {
        private static final EasyGlide INSTANCE = new EasyGlide();
    }


    /**
     * type is the corner radius in dp, with 0 meaning square corners; resid is the placeholder
     * and, with an empty url and a nonzero type, also the image itself.
     */
    public void showImage(int type, String url, ImageView imageView, int resid) {
        if (type != 0) {
            // 按type(dp)切圆角
            if (!TextUtils.isEmpty(url)) {
                // CenterCrop comes before GlideRoundTransform in the array, so the corners are
                // rounded on the bitmap already cropped to the target size; SOURCE keeps only the
                // original download in the disk cache.
                manager.load(url)
                        .placeholder(resid)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, type)})
                        .into(imageView);

            } else {
                // With no url the placeholder resource itself is loaded and rounded the same way,
                // so the view still shows rounded corners.
                manager.load(resid)
                        .dontAnimate()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, type)})
                        .into(imageView);
            }
        } else {
            // Square path: the url goes to Glide even when it is empty, and resid shows while it
            // loads.
            manager.load(url)
                    .placeholder(resid)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .centerCrop()
                    .into(imageView);
        }

    }

    /**
     * 按指定的宽高加载图片资源,不再依赖ImageView的测量结果.
     */
    public void showImageOverride(int type, String url, ImageView imageView, int resid, int w, int h) {
        // w and h are pixel sizes passed to override, so the decode size does not wait for the
        // view to be measured; no disk cache strategy is set here, so Glide's default applies.
        if (type != 0) {
            // 按type(dp)切圆角
            if (!TextUtils.isEmpty(url)) {
                manager.load(url)
                        .placeholder(resid)
                        .dontAnimate()
                        .override(w, h)
                        .centerCrop()
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, type)})
                        .into(imageView);

            } else {
                manager.load(resid)
                        .override(w, h)
                        .dontAnimate()
                        .centerCrop()
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, type)})
                        .into(imageView);
            }
        } else {
            manager.load(url)
                    .placeholder(resid)
                    .override(w, h)
                    .dontAnimate()
                    .centerCrop()
                    .into(imageView);
        }

    }

    public void showImageOverride(String url, ImageView imageView, int resid, int w, int h) {
        manager.load(url)
                .override(w, h)
                .placeholder(resid)
                .dontAnimate()
                .centerCrop()
                .into(imageView);
    }

    /**
     * resid is also the error image, so a failed load leaves the placeholder picture in place.
     */
    public void showImage(String url, ImageView imageView, int resid) {
        manager.load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(resid)
                .error(resid)
                .dontAnimate()
                .centerCrop()
                .into(imageView);

    }

    /**
     * No crop is requested, so how the result is scaled follows the ImageView's scaleType.
     */
    public void showImageFit(String url, ImageView imageView, int resid) {
        manager.load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(resid)
                .error(resid)
                .dontAnimate()
                .into(imageView);

    }

    /**
     * Same as the three-argument form but shows errRid when the load fails.
     */
    public void showImageFit(String url, ImageView imageView, int resid, int errRid) {
        manager.load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(resid)
                .error(errRid)
                .dontAnimate()
                .into(imageView);
    }

    public void showImageByXmlScale(String url, ImageView imageView, int resid) {
        manager.load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(resid)
                .error(resid)
                .dontAnimate()
                .into(imageView);

    }


    /**
     * With a nonzero type and an empty url nothing is loaded, so the view keeps what it showed
     * before; neither path sets a placeholder.
     */
    public void showImage(int type, String url, ImageView imageView) {

        if (type != 0) {
            // 按type(dp)切圆角
            if (!TextUtils.isEmpty(url)) {
                manager.load(url).dontAnimate().centerCrop().transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, type)}).into(imageView);
            }
        } else {
            manager.load(url).dontAnimate().centerCrop().into(imageView);
        }

    }

    /**
     * uri must not be null, since its toString is called before any loading.
     */
    public void showImage(int type, Uri uri, ImageView imageView) {

        if (type != 0) {
            // 按type(dp)切圆角
            if (!TextUtils.isEmpty(uri.toString())) {
                manager.load(uri).dontAnimate().centerCrop().transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, type)}).into(imageView);
            }
        } else {
            manager.load(uri).dontAnimate().centerCrop().into(imageView);
        }

    }

    /**
     * skipMemoryCache and DiskCacheStrategy.NONE make every call fetch and decode the uri again,
     * so a changed file behind the same uri is shown.
     */
    public void showImageNoCache(int type, Uri uri, ImageView imageView) {
        if (type != 0) {
            if (!TextUtils.isEmpty(uri.toString())) {
                manager.load(uri)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate().centerCrop().transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, type)}).into(imageView);
            }
        } else {
            manager.load(uri)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .centerCrop()
                    .into(imageView);
        }

    }

    /**
     * Rounded or square load at a fixed w by h size with no placeholder; an empty url with a
     * nonzero type loads nothing.
     */
    public void showImageOverride(int type, String url, ImageView imageView, int w, int h) {
        if (type != 0) {
            // 按type(dp)切圆角
            if (!TextUtils.isEmpty(url)) {
                manager.load(url)
                        .dontAnimate()
                        .override(w, h)
                        .centerCrop()
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, type)})
                        .into(imageView);

            }
        } else {
            manager.load(url)
                    .dontAnimate()
                    .override(w, h)
                    .centerCrop()
                    .into(imageView);
        }

    }

    /**
     * bytes must not be null when type is nonzero, because its length is read; an empty array then
     * falls back to loading resid rounded.
     */
    public void showImage(int type, byte[] bytes, ImageView imageView, int resid) {
        if (type != 0) {
            // 按type(dp)切圆角
            if (bytes.length > 0) {
                manager.load(bytes)
                        .placeholder(resid)
                        .dontAnimate()
                        .centerCrop()
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, type)})
                        .into(imageView);

            } else {
                manager.load(resid)
                        .dontAnimate()
                        .centerCrop()
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, type)})
                        .into(imageView);
            }
        } else {
            manager.load(bytes)
                    .placeholder(resid)
                    .dontAnimate()
                    .centerCrop()
                    .into(imageView);
        }

    }

    /**
     * On the rounded path only id > -1 counts as present, otherwise resid is loaded; the square
     * path loads id as given.
     */
    public void showImage(int type, int id, ImageView imageView, int resid) {
        if (type != 0) {
            // 按type(dp)切圆角
            if (id > -1) {
                manager.load(id)
                        .placeholder(resid)
                        .dontAnimate()
                        .centerCrop()
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, type)})
                        .into(imageView);

            } else {
                manager.load(resid)
                        .dontAnimate()
                        .centerCrop()
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, type)})
                        .into(imageView);
            }
        } else {
            manager.load(id)
                    .placeholder(resid)
                    .dontAnimate()
                    .centerCrop()
                    .into(imageView);
        }

    }

    /**
     * asBitmap forces a Bitmap result so the custom target can wrap it; with both caches skipped
     * every call reloads url while pic_none shows.
     */
    public void showImageCircleNoCache(String url, final ImageView imageView) {
        manager.load(url)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.mipmap.pic_none)
                .into(new BitmapImageViewTarget(imageView) {
                    // Replaces the default bitmap assignment: setCircular(true) clips to a circle
                    // whose diameter is the shorter side, so a 200x100 bitmap shows as a 100 px
                    // circle.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });

    }
    /**
     * Same circular wrapping as showImageCircleNoCache, but with Glide's caches left on.
     */
    public void showImageCircle(String url, final ImageView imageView) {
        manager.load(url)
                .asBitmap()
                .centerCrop()
                .dontAnimate()
                .placeholder(R.mipmap.pic_none)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });

    }

    public void showImageCircle(int resId, final ImageView imageView) {
        manager.load(resId)
                .asBitmap()
                .centerCrop()
                .dontAnimate()
                .placeholder(R.mipmap.pic_none)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });

    }

    /**
     * 按ImageView宽度加载图片
     */
    public void showImageMatchWidth(ImageView imageView, String url, Bitmap bitmap) {
        // A null view returns before any request; bitmap must not be null, because only its width
        // and height are read, to give the transformation its aspect ratio.
        if (imageView == null) {
            return;
        }

        // Glide.with on the view's own context binds this request to that context instead of the
        // shared manager; IMMEDIATE priority puts it ahead of queued loads, and nothing is written
        // to the disk cache.
        Glide
                .with(imageView.getContext())
                .load(url)
                .priority(Priority.IMMEDIATE)
                .transform(new FitOrCenterBitmapTransformation(imageView.getContext(), bitmap.getWidth(), bitmap.getHeight()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);


    }

    /**
     * url is a resource id here; asGif asks for an animated GIF and SOURCE caches its original
     * bytes.
     */
    public void showImageAsGif(int url, ImageView imageView) {
        manager.load(url)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 根据设置的值加载图片,及指定图片的Imageview 尺寸
     */
    public void showImageWH(String url, final ImageView imageView, final int left, final int right, final int top, final int bottom,final int marginLeft,final int marginRight) {
        // SimpleTarget receives the bitmap instead of the view, so the size is worked out before
        // it is shown; left and right only shrink the width, while top, bottom, marginLeft and
        // marginRight become margins, all given in dp.
        manager.load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // imageW is the width-to-height ratio, not a width.
                    float imageW = resource.getWidth() * 1.0f/ resource.getHeight();
                // For example, a 1080 px screen less 60 px of converted insets gives w = 1020, and
                // an 800x400 image (ratio 2.0) then gives h = 510.
                int w = DisplayUtil.displayWidth(imageView.getContext()) - DisplayUtil.dip2px(imageView.getContext(), left + right);
                int h = (int) (w / imageW);
                // These params are meant for an ImageView whose parent is a LinearLayout.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
                layoutParams.leftMargin = DisplayUtil.dip2px(imageView.getContext(),marginLeft);
                layoutParams.rightMargin = DisplayUtil.dip2px(imageView.getContext(),marginRight);
                layoutParams.topMargin = DisplayUtil.dip2px(imageView.getContext(),top);
                layoutParams.bottomMargin = DisplayUtil.dip2px(imageView.getContext(),bottom);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(resource);
            }
        });
    }

}
