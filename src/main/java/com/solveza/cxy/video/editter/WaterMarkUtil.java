/*
 * Builds the overlay bitmaps for an export: a store badge drawn over the video and an end card
 * showing the store name and a QR code of the share URL. Each is rendered from an inflated layout
 * that is never attached to a window. The layout is measured and laid out by hand, drawn onto a
 * Canvas and handed to a TXVideoEditer. setAllWaterMark has to run before generation, and
 * recycle() after it, because the end-card image is kept in a static field between the two calls.
 * createBitmap and createMatchBitmap are standalone renderers with their own sizing rules.
 */
package com.solveza.cxy.video.editter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.utils.QRUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solveza.cxy.R;
import com.solveza.cxy.app.SolvezaCxyApplication;
import com.solveza.cxy.bean.ShareVideoInfo;
import com.solveza.cxy.bean.ShortVideoBean;
import com.solveza.cxy.util.DisplayUtil;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

public class WaterMarkUtil {

    /**
     * Static so that recycle() can free the end-card image after the export finishes.
     */
    private static Bitmap tailWaterMarkBitmap;

    /**
     * Badge first, end card second; the badge can land later than the end card, because it waits
     * for an image load.
     */
    public static void setAllWaterMark(Context context, ShortVideoBean data, TXVideoEditConstants.TXVideoInfo txVideoInfo, TXVideoEditer mTXVideoEditer, ShareVideoInfo shareInfo) {
        setGlobalWaterMark(context, data, txVideoInfo, mTXVideoEditer);
        setTailWaterMark(context, mTXVideoEditer, data, txVideoInfo, shareInfo);
    }

    public static void setGlobalWaterMark(Context context, ShortVideoBean videoInfo, TXVideoEditConstants.TXVideoInfo txVideoInfo, TXVideoEditer mTXVideoEditer) {
        if (context == null) return;
        LayoutInflater mInflater = LayoutInflater.from(context);
        //生成左下角的水印
        final View viewAll = mInflater.inflate(R.layout.video_water_mark_left_bottom, null);
        final ImageView iv_store =  viewAll.findViewById(R.id.iv_store);
        final TextView tv_store =  viewAll.findViewById(R.id.tv_store);
        // Applied asynchronously: setWaterMark runs in the Glide callback, whether the logo loads
        // or fails, not before this method returns. The store fields of videoInfo are read inside
        // the callback.
        Glide.with(SolvezaCxyApplication.get()).load(videoInfo.store_logo).asBitmap().placeholder(R.mipmap.dianpu_default).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                iv_store.setImageBitmap(resource);
                tv_store.setText(videoInfo.store_name);
                // Rendered at exactly the video's width and height, so a 720x1280 video gets a
                // 720x1280 badge bitmap.
                Bitmap bitmap = createBitmapFromInvisbleView(viewAll, txVideoInfo.width, txVideoInfo.height);
                TXVideoEditConstants.TXRect txRect = new TXVideoEditConstants.TXRect();
                // The same rect values appear in onLoadFailed; change both together.
                txRect.width = 1f;
                txRect.x = 0.04f;
                txRect.y = 0;
                mTXVideoEditer.setWaterMark(bitmap, txRect);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // On failure the default store icon is used and the badge is still applied, with
                // the same size and rect.
                iv_store.setImageResource(R.mipmap.dianpu_default);
                Glide.clear(this);
                tv_store.setText(videoInfo.store_name);
                Bitmap bitmap = createBitmapFromInvisbleView(viewAll, txVideoInfo.width, txVideoInfo.height);
                TXVideoEditConstants.TXRect txRect = new TXVideoEditConstants.TXRect();
                txRect.width = 1f;
                txRect.x = 0.04f;
                txRect.y = 0;
                mTXVideoEditer.setWaterMark(bitmap, txRect);
            }
        });
    }

    public static void setTailWaterMark(Context context, TXVideoEditer mTXVideoEditer, ShortVideoBean videoInfo, TXVideoEditConstants.TXVideoInfo txVideoInfo, ShareVideoInfo shareInfo) {
        if (context == null) return;
        LayoutInflater mInflater = LayoutInflater.from(context);
        //生成片尾水印
        View view = mInflater.inflate(R.layout.video_water_mark_tail, null, false);
        TextView tv_store_name = view.findViewById(R.id.tv_store_name);
        TextView tv_store_name_below = view.findViewById(R.id.tv_store_name_below);
        ImageView iv_qrcode = view.findViewById(R.id.iv_qrcode);
        tv_store_name.setText(videoInfo.store_name);
        tv_store_name_below.setText(videoInfo.store_name);
        Bitmap logoLittle = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);
        // The QR code of the share URL is 78dp square, with the app icon added as its logo;
        // shareInfo is dereferenced here.
        iv_qrcode.setImageBitmap(QRUtils.getInstance().createQRCodeAddLogo(shareInfo.store_share_url, DisplayUtil.dip2px(context, 78f), DisplayUtil.dip2px(context, 78f), logoLittle));
        // First pass: rendered at screen size on black, then scaled to the video height while
        // keeping the screen's aspect ratio.
        tailWaterMarkBitmap = createBitmapFromInvisbleView(context, view, txVideoInfo.width, txVideoInfo.height);

        // Second pass: the scaled image goes into a layout whose ImageView is forced to the
        // video's width and height, and the result is rendered at that exact size.
        View tailView = mInflater.inflate(R.layout.tail_by_video, null, false);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(txVideoInfo.width,txVideoInfo.height);
        tailView.setLayoutParams(rp);
        ImageView tv = tailView.findViewById(R.id.iv_tail);
        RelativeLayout.LayoutParams rp2 = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        rp2.width = txVideoInfo.width;
        rp2.height = txVideoInfo.height;
        tv.setLayoutParams(rp2);
        tv.setImageBitmap(tailWaterMarkBitmap);
        Bitmap tailBitmap = createBitmapFromInvisbleView(tailView, txVideoInfo.width, txVideoInfo.height);
        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
        rect.width = 1;
        rect.x = 0;
        rect.y = 0;
        // The end card rect starts at the frame origin.
        mTXVideoEditer.setTailWaterMark(tailBitmap, rect, 2);
    }

    public static void recycle() {
        // Skips a bitmap that was never created or is already recycled; the field isn't cleared,
        // so repeated calls do nothing.
        if (tailWaterMarkBitmap != null && !tailWaterMarkBitmap.isRecycled()) {
            tailWaterMarkBitmap.recycle();
        }
    }

    public static Bitmap createBitmap(View view) {
        // UNSPECIFIED lets the view take its natural size. The drawing cache is copied before
        // being disabled, because disabling the cache frees it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }


    private static Bitmap createBitmapFromInvisbleView(Context context, View view, int outWidth, int outHeight) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Measured at full screen size with black behind the view, then scaled to outHeight
        // keeping the aspect ratio: a 1080x1920 screen and outHeight 960 give a factor of 2.0 and
        // a 540x960 result. outWidth does not affect the size.
        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        view.draw(canvas);
        float scaleFactor = (float) screenHeight / (float) outHeight;
        int newWidth = (int) (width / scaleFactor);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, outHeight, true);
        // The full-size render is freed once the scaled copy exists.
        if (!bitmap.isRecycled()) bitmap.recycle();
        return scaledBitmap;
    }

    private static Bitmap createBitmapFromInvisbleView(View view, int outWidth, int outHeight) {
        // EXACTLY specs force the view to the given size; the bitmap is not filled first, so
        // pixels the view doesn't draw stay transparent.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(outWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(outHeight, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap createMatchBitmap(Context context, View view) {
        // 1. 获取屏幕的宽度和高度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // 2. 以屏幕尺寸测量View
        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // 3. 根据测量尺寸创建位图
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        // 4. 将位图缩放为宽200px，高按屏幕宽高比计算
        int newHeight = (int) (screenHeight * 200.0f / screenWidth);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 200, newHeight, true);
        if (!bitmap.isRecycled()) bitmap.recycle();
        return scaledBitmap;
    }

}
