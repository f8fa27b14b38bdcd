/*
 * Shows goods categories as image-and-name tiles. The tile whose gc_id matches the id set through
 * setGcId gets orange text and an orange border; every other tile is gray.
 */
package com.solveza.cxy.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsClassBean;
import com.solveza.cxy.util.glide.EasyGlide;

public class SearchGoodsClassAdapter extends BaseQuickAdapter<GoodsClassBean, BaseViewHolder> {
    private String gc_id;

    public SearchGoodsClassAdapter() {
        super(R.layout.item_search_class);
    }

    /**
     * Does not redraw, so tiles already bound keep their highlight until they are rebound.
     */
    public void setGcId(String gc_id) {
        this.gc_id = gc_id;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsClassBean item) {
        ImageView itemImage = helper.getView(R.id.iv_class);
        EasyGlide.getInstance().showImage(2, item.gb_image,itemImage,R.mipmap.classify_default_re);

        LinearLayout ll_container = helper.getView(R.id.ll_container);
        TextView tv_class = helper.getView(R.id.tv_class);
        tv_class.setText(item.gc_name);
        // equals is called on item.gc_id, so each bean needs a non-null gc_id; a null selection
        // highlights no tile.
        if (item.gc_id.equals(gc_id)) {
            tv_class.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryOrange));
            ll_container.setBackgroundResource(R.drawable.shape_search_class_border_orange);
        } else {
            tv_class.setTextColor(ContextCompat.getColor(mContext, R.color.black_2a));
            ll_container.setBackgroundResource(R.drawable.shape_search_class_border_gray);
        }
    }


}
