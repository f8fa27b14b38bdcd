/*
 * Binds a product row with its image, name and short description; the image loads through Glide
 * with a placeholder.
 */
package com.solveza.cxy.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsInfoBean;

/**
 * 商品分类右侧的商品adapter
 */
public class ClassifyGoodsAdapter extends BaseQuickAdapter<GoodsInfoBean, BaseViewHolder> {
    public ClassifyGoodsAdapter() {
        super(R.layout.item_promotion_goods_1);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfoBean item) {
        ImageView goodsImageView = helper.getView(R.id.promotion1_goods_image);
        // Crops the image to fill the view and caches the downloaded source on disk, so the same
        // URL is read from disk on rebinding.
        Glide.with(mContext).load(item.goods_image).placeholder(R.mipmap.pic_none).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(goodsImageView);
        helper.setText(R.id.text_pro1_goods_name, item.goods_name);
        helper.setText(R.id.text_pro1_goods_name, item.goods_name);
        helper.setText(R.id.text_pro1_goods_des, item.goods_jingle);
        //现价
        helper.setText(R.id.text_pro1_goods_price, "4");
        //原价
        helper.setText(R.id.text_pro1_goods_original_price, "5");
    }
}
