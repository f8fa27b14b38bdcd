/*
 * Binds each goods comment: author, star score, text, a time converted from seconds, and a grid of
 * thumbnails three per row. Tapping a thumbnail gathers every large-image URL of that comment into
 * a list and opens the image viewer at the tapped index. A 500 ms guard drops repeat taps.
 * lastClickTime and mPicList are shared by all rows, not held per comment.
 */
package com.solveza.cxy.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsImageDetailActivity;
import com.solveza.cxy.bean.GoodsCommentItemBean;
import com.solveza.cxy.util.DateTimeUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.view.ClipedRoundRelativeLayout;
import com.solveza.cxy.view.FiveStarView;

import java.util.ArrayList;

public class GoodsCommentAdapter extends BaseQuickAdapter<GoodsCommentItemBean, BaseViewHolder> {

    public GoodsCommentAdapter() {
        super(R.layout.item_goods_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCommentItemBean item) {
        helper.setText(R.id.tv_name, item.geval_frommembername);
        FiveStarView fiveStarView = helper.getView(R.id.commentStar);
        fiveStarView.setStar(item.geval_scores);
        helper.setText(R.id.tv_comment_content, item.geval_content);
        // geval_addtime is in seconds; multiplying by 1000L turns it into milliseconds in long
        // arithmetic, avoiding int overflow.
        helper.setText(R.id.tv_time, DateTimeUtil.msToFormat(item.geval_addtime * 1000L, "yyyy-MM-dd HH:mm:ss"));
        GridLayout gridLayout = helper.getView(R.id.container_image_gl);
        if (item.geval_image != null && item.geval_image.size() > 0) {
            gridLayout.setVisibility(View.VISIBLE);
            // Thumbnails from an earlier bind of this recycled row are cleared before rebuilding.
            gridLayout.removeAllViews();
            int space = DisplayUtil.dip2px(mContext, 10);
            // Tile side is the screen width minus four 10dp gaps, divided by three. On a 1080px
            // screen where 10dp is 30px, this gives (1080 − 120) / 3 = 320px.
            int width = (mContext.getResources().getDisplayMetrics().widthPixels - 4 * space);
            int w = width / 3;
            for (int i = 0; i < item.geval_image.size(); i++) {
                GoodsCommentItemBean.GevalImageBean imageBean = item.geval_image.get(i);
                ClipedRoundRelativeLayout clipedRoundRelativeLayout = new ClipedRoundRelativeLayout(mContext);
                ImageView imageView = new ImageView(mContext);
                // The tag carries the image index to the click handler, which opens the viewer at
                // that index.
                imageView.setTag(R.id.image_id, i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //图片列表
                        long clickTime = System.currentTimeMillis();
                        // A tap within 500 ms of the last accepted tap is ignored, whichever
                        // comment it came from.
                        if ((clickTime - lastClickTime) < 500) return;
                        lastClickTime = clickTime;
                        // The one list is reused: it is rebuilt from this comment's images on
                        // every accepted tap.
                        if (mPicList == null) {
                            mPicList = new ArrayList<>();
                        } else {
                            mPicList.clear();
                        }
                        for (int j = 0; j < item.geval_image.size(); j++) {
                            mPicList.add(item.geval_image.get(j).big);
                        }
                        Integer idx = (Integer) v.getTag(R.id.image_id);
                        Intent intent = new Intent(mContext, GoodsImageDetailActivity.class);
                        intent.putExtra("geval_image", mPicList);
                        intent.putExtra("geval_image_index", idx);
                        intent.putExtra("from", "geval_image");
                        UiUtil.startActivityByImageMove(mContext, intent, (ImageView) v);
                    }
                });
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                EasyGlide.getInstance().showImage(0, imageBean.small, imageView, R.mipmap.pic_none);

                // Image i goes to row i/3, column i%3; image 4, for example, lands in row 1,
                // column 1.
                GridLayout.Spec rowSpec = GridLayout.spec(i / 3);
                GridLayout.Spec columnSpac = GridLayout.spec(i % 3);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpac);
                // In the first row only columns 0 and 1 get a right gap. In later rows every
                // column, the third included, gets a top gap and a right gap.
                if ((i % 3) < 2 && (i / 3) == 0) {
                    layoutParams.setMargins(0, 0, space, 0);
                } else if ((i / 3) > 0 && (i % 3) <= 2) {
                    layoutParams.setMargins(0, space, space, 0);
                }
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                clipedRoundRelativeLayout.addView(imageView);
                // A full-size overlay drawn with class_item_image_back is stacked above the image
                // inside the rounded container.
                View v = new View(mContext);
                v.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                v.setBackgroundResource(R.drawable.class_item_image_back);
                clipedRoundRelativeLayout.addView(v);
                clipedRoundRelativeLayout.setLayoutParams(layoutParams);
                // Width and height are set on the grid params after they are assigned, making each
                // tile a w-by-w square.
                clipedRoundRelativeLayout.getLayoutParams().width = w;
                clipedRoundRelativeLayout.getLayoutParams().height = w;
                gridLayout.addView(clipedRoundRelativeLayout);
            }
        } else {
            gridLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Shared by every row's click handler for the tap guard and the URL list passed to the viewer.
     */
    private long lastClickTime;
    private ArrayList<String> mPicList;
}
