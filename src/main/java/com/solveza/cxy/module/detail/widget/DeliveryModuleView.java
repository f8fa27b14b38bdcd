/*
 * Shows a goods detail page's delivery options as four rule blocks: presale, home delivery,
 * platform pickup and community point pickup. setData chooses which blocks are visible and fills
 * their time text from the detail info and its delivery explanation. Tapping a block opens a rule
 * popup. Each popup is built on its first tap and cached in a field, so its content comes from the
 * deliveryBean present at that tap, and a later setData does not rebuild it. Taps before setData,
 * or when delivery_explain is null, do nothing.
 */
package com.solveza.cxy.module.detail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsDetailInfo;
import com.solveza.cxy.bean.GoodsInfoBean;
import com.solveza.cxy.view.popwindow.CommonRulePopup;
import com.solveza.cxy.view.widget.DeliveryRuleBlock;
import com.solveza.cxy.view.xpopup.XPopup;

public class DeliveryModuleView extends LinearLayout {


    private DeliveryRuleBlock drb_pre;
    private DeliveryRuleBlock drb_send;
    private DeliveryRuleBlock drb_pick;
    private DeliveryRuleBlock drb_point_pick;
    /**
     * Kept so the home-delivery popup can choose between the separate-delivery rule and the
     * standard rule.
     */
    private GoodsDetailInfo mGoodsDetailInfo;
    private GoodsDetailInfo.DeliveryBean deliveryBean;

    private CommonRulePopup preSellRulePop;
    private CommonRulePopup alonePop;
    private CommonRulePopup pointPickRulePop;
    private CommonRulePopup pickRulePop;

    public DeliveryModuleView(Context context) {
        super(context);
        initView();
    }

    public DeliveryModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DeliveryModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.delivery_module_view, this, true);
        drb_send = view.findViewById(R.id.drb_send);
        drb_pick = view.findViewById(R.id.drb_pick);
        drb_point_pick = view.findViewById(R.id.drb_point_pick);
        drb_pre = view.findViewById(R.id.drb_pre);

        drb_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendDialog();
            }
        });

        drb_pick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlatPickDialog();
            }
        });

        drb_point_pick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPointPickDialog();
            }
        });

        drb_pre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreSellDialog();
            }
        });
    }

    private void showPreSellDialog() {
        if (deliveryBean == null) {
            return;
        }
        // The popup is created once and reused, so its rule content is fixed at the first tap.
        if (preSellRulePop == null) {
            preSellRulePop = new CommonRulePopup(getContext(), deliveryBean.presell_rule);
        }
        XPopup.get(getContext()).asCustom(preSellRulePop).show();
    }

    private void showPointPickDialog() {
        // Point pickup needs both the community text and its rule; if either is missing, the tap
        // is ignored.
        if (deliveryBean == null || TextUtils.isEmpty(deliveryBean.community) || deliveryBean.community_rule == null) {
            return;
        }
        if (pointPickRulePop == null) {
            pointPickRulePop = new CommonRulePopup(getContext(), deliveryBean.community_rule);
        }
        XPopup.get(getContext()).asCustom(pointPickRulePop).show();
    }

    private void showSendDialog() {
        if (deliveryBean == null) {
            return;
        }
        if (alonePop == null) {
            // is_alone_delivery equal to 1 picks the separate-delivery rule; any other value picks
            // the standard rule. Both cases share this one cached popup.
            alonePop = new CommonRulePopup(getContext(), mGoodsDetailInfo.is_alone_delivery == 1 ? deliveryBean.alone_delivery_rule : deliveryBean.delivery_rule);
        }
        XPopup.get(getContext()).asCustom(alonePop).show();
    }

    private void showPlatPickDialog() {
        if (deliveryBean == null) {
            return;
        }
        if (pickRulePop == null) {
            pickRulePop = new CommonRulePopup(getContext(), deliveryBean.dlyp_rule);
        }
        XPopup.get(getContext()).asCustom(pickRulePop).show();
    }


    /**
     * detailInfo and its goods_info must be non-null; delivery_explain may be null.
     */
    public void setData(GoodsDetailInfo detailInfo) {
        mGoodsDetailInfo = detailInfo;
        GoodsInfoBean goods_info = detailInfo.goods_info;
        deliveryBean = detailInfo.delivery_explain;
        // A presale item shows only the presale block and hides the other three, whatever the
        // delivery data holds.
        if (goods_info.is_presell == 1) {
            drb_pre.setVisibility(VISIBLE);
            drb_send.setVisibility(GONE);
            drb_pick.setVisibility(GONE);
            drb_point_pick.setVisibility(GONE);

            // With no presale date, the presale block keeps whatever time text it already had.
            if (!TextUtils.isEmpty(goods_info.presell_deliverdate_date)) {
                drb_pre.setDeliveryTime("现在购买，" + goods_info.presell_deliverdate_date + "送达");
            }
        } else {
            drb_pre.setVisibility(GONE);
            // is_only_dlyp equal to 1 hides home delivery. Platform pickup is always shown for
            // items that are not presale.
            if (mGoodsDetailInfo.is_only_dlyp == 1) {
                drb_send.setVisibility(GONE);
            } else {
                drb_send.setVisibility(VISIBLE);
            }
            drb_pick.setVisibility(VISIBLE);

            // When deliveryBean is null, the visible blocks keep their old text, and the
            // point-pickup block keeps its earlier visibility.
            if (deliveryBean != null) {
                if (detailInfo.is_alone_delivery == 1) {
                    drb_send.setTitle("单独配送");
                    // The time text is the delivery value followed by a fixed arrival suffix; a
                    // null value shows as "null".
                    drb_send.setDeliveryTime(deliveryBean.alone_delivery + "送达");
                } else {
                    drb_send.setDeliveryTime(deliveryBean.delivery + "送达");
                }
                drb_pick.setDeliveryTime(deliveryBean.dlyp + "可自提");
                if (!TextUtils.isEmpty(deliveryBean.community)) {
                    drb_point_pick.setVisibility(VISIBLE);
                    drb_point_pick.setDeliveryTime(deliveryBean.community);
                } else {
                    drb_point_pick.setVisibility(GONE);
                }

            }
        }
    }
}
