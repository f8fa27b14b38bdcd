/*
 * Shows two promotion parts on a goods detail page: a wrapping row of chip labels, one for each
 * string in the discount item's activity_desc, and a gift sentence built from the first string of
 * the gift item. Each constructor inflates the layout into this view. setData then shows or hides
 * each part on its own and fills it. When both items are present, setData adds top spacing above
 * the gift text. When only the gift is present, it centres the content block vertically instead.
 * Chips are cleared before they are rebuilt, so setData can be called more than once.
 */
package com.solveza.cxy.module.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsInfoBean;
import com.solveza.cxy.util.DisplayUtil;
import com.google.android.flexbox.FlexboxLayout;

public class GiftOffModuleView extends LinearLayout {
    private FlexboxLayout flexBoxLayout;
    private TextView tv_act_title, tv_send_gift;
    private LinearLayout ll_youhui_content;

    public GiftOffModuleView(Context context) {
        super(context);
        initView();
    }

    public GiftOffModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftOffModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gift_off_preferential, this, true);
        flexBoxLayout = view.findViewById(R.id.flexBoxLayout);
        tv_act_title = view.findViewById(R.id.tv_act_title);
        tv_send_gift = view.findViewById(R.id.tv_send_gift);
        ll_youhui_content = view.findViewById(R.id.ll_youhui_content);
    }

    public void setData(GoodsInfoBean.ActivityDescItem promoteSendGift, GoodsInfoBean.ActivityDescItem promoteYouhui) {
        if (promoteYouhui == null) {
            flexBoxLayout.setVisibility(GONE);
        } else {
            flexBoxLayout.setVisibility(VISIBLE);
            // Clearing first stops chips from an earlier setData call from piling up next to the
            // new ones.
            flexBoxLayout.removeAllViews();
            // Horizontal padding of 8dp, converted to pixels once and reused for every chip.
            int padding = DisplayUtil.dip2px(getContext(), 8);
            for (String act : promoteYouhui.activity_desc) {
                TextView textView = new TextView(getContext());
                // Each chip is 30dp tall and as wide as its text. The 4dp right and bottom margins
                // space chips along a row and between wrapped rows.
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(getContext(), 30));
                lp.rightMargin = DisplayUtil.dip2px(getContext(), 4);
                lp.bottomMargin = DisplayUtil.dip2px(getContext(), 4);
                textView.setLayoutParams(lp);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                textView.setTextSize(12);
                textView.setPadding(padding, 0, padding, 0);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.decrease_coupon_bg);
                textView.setText(act);
                flexBoxLayout.addView(textView);
            }
        }
        if (promoteSendGift == null) {
            tv_send_gift.setVisibility(GONE);
        } else {
            tv_send_gift.setVisibility(VISIBLE);
            // Only the first entry of activity_desc is used, so the gift item's list must hold at
            // least one element or get(0) throws.
            tv_send_gift.setText("今日实付" + promoteSendGift.activity_desc.get(0) + "，先到先得，赠完为止！");
            if (promoteYouhui != null) {
                // LayoutParams here is LinearLayout.LayoutParams, so the gift text's parent must
                // be a LinearLayout or the cast fails. requestLayout is needed because changing
                // the params object in place does not trigger a new layout by itself.
                LayoutParams sendGiftLp = (LayoutParams) tv_send_gift.getLayoutParams();
                sendGiftLp.topMargin = DisplayUtil.dip2px(getContext(), 10);
                tv_send_gift.requestLayout();
            } else {
                LayoutParams youhuiLp = (LayoutParams) ll_youhui_content.getLayoutParams();
                youhuiLp.gravity = Gravity.CENTER_VERTICAL;
                ll_youhui_content.requestLayout();
            }
        }
    }
}
