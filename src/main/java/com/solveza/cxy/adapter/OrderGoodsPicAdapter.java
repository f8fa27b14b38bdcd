/*
 * Shows one thumbnail for each goods item of an order. Each goods_image is loaded through
 * EasyGlide, with the pic_none drawable passed along with it, and the list to show is given at
 * construction.
 */
package com.solveza.cxy.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsSimpleBean;
import com.solveza.cxy.util.glide.EasyGlide;

import java.util.List;

public class OrderGoodsPicAdapter extends BaseQuickAdapter<GoodsSimpleBean, BaseViewHolder> {

    public OrderGoodsPicAdapter(@Nullable List<GoodsSimpleBean> data) {
        super(R.layout.order_item_goods_pic_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsSimpleBean item) {
        // BaseViewHolder caches looked-up views, so binding a recycled row again does not search
        // the layout a second time.
        ImageView imageView = helper.getView(R.id.iv_goods);
        EasyGlide.getInstance().showImage(item.goods_image, imageView, R.mipmap.pic_none);
    }
}
