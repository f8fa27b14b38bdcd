/*
 * Shows the goods images of a ValidOrderBean with the same item layout and the same EasyGlide call
 * as PicAdapter. It differs only in its item type and in taking the initial list when it is
 * constructed.
 */
package com.solveza.cxy.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.ValidOrderBean;
import com.solveza.cxy.util.glide.EasyGlide;

import java.util.List;

public class PicStrAdapter extends BaseQuickAdapter<ValidOrderBean.GoodsImgBean, BaseViewHolder> {

    public PicStrAdapter(@Nullable List<ValidOrderBean.GoodsImgBean> data) {
        super(R.layout.layout_item_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ValidOrderBean.GoodsImgBean item) {
        // iv_pic is the image view of layout_item_pic, the layout PicAdapter also inflates.
        ImageView imageView = helper.getView(R.id.iv_pic);
        EasyGlide.getInstance().showImage(5, item.goods_image, imageView, R.mipmap.pic_none);
    }

}
