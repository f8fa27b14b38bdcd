/*
 * Shows the first entry of a list of area beans as one full-width banner whose height follows the
 * image's own aspect ratio. setData clears the view, starts an asynchronous bitmap load and adds
 * the container right away. The banner goes into the container only when the load finishes. A tap
 * reports the first bean to the listener, which is read at tap time.
 */
package com.solveza.cxy.module.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeAreaBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.glide.EasyGlide;

import java.util.List;

public class HomeAdView extends LinearLayout {


    private LinearLayout ll_area;
    private Context mContext;
    /**
     * Display width less the home margin on both sides, used as the banner width.
     */
    private int screenWidth;


    public HomeAdView(Context context) {
        super(context);
        initView(context);
    }

    public HomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OnNavListener listener;
    public void setNavListener(OnNavListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        this.mContext = context;
        screenWidth = DisplayUtil.displayWidth(mContext)-mContext.getResources().getDimensionPixelSize(R.dimen.home_margin)*2;
        ll_area = new LinearLayout(mContext);
        LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll_area.setLayoutParams(lp);
    }

    public void setData(List<HomeAreaBean> list) {
            removeAllViews();
            initOneArea(list);
            addView(ll_area);
    }
    /**
     * The list must have at least one element, because the first one is read both for loading and
     * on tap.
     */
    private void  initOneArea(final List<HomeAreaBean> mList) {
        final int imgWidth=screenWidth;
        // The bitmap is fetched only to learn its proportions. The same URL is then shown again
        // through EasyGlide in a new ImageView sized from those proportions.
        Glide.with(mContext).load(mList.get(0).image).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                float ratio = resource.getWidth()*1.0f/resource.getHeight();
                // The height keeps the image's ratio at the banner width: a 750x300 bitmap gives a
                // ratio of 2.5, so a 1000px width yields a 400px height.
                int imgHeight=(int)(screenWidth/ratio);
                LinearLayout.LayoutParams lp=new LayoutParams(imgWidth,imgHeight);
                ImageView iv = new ImageView(mContext);
                iv.setLayoutParams(lp);
                EasyGlide.getInstance().showImage(0,mList.get(0).image,iv,R.mipmap.home_zhuanqu_zhanwei);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeAreaBean bean = mList.get(0);
                        if (listener!=null)listener.onItemClickListener(bean);
                    }
                });
                // Clearing first leaves a single banner even when several loads finish, for
                // example after repeated setData calls.
                ll_area.removeAllViews();
                ll_area.addView(iv);
            }
        });



    }
    public interface OnNavListener {
        void onItemClickListener(HomeAreaBean areaBean);
    }
}
