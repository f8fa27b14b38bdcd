/*
 * Binds each fruit box to a row with its image, name, unit price, refundable amount and remaining
 * refundable count. The count is highlighted in red.
 */
package com.solveza.cxy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.FruitBoxBean;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.glide.EasyGlide;

public class FruitBoxRefundableAdapter extends BaseQuickAdapter<FruitBoxBean, BaseViewHolder> {

    public FruitBoxRefundableAdapter() {
        super(R.layout.item_refundable_box);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final FruitBoxBean fruitBox) {
        ImageView content = holder.getView(R.id.iv_fruit);
        EasyGlide.getInstance().showImage(0, fruitBox.fruit_box_image, content, R.mipmap.pic_none);
        holder.setText(R.id.tv_box_name, fruitBox.fruit_box_name);
        holder.setText(R.id.tv_box_single_price, "筐价：" + fruitBox.fruit_box_price + "元/个");
        holder.setText(R.id.tv_box_total_price, "可退筐额：" + fruitBox.can_box_amount + "元");
        TextView tv_left_can_return = holder.getView(R.id.tv_left_can_return);
        String str = "剩余可退：" + fruitBox.can_box_count;
        // The red span starts one past the full-width colon. In "剩余可退：3" the colon is at index 4,
        // so only index 5 to the end, the count, turns red.
        tv_left_can_return.setText(SpannableUtil.getFontColorSpan(str, str.indexOf("：") + 1, str.length(), "#FF0000"));
    }
}
