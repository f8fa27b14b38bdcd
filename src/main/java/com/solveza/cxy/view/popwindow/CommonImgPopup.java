/*
 * Shows a centred popup that loads a picture from a URL through Glide as a bitmap. The picture is
 * sized to a fixed width and a height that keeps its aspect ratio. Tapping the picture calls the
 * optional ImgClickListener and then dismisses. Without a listener that tap does nothing, while
 * the close icon always dismisses.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solveza.cxy.R;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

public class CommonImgPopup extends CenterPopupView {
    private String url;
    /**
     * Passed through DisplayUtil.dip2px to give the fixed pixel width, and the height is derived
     * from it.
     */
    private int defaultWidth = 262;
    /**
     * The field is public, so it can be assigned directly as well as through setImgClickListener.
     */
    public ImgClickListener listener;
    public void setImgClickListener(ImgClickListener listener) {
        this.listener = listener;
    }
    public interface ImgClickListener{
        void onClick();
    }

    public CommonImgPopup(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.common_img_pop;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        ImageView iv_pop = findViewById(R.id.iv_pop);
        ImageView iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onClick();
                    dismiss();
                }
            }
        });
        setCommonImg(url, iv_pop);
    }

    private void setCommonImg(String url, final ImageView imageView) {
        final int imgWidth = DisplayUtil.dip2px(getContext(), defaultWidth);
        // A SimpleTarget receives the decoded Bitmap itself, so the view's size can be computed
        // from the bitmap's dimensions before it is shown.
        Glide.with(getContext())
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Keep the image's aspect ratio at a fixed width
                        float ratio = (float) resource.getWidth()*1.f/resource.getHeight();
                        // Height is width divided by the ratio. For example, a 600×900 bitmap
                        // gives a ratio of about 0.667, so an imgWidth of 786 px gives an
                        // imgHeight of 1179.
                        int imgHeight = (int) (imgWidth/ratio);
                        // New params replace whatever the layout gave the image, and the
                        // CENTER_IN_PARENT rule keeps it centred at the new size.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageBitmap(resource);
                    }
                });

    }
}
