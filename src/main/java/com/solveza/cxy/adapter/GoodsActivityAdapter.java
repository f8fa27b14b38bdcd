/*
 * Renders a goods item's activities as rows of three kinds, each kind inflating its own layout.
 * Promotion rows show the name and first description and open the activity URL when tapped.
 * Money-off rows wrap the first description in a fixed sentence. Activity rows show the name plus
 * one small tag per description.
 */
package com.solveza.cxy.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsInfoBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.netutil.NetUtil;

public class GoodsActivityAdapter extends BaseMultiItemQuickAdapter<GoodsInfoBean.ActivityDescItem, BaseViewHolder> {

    private static final int ITEM_TYPE_PROMOTINON = 1;
    private static final int ITEM_TYPE_ACTIVITY = 2;
    private static final int ITEM_TYPE_MANJIAN = 3;

    public GoodsActivityAdapter() {
        // Starts without data; items are supplied to the adapter later.
        super(null);
        // The layout names do not follow the constant numbers: ITEM_TYPE_ACTIVITY uses pro_3 and
        // ITEM_TYPE_MANJIAN uses pro_2.
        addItemType(ITEM_TYPE_PROMOTINON, R.layout.item_detail_pro_1);
        addItemType(ITEM_TYPE_ACTIVITY, R.layout.item_detail_pro_3);
        addItemType(ITEM_TYPE_MANJIAN, R.layout.item_detail_pro_2);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfoBean.ActivityDescItem item) {
        switch (helper.getItemViewType()) {
            case ITEM_TYPE_PROMOTINON: {
                helper.setText(R.id.text_promotion_name, item.activity_name);
                // Only the first description is used; with none, the description text is not set
                // on this bind.
                if (item.activity_desc != null && item.activity_desc.size() > 0) {
                    helper.setText(R.id.text_promotion_desc, item.activity_desc.get(0));
                }
                // The URL is captured per bind, and the listener is replaced each time, so a
                // recycled row opens its current item's URL.
                final String url = item.activity_url;
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = NetUtil.getIntentWithUrl(mContext, url);
                        mContext.startActivity(intent);
                    }
                });
            }
            break;
            case ITEM_TYPE_MANJIAN:
                helper.setText(R.id.text_money_off_tag, item.activity_name);
                if (item.activity_desc != null && item.activity_desc.size() > 0) {
                    // A first description X becomes "今日实付X，先到先得，赠完为止！".
                    helper.setText(R.id.text_money_off_content, "今日实付" + item.activity_desc.get(0) + "，先到先得，赠完为止！");
                }
                break;
            case ITEM_TYPE_ACTIVITY:

                helper.setText(R.id.tv_money_off, item.activity_name);
                LinearLayout ll_desc = helper.getView(R.id.ll_desc);
                // Tags from an earlier bind of this recycled row are removed before new ones are
                // added.
                ll_desc.removeAllViews();
                // Each tag gets 8dp horizontal and 1dp vertical padding, converted to pixels once
                // per bind.
                int padding = DisplayUtil.dip2px(mContext, 8);
                int padding1 = DisplayUtil.dip2px(mContext, 1);
                // The null check sits in the loop condition, so a null description list simply
                // adds no tags.
                for (int i = 0; item.activity_desc != null && i < item.activity_desc.size(); i++) {
                    TextView textView = new TextView(mContext);
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    textView.setTextSize(10);
                    textView.setPadding(padding, padding1, padding, padding1);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A 5dp right margin separates neighbouring tags.
                    params.setMargins(0, 0, DisplayUtil.dip2px(mContext, 5), 0);
                    textView.setLayoutParams(params);
                    textView.setBackgroundResource(R.mipmap.man_yiqian);
                    textView.setText(item.activity_desc.get(i));
                    ll_desc.addView(textView);
                }
                break;
        }

    }
}
