/*
 * Shows a horizontal strip of order goods pictures. The list is supplied at construction, and each
 * cell loads one image with a fallback picture.
 */
package com.solveza.cxy.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.TodayOrderBean;
import com.solveza.cxy.util.glide.EasyGlide;

import java.util.List;

public class TodayOrderGoodsPicAdapter extends BaseQuickAdapter<TodayOrderBean.OrderGoodsBean, BaseViewHolder> {
    public TodayOrderGoodsPicAdapter(List<TodayOrderBean.OrderGoodsBean> list) {
        // The list is handed straight to the base adapter, which uses it as its data.
        super(R.layout.order_item_goods_pic_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayOrderBean.OrderGoodsBean item) {
        // This overload is called without a corner radius, unlike the size-10 calls in the other
        // adapters.
        EasyGlide.getInstance().showImage(item.goods_image, (ImageView) helper.getView(R.id.iv_goods), R.mipmap.pic_none);
    }
}
