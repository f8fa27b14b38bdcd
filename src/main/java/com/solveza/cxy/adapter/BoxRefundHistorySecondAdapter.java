/*
 * Binds one box line inside a refund application, with its image, shown with a default while it
 * loads or when missing, its name and its count; the one-level-up adapter fills it.
 */
package com.solveza.cxy.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.BoxRefundHistoryBean;
import com.solveza.cxy.util.glide.EasyGlide;

/**
 * des 瓦退历史记录界面（二级）adapter
 */
public class BoxRefundHistorySecondAdapter extends BaseQuickAdapter<BoxRefundHistoryBean.LineBean, BaseViewHolder> {

    public BoxRefundHistorySecondAdapter() {
        super(R.layout.refund_box_second_history_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BoxRefundHistoryBean.LineBean item) {
        ImageView iv_fruit = helper.getView(R.id.iv_fruit);
        EasyGlide.getInstance().showImage(item.fruit_box_image_url, iv_fruit, R.mipmap.pic_none);
        helper.setText(R.id.tv_name, item.fruit_box_name);
        helper.setText(R.id.tv_box_amounts, item.box_count);
    }
}
