/*
 * Binds promotion reductions in two layouts chosen by item view type. Type 1 rows show the amount,
 * a description and a selected or unselected mark. Type 0 rows show the same amount and
 * description plus a reason text. BaseMultiItemQuickAdapter takes each row's type from the
 * ReductionItem itself.
 */
package com.solveza.cxy.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.Discount;

/**
 * 选择优惠满减 Adapter
 *
 */
public class SelectPromotionAdapter extends BaseMultiItemQuickAdapter<Discount.ReductionItem, BaseViewHolder> {

    public SelectPromotionAdapter() {
        // Starts with no data list, which is supplied later through the base adapter.
        super(null);
        addItemType(1, R.layout.item_select_promotion);
        addItemType(0, R.layout.item_promotion_unable);
    }

    @Override
    protected void convert(BaseViewHolder holder, Discount.ReductionItem item) {
        switch (holder.getItemViewType()) {
            case 1:
                holder.setText(R.id.text_promotion_money, item.reduction_amount);
                holder.setText(R.id.tv_promotion_desc, item.activity_type_goods_label + item.condition_str);
                // check only swaps the mark image between the selected and unselected icons.
                if (item.check) {
                    holder.setImageResource(R.id.image_promotion_state, R.mipmap.duihao);
                } else {
                    holder.setImageResource(R.id.image_promotion_state, R.mipmap.weixuan);
                }
                break;
            case 0://不可用
                holder.setText(R.id.text_promotion_money, item.reduction_amount);
                holder.setText(R.id.tv_promotion_desc, item.activity_type_goods_label + item.condition_str);
                // Without reasons the description text is shown in the reason field
                StringBuilder reason1 = new StringBuilder(item.activity_type_goods_label + item.condition_str);
                if (item.reason != null && item.reason.size() > 0) {
                    // When reasons exist they replace the fallback text entirely and are joined
                    // one per line, so [a, b] gives "a\nb".
                    reason1 = new StringBuilder();
                    for (int i = 0; i < item.reason.size(); i++) {
                        reason1.append(item.reason.get(i));
                        if (i != item.reason.size() - 1) {
                            reason1.append("\n");
                        }
                    }
                }
                holder.setText(R.id.text_pro_unable_reason, reason1.toString());
                break;

        }
    }
}
