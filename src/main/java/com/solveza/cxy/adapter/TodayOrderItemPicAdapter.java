/*
 * Shows one picture per goods entry of a shop order. Images are loaded directly through Glide, not
 * through EasyGlide, and the same picture is used while loading and on failure.
 */
package com.solveza.cxy.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.ItemShopOrderBean;

public class TodayOrderItemPicAdapter extends BaseQuickAdapter<ItemShopOrderBean.OrderGoodsListBean, BaseViewHolder> {
    public TodayOrderItemPicAdapter() {
        super(R.layout.layout_item_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemShopOrderBean.OrderGoodsListBean item) {
        // pic_none is both the placeholder and the error image, so an empty or failing goods_image
        // shows the same fallback picture.
        Glide.with(mContext).load(item.goods_image).
                placeholder(R.mipmap.pic_none).
                error(R.mipmap.pic_none).
                into((ImageView) helper.getView(R.id.iv_pic));
    }

}
