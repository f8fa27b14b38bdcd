/*
 * Shows each string of the list as an image, loaded through EasyGlide into iv_goods with pic_none
 * as the placeholder.
 */
package com.solveza.cxy.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.util.glide.EasyGlide;

import java.util.List;

public class GoodsStringPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public GoodsStringPicAdapter(List<String> data) {
        super(R.layout.item_goods_string_pic_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String strPic) {
        // No holder state is kept; each bind starts a new load into the recycled ImageView.
        EasyGlide.getInstance().showImage(strPic, (ImageView) helper.getView(R.id.iv_goods), R.mipmap.pic_none);
    }
}
