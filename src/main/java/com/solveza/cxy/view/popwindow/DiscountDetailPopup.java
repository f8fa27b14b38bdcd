/*
 * Partly shadowed popup that lists the discounts of an order confirmation, each read from a
 * ConfirmOrderTotalAmountBean and shown as a negative amount after a ¥ sign. The delivery type
 * given to the constructor decides whether the shipping-coupon row appears. When the content is
 * set up, views are looked up, filled and wired in that order, and every dismiss notifies the
 * OnAfterDismissListener.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.ConfirmOrderTotalAmountBean;
import com.solveza.cxy.view.xpopup.impl.PartShadowPopupView;

public class DiscountDetailPopup extends PartShadowPopupView {

    private ImageView iv_close;
    private TextView tv_discount_amounts;
    private TextView tv_shipping_amounts;
    private TextView tv_red_amounts;
    private TextView tv_gold_discount_amounts;
    private TextView tv_reach_discount;
    private TextView tv_total_discount_amounts;
    private ConstraintLayout constraint_shipping_coupon_container;

    private OnAfterDismissListener listener;
    /**
     * setData reads this without a null check, so the constructor must be given a bean.
     */
    private ConfirmOrderTotalAmountBean bean;
    private String deliveryType;

    public void setDismissListener(OnAfterDismissListener listener) {
        this.listener = listener;
    }

    public DiscountDetailPopup(Context context, ConfirmOrderTotalAmountBean bean, String deliveryType) {
        super(context);
        this.bean = bean;
        this.deliveryType = deliveryType;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();

        // setData and setListener use the fields that initView finds, so this order must be kept.
        initView();
        setData();
        setListener();
    }

    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_discount_amounts = (TextView) findViewById(R.id.tv_discount_amounts);
        tv_shipping_amounts = (TextView) findViewById(R.id.tv_shipping_amounts);
        tv_red_amounts = (TextView) findViewById(R.id.tv_red_amounts);
        tv_reach_discount = (TextView) findViewById(R.id.tv_reach_discount);
        tv_gold_discount_amounts = (TextView) findViewById(R.id.tv_gold_discount_amounts);
        tv_total_discount_amounts = (TextView) findViewById(R.id.tv_total_discount_amounts);
        constraint_shipping_coupon_container =
                (ConstraintLayout) findViewById(R.id.constraint_shipping_coupon_container);
    }

    private void setData() {
        // Each amount is inserted as text after "-¥", so a value of 12.5 shows as "-¥12.5"; no
        // rounding or sign handling is done here.
        tv_discount_amounts.setText(String.format("-¥%s", bean.goods_discount_amount));

        tv_red_amounts.setText(String.format("-¥%s", bean.rpacket_discount_amount));
        tv_gold_discount_amounts.setText(String.format("-¥%s", bean.can_use_pd_amount));

        tv_reach_discount.setText(String.format("-¥%s", bean.reduction_discount_amount));

        tv_total_discount_amounts.setText(String.format("-¥%s", bean.platform_discount_amount));

        // "isnot_dlyp" shows the shipping-coupon row with its amount. "is_community" fills in the
        // amount but hides the row. Any other value, null included, hides the row without setting
        // the text.
        if ("isnot_dlyp".equals(deliveryType) || "is_community".equals(deliveryType)) {
            constraint_shipping_coupon_container.setVisibility("isnot_dlyp".equals(deliveryType) ?  View.VISIBLE : View.GONE);
            tv_shipping_amounts.setText(String.format("-¥%s", bean.shipping_coupon_discount_amount));
        } else {
            constraint_shipping_coupon_container.setVisibility(View.GONE);
        }


    }

    private void setListener() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Overrides dismiss rather than onDismiss, so the listener runs right after every dismiss call
     * made through this class, the close button included.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_discount_detail_layout;
    }

    public interface OnAfterDismissListener{
        void onDismiss();
    }
}
