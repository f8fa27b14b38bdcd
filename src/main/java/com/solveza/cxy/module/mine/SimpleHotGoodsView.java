/*
 * Shows one ranked hot-goods tile: a rank badge, the goods image, a status flag, the price and the
 * daily sales. setGoodsInfo fills the views from a GoodsListBean and keeps it, and the click
 * handler set in initView uses that bean to open the goods detail screen with an image transition.
 */
package com.solveza.cxy.module.mine;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.bean.GoodsListBean;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;

public class SimpleHotGoodsView extends LinearLayout {

    private ImageView iv_rank;
    private ImageView iv_goods;
    private TextView tv_goods_flag;
    private TextView tv_price;
    private TextView tv_sale;

    public SimpleHotGoodsView(Context context) {
        super(context);
        initView();
    }


    public SimpleHotGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleHotGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_hot_goods_view, this, true);
        iv_rank = view.findViewById(R.id.iv_rank);
        iv_goods = view.findViewById(R.id.iv_goods);
        tv_goods_flag = view.findViewById(R.id.tv_goods_flag);
        tv_price = view.findViewById(R.id.tv_price);
        tv_sale = view.findViewById(R.id.tv_sale);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setGoodsInfo has been called are ignored.
                if (goodsInfoBean == null) return;

                Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                intent.putExtra("goods_id", goodsInfoBean.goods_id);
                intent.putExtra("goods_image_url", goodsInfoBean.goods_image);
                // The page extra is the simple class name, "SimpleHotGoodsView".
                intent.putExtra("page", SimpleHotGoodsView.this.getClass().getSimpleName());
                UiUtil.startActivityByImageMove(getContext(), intent, iv_goods);
            }
        });
    }

    private GoodsListBean goodsInfoBean;

    public void setGoodsInfo(GoodsListBean goodsInfoBean, int position) {
        this.goodsInfoBean = goodsInfoBean;

        // The rank image is looked up by name; position 0 becomes "phb_new_1". getIdentifier
        // returns 0 when no mipmap of that name exists.
        String resName = "phb_new_" + (position + 1);
        int drawableId = getContext().getResources().getIdentifier(resName, "mipmap", getContext().getPackageName());
        iv_rank.setImageResource(drawableId);
        EasyGlide.getInstance().showImage(goodsInfoBean.goods_image, iv_goods, R.mipmap.pic_none);
        // The label text means "daily sales" followed by the count.
        tv_sale.setText(String.format("日售%s", goodsInfoBean.actual_sale_count));

        // A goods_state other than 1 shows "taken off shelves" and takes priority over stock.
        // Otherwise, stock of zero or less shows "sold out", and the flag is hidden only when the
        // item is on sale and in stock.
        if (goodsInfoBean.goods_state != 1) {
            tv_goods_flag.setVisibility(VISIBLE);
            tv_goods_flag.setText("已下架");
        } else {
            if (goodsInfoBean.goods_storage <= 0) {
                tv_goods_flag.setVisibility(VISIBLE);
                tv_goods_flag.setText("已售罄");
            } else {
                tv_goods_flag.setVisibility(GONE);
            }
        }

        // A price of "***" is shown without a unit; every other price gets "/unit" appended.
        if ("***".equals(goodsInfoBean.goods_price_range.price.price)) {
            tv_price.setText(String.format("¥%s", goodsInfoBean.goods_price_range.price.price));
        } else {
            tv_price.setText(String.format("¥%s/%s", goodsInfoBean.goods_price_range.price.price,
                    goodsInfoBean.goods_price_range.price.unit));
        }

        String price = tv_price.getText().toString().trim();
        // The first character, the ¥ sign, gets size 8.
        SpannableString spannableString = SpannableUtil.getSizeSpan(price, 0, 1, 8);

        if (!TextUtils.isEmpty(price)) {
            // The number after ¥ gets size 14, up to the slash if there is one. For example,
            // "¥12.5/kg" has its slash at index 5, so "12.5" at indices 1 to 4 is enlarged and
            // "/kg" is left as it is.
            spannableString = SpannableUtil.getSizeSpan(spannableString, 1, price.contains("/") ? price.indexOf("/") : price.length(), 14);
            tv_price.setText(spannableString);
        }
    }
}
