/*
 * Lays out a row of area images whose arrangement depends on how many beans are given: one wide
 * banner, two wide tiles, three squares, or four tall tiles when there are four or more. setData
 * clears both itself and the inner row before choosing a layout, so repeated calls replace the
 * images rather than add to them. Each image reports its own bean to the listener when tapped, and
 * the listener is read at tap time.
 */
package com.solveza.cxy.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeAreaBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.glide.EasyGlide;

import java.util.List;

public class HomeAreaView extends LinearLayout {


    private LinearLayout ll_area;
    private Context mContext;
    /**
     * Display width less the home margin on both sides; every tile width is divided from this.
     */
    private int screenWidth;

    public HomeAreaView(Context context) {
        super(context);
        initView(context);
    }

    public HomeAreaView(Context context, AttributeSet attrs) {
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
            ll_area.removeAllViews();
            // An empty list leaves the row empty but still adds it.
            if (list.size()==1){
                initOneArea(list);
            }else if (list.size()==2){
                initTwoArea(list);
            }else if (list.size()==3){
                initThreeArea(list);
            }else if (list.size()>=4){
                initFourArea(list);

            }
            addView(ll_area);
    }

    /**
     * Four tiles share the width left after three 4dp gaps and are 25/18 as tall as they are wide.
     * With a 1000px width and 4dp at 12px, each tile is (1000 - 36) / 4 = 241 wide, and 241 * 25 /
     * 18 = 334.7, cut to 334 tall. Beans after the fourth are not shown.
     */
    private void initFourArea(final List<HomeAreaBean> mList) {
        int imgWidth = (int) ((screenWidth-DisplayUtil.dip2px(mContext,4)*3)/4f);
        int imgHeight=(int)(imgWidth*25/18f);
        for (int i = 0; i <mList.size()&&i<4; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setLayoutParams(new LayoutParams(imgWidth,imgHeight));
            // Only the first three tiles get the right gap, so the fourth sits flush with the row
            // end.
            if (i==0||i==1||i==2){
                ((LayoutParams)iv.getLayoutParams()).rightMargin=DisplayUtil.dip2px(mContext,4);
            }
            iv.setBackgroundResource(R.drawable.shape_white_bg10);
            EasyGlide.getInstance().showImage(10,mList.get(i).image,iv,R.mipmap.home_zhuanqu_zhanwei);
            // The index is copied to a final local so that each click handler reports its own
            // bean.
            final int finalI = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeAreaBean bean = mList.get(finalI);
                    if (listener!=null)listener.onItemClickListener(bean);
                }
            });
            ll_area.addView(iv);
        }
    }

    /**
     * Three square tiles share the width left after two 4dp gaps.
     */
    private void initThreeArea(final List<HomeAreaBean> mList) {
        int imgWidth = (int) ((screenWidth-DisplayUtil.dip2px(mContext,4)*2)/3f);
        int imgHeight=imgWidth;
        for (int i = 0; i <mList.size(); i++) {
            ImageView iv = new ImageView(mContext);
            iv.setLayoutParams(new LayoutParams(imgWidth,imgHeight));
            if (i==0||i==1){
                ((LayoutParams)iv.getLayoutParams()).rightMargin=DisplayUtil.dip2px(mContext,4);
            }
            EasyGlide.getInstance().showImage(10,mList.get(i).image,iv,R.mipmap.home_zhuanqu_zhanwei);
            final int finalI = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final HomeAreaBean bean = mList.get(finalI);
                    if (listener!=null)listener.onItemClickListener(bean);
                }
            });
            ll_area.addView(iv);
        }
    }

    /**
     * Two tiles share the width left after one 8dp gap, with height at 124/285 of the width. A
     * 1000px width with 8dp at 24px gives tiles 488 wide and 488 * 124 / 285 = 212 tall.
     */
    private void initTwoArea(final List<HomeAreaBean> mList) {
        int imgWidth = (int) ((screenWidth-DisplayUtil.dip2px(mContext,8))/2f);
        int imgHeight=(int)(imgWidth*124/285f);
        for (int i = 0; i <mList.size(); i++) {
            ImageView iv = new ImageView(mContext);
            iv.setLayoutParams(new LayoutParams(imgWidth,imgHeight));
            if (i==0){
                ((LayoutParams)iv.getLayoutParams()).rightMargin=DisplayUtil.dip2px(mContext,8);
            }
            EasyGlide.getInstance().showImage(10,mList.get(i).image,iv,R.mipmap.home_zhuanqu_zhanwei);
            final int finalI = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeAreaBean bean = mList.get(finalI);
                    if (listener!=null)listener.onItemClickListener(bean);
                }
            });
            ll_area.addView(iv);
        }
    }
    /**
     * A single banner spans the full width and is one third of it in height.
     */
    private void  initOneArea(final List<HomeAreaBean> mList) {
        final int imgWidth=screenWidth;
        int imgHeight=(int)(screenWidth/3f);
        LayoutParams lp=new LayoutParams(imgWidth,imgHeight);
        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(lp);
        EasyGlide.getInstance().showImage(10,mList.get(0).image,iv,R.mipmap.home_zhuanqu_zhanwei);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeAreaBean bean = mList.get(0);
                if (listener!=null)listener.onItemClickListener(bean);
            }
        });
        ll_area.addView(iv);

    }
    public interface OnNavListener {
        void onItemClickListener(HomeAreaBean areaBean);
    }
}
