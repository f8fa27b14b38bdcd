/*
 * Shows a list of goods images, each loaded through EasyGlide from GoodImageInfo.goods_image with
 * pic_none passed along. It starts with no data, so items must be supplied later through the base
 * adapter.
 */
package com.solveza.cxy.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodImageInfo;
import com.solveza.cxy.util.glide.EasyGlide;

public class PicAdapter extends BaseQuickAdapter<GoodImageInfo, BaseViewHolder> {

    public PicAdapter() {
        super(R.layout.layout_item_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodImageInfo item) {
        ImageView imageView = helper.getView(R.id.iv_pic);
        // Uses the EasyGlide overload that takes an extra int before the URL, the same call
        // PicStrAdapter makes.
        EasyGlide.getInstance().showImage(5, item.goods_image, imageView, R.mipmap.pic_none);
    }

}
