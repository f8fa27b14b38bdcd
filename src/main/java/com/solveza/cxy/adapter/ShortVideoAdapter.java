/*
 * Binds short-video cells in a grid whose column count is given at construction. Each cell's width
 * is the display width, less a fixed inset, divided by the column count. The cell height keeps a
 * fixed 15.5:11.6 ratio to that width and is computed once in the constructor. Deleted videos show
 * a default image and a marker view instead of their cover.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.ShortVideoBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.glide.EasyGlide;

public class ShortVideoAdapter extends BaseQuickAdapter<ShortVideoBean, BaseViewHolder> {
    /**
     * Width and height are fixed per adapter instance. space and between are only stored, and the
     * two-argument constructor leaves them at 0.
     */
    private int width, height, space, between, spanCount;

    public ShortVideoAdapter(Context context, int space, int between, int spanCount) {
        super(R.layout.item_video_layout);
        this.space = space;
        this.between = between;
        this.spanCount = spanCount;
        // spanCount must be assigned before itemWidth runs, because itemWidth divides by it.
        this.width = itemWidth(context);
        // Keeps the 15.5:11.6 aspect ratio. For example, a width of 348 gives 348 * 15.5 / 11.6 =
        // 465.
        this.height = (int) (width * 15.5 / 11.6);
    }

    public ShortVideoAdapter(Context context, int spanCount) {
        super(R.layout.item_video_layout);
        this.spanCount = spanCount;
        this.width = itemWidth(context);
        this.height = (int) (width * 15.5 / 11.6);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortVideoBean item) {
        // Every bound cell is forced to the precomputed height, whatever the layout file declares.
        helper.itemView.getLayoutParams().height = height;
        helper.setText(R.id.tv_like, item.like_count + "");
        ImageView iv_cover = helper.getView(R.id.iv_cover);
        ImageView iv_pt = helper.getView(R.id.iv_pt);
        // For a deleted video, the cover is replaced by a local drawable and iv_pt is shown.
        // Otherwise the cover loads from item.cover and iv_pt is hidden, so recycled cells reset
        // correctly.
        if (item.is_delete) {
            iv_cover.setImageResource(R.drawable.video_default);
            iv_pt.setVisibility(View.VISIBLE);
        } else {
            EasyGlide.getInstance().showImage(5, item.cover, (ImageView) helper.getView(R.id.iv_cover));
            iv_pt.setVisibility(View.GONE);
        }
    }

    private int itemWidth(Context context) {
        // A spanCount of 0 makes this integer division throw ArithmeticException.
        return (DisplayUtil.displayWidth(context) - DisplayUtil.dip2px(context, 18)) / spanCount;
    }
}
