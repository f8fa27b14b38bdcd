/*
 * Shows shipping coupons in one of three modes fixed at construction. Mode 1 shows a selection
 * mark. Mode 2 shows a use button that opens MainActivity on tab 2 and finishes the current
 * Activity. Any other value shows the coupon dimmed with a used or expired icon. In modes 1 and 2
 * the last row also links to the expired-coupons page. Every row shows the name, amount, end date
 * and a rule link that opens a popup of the template's rule lines.
 */
package com.solveza.cxy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.ExpireShipCouponActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.bean.ShipCouponBean;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.view.popwindow.ShipCouponRulePopup;
import com.solveza.cxy.view.xpopup.XPopup;

import java.util.List;

public class ShipCouponAdapter extends BaseQuickAdapter<ShipCouponBean, BaseViewHolder> {

    /**
     * Holds the most recently shown rule popup and is replaced on each rule tap.
     */
    private ShipCouponRulePopup mPop;

    private int type;//1选择 2去使用 3失效

    public ShipCouponAdapter(int type) {
        super(R.layout.item_ship_coupon);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShipCouponBean item) {
        ImageView iv_choose = helper.getView(R.id.iv_choose);
        ImageView iv_lose = helper.getView(R.id.iv_lose);
        TextView tv_use = helper.getView(R.id.tv_use);
        TextView tv_lookAll = helper.getView(R.id.tv_view_expire);
        TextView tv_rule = helper.getView(R.id.tv_rule);
        //设置状态
        if (type == 1) {
            iv_choose.setVisibility(View.VISIBLE);
            tv_use.setVisibility(View.GONE);
            iv_lose.setVisibility(View.GONE);
            // is_select 1 marks the coupon as chosen, and any other value shows the unselected
            // mark.
            iv_choose.setImageResource(item.is_select == 1 ? R.mipmap.choice_h : R.mipmap.weixuan);
        } else if (type == 2) {
            iv_choose.setVisibility(View.GONE);
            tv_use.setVisibility(View.VISIBLE);
            iv_lose.setVisibility(View.GONE);
            tv_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAllClassifyPage();
                }
            });
        } else {
            // The expired mode never shows the expired-page link, so it is hidden here and the
            // last-row check below is skipped.
            tv_lookAll.setVisibility(View.GONE);
            tv_use.setVisibility(View.GONE);
            iv_choose.setVisibility(View.GONE);
            iv_lose.setVisibility(View.VISIBLE);
            // use_state 2 picks the sy icon, and any other value picks gq.
            iv_lose.setImageResource(item.use_state == 2 ? R.mipmap.sy : R.mipmap.gq);
            // type never changes for an adapter, so rows here are never rebound in modes 1 or 2,
            // and the 0.6 alpha needs no reset.
            helper.itemView.setAlpha(0.6f);
        }

        //去查看
        if (type == 1 || type == 2) {
            // Only the final row shows the link, for example index 4 of 5 rows. Every other row
            // hides it, because a recycled row may have been the last one.
            if (helper.getAdapterPosition() == mData.size() - 1) {
                tv_lookAll.setVisibility(View.VISIBLE);
                tv_lookAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startShipCouponPage();
                    }
                });
            } else {
                tv_lookAll.setVisibility(View.GONE);
            }
        }
        helper.setText(R.id.tv_coupon_name, item.shipping_coupon_template_name);
        helper.setText(R.id.tv_amounts, SpannableUtil.getSizeSpan("¥" + item.coupon_price, 0, 1, 15));
        helper.setText(R.id.tv_expire, String.format("有效期至%s", item.end_time));
        tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRulePop(item);
            }
        });
    }

    /**
     * 展示使用规则
     */
    private void showRulePop(ShipCouponBean bean) {
        List<String> shipping_coupon_template_desc = bean.shipping_coupon_template_desc;
        // The popup is built and shown only when the coupon has rule lines.
        if (shipping_coupon_template_desc != null && !shipping_coupon_template_desc.isEmpty()) {
            mPop = new ShipCouponRulePopup(mContext, shipping_coupon_template_desc,"使用规则");
            XPopup.get(mContext).asCustom(mPop).show();
        }
    }

    /**
     * mContext must be an Activity, because the cast throws ClassCastException otherwise.
     * Finishing after startActivity removes the coupon page from the back stack.
     */
    private void startAllClassifyPage() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("tab", 2);
        mContext.startActivity(intent);
        ((Activity)mContext).finish();
    }

    private void startShipCouponPage() {
        ExpireShipCouponActivity.startActivity(mContext);
    }
}
