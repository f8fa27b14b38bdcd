/*
 * Binds refund orders caused by weight adjustment into item_adjust_weight_refund rows. Each row
 * shows the first goods entry's image, name, spec, weighed total and reduction in 斤, plus the
 * store, the status, the date and the refund amount.
 */
package com.solveza.cxy.adapter;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.RefundOrderBean;
import com.solveza.cxy.util.glide.EasyGlide;

public class AdjustWeightRefundAdapter extends BaseQuickAdapter<RefundOrderBean, BaseViewHolder> {
    public AdjustWeightRefundAdapter() {
        super(R.layout.item_adjust_weight_refund);
    }

    @Override
    protected void convert(BaseViewHolder holder, RefundOrderBean item) {
        // When order_goods_list is null or empty, the goods image is reset to the placeholder and the
        // name, spec and weight views are cleared for this row.
        if (item.order_goods_list != null && !item.order_goods_list.isEmpty()) {
            // Only the first goods entry is shown, even when the order holds several.
            RefundOrderBean.RefundGoodsBean goodsBean = item.order_goods_list.get(0);
            EasyGlide.getInstance().showImage(goodsBean.goods_image, (ImageView) holder.getView(R.id.iv_goods), R.mipmap.pic_none);
            holder.setText(R.id.tv_goods_name, goodsBean.goods_name);
            holder.setText(R.id.tv_spec,goodsBean.goods_number);
            // The weight is inserted as is: a goods_weight of 12.5 gives "称重总重量：12.5斤", and a
            // diff_goods_weight of 0.5 gives "(调减0.5斤)".
            holder.setText(R.id.tv_weight, String.format("称重总重量：%s斤", goodsBean.goods_weight));
            holder.setText(R.id.tv_adjust, String.format("(调减%s斤)", goodsBean.diff_goods_weight));
        } else {
            holder.setImageResource(R.id.iv_goods, R.mipmap.pic_none);
            holder.setText(R.id.tv_goods_name, "");
            holder.setText(R.id.tv_spec, "");
            holder.setText(R.id.tv_weight, "");
            holder.setText(R.id.tv_adjust, "");
        }
        holder.setText(R.id.tv_store_name, item.store_name);
        // A highlight of 0 gives gray, and any other value gives the primary color.
        holder.setTextColor(R.id.tv_order_status, ContextCompat.getColor(mContext, item.highlight == 0 ? R.color.colorFontGray : R.color.colorPrimary));
        holder.setText(R.id.tv_order_status, item.state_str);
        holder.setText(R.id.tv_date, item.add_time);
        holder.setText(R.id.tv_refund_money, String.format("退款金额：¥%s", item.refund_amount));
    }
}
