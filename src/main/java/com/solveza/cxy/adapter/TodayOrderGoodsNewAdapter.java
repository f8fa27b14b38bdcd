/*
 * Binds one goods line inside an order detail store section. The line shows the picture, a tagged
 * name, an optional spec text, the price and the quantity. When the item has a fruit box, an extra
 * row shows the box name and price, with a highlighted price part and the same quantity.
 */
package com.solveza.cxy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.TodayOrderDetailNewBean;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;

public class TodayOrderGoodsNewAdapter extends BaseQuickAdapter<TodayOrderDetailNewBean.OrderBean.OrderGoodsBean, BaseViewHolder> {

    public TodayOrderGoodsNewAdapter() {
        super(R.layout.item_today_new_order_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayOrderDetailNewBean.OrderBean.OrderGoodsBean item) {
        EasyGlide.getInstance().showImage(10, item.goods_image, (ImageView) helper.getView(R.id.iv_goods), R.mipmap.pic_none);
        // The grade and the name are combined into one TextView by UiUtil.setTagName.
        UiUtil.setTagName((TextView) helper.getView(R.id.tv_goods_name), item.goods_grade, item.goods_name);
        // An empty goods_number hides the spec text entirely. This follows the same show/GONE
        // pattern used elsewhere in these adapters.
        if (TextUtils.isEmpty(item.goods_number)) {
            helper.setGone(R.id.tv_goods_info, false);
        } else {
            helper.setGone(R.id.tv_goods_info, true);
            helper.setText(R.id.tv_goods_info, item.goods_number);
        }
        helper.setText(R.id.tv_price, "¥" + item.goods_price);
        helper.setText(R.id.tv_goods_num, "x" + item.goods_num);
        LinearLayout llBox = helper.getView(R.id.ll_box);
        TextView tv_box_info = helper.getView(R.id.tv_box_info);
        // A null fruit_box hides the whole box row, so recycled lines never show a stale box.
        if (null != item.fruit_box) {
            llBox.setVisibility(View.VISIBLE);
            // The box name and price fill the placeholders of the confirm_fruit_box resource
            // string, in that order.
            String box_name = String.format(mContext.getString(R.string.confirm_fruit_box), item.fruit_box.fruit_box_name, item.fruit_box.fruit_box_price);
            // The red span runs from the first "(" (the box price) to the end of the text.
            tv_box_info.setText(SpannableUtil.getFontColorSpan(box_name, box_name.indexOf("("), box_name.length(), "#FF0000"));
            // One box is counted per unit bought, so the box quantity mirrors goods_num.
            helper.setText(R.id.tv_box_amounts, "x "+item.goods_num);
        } else {
            llBox.setVisibility(View.GONE);
        }
    }
}
