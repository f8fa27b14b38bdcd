/*
 * Shows a fruit-box price row and a list of spec name/value rows. setData uses fruit_box_id to
 * decide whether the box row is shown and hooked to the listener. It then rebuilds the spec rows
 * from scratch on every call, with a divider under each row except the last. The listener set
 * through setClickListener is looked up at tap time, so it can be set before or after setData.
 */
package com.solveza.cxy.module.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsDetailInfo;
import com.solveza.cxy.bean.GoodsInfoBean;

import java.util.List;

public class GoodsInfoBox extends LinearLayout {
    private LinearLayout ll_box, ll_spec_container;
    private TextView tv_fruit_price;
    private GoodsInfoMoreClickListener listener;

    public GoodsInfoBox(Context context) {
        super(context);
        initView();
    }

    public GoodsInfoBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GoodsInfoBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setClickListener(GoodsInfoMoreClickListener listener) {
        this.listener = listener;
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.goods_info_box, this, true);
        ll_box = view.findViewById(R.id.ll_box);
        tv_fruit_price = view.findViewById(R.id.tv_fruit_price);
        ll_spec_container = view.findViewById(R.id.ll_spec_container);
    }

    public void setData(GoodsInfoBean mGoodsInfo, List<GoodsDetailInfo.SpecBean> mSpecList) {
        // Any id above zero shows the row. fruit_box must then be non-null, because its price is
        // read without a check.
        if (mGoodsInfo.fruit_box_id > 0) {
            ll_box.setVisibility(View.VISIBLE);
            // A price of "5" gives the text ¥5/个.
            tv_fruit_price.setText(String.format("¥%s/个", mGoodsInfo.fruit_box.fruit_box_price));
            ll_box.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFruitBoxClickListener();
                    }
                }
            });
        } else {
            ll_box.setVisibility(View.GONE);
        }

        // The container is cleared even when the new list is null or empty, so an empty list
        // leaves no spec rows.
        ll_spec_container.removeAllViews();
        if (mSpecList != null && !mSpecList.isEmpty()) {
            int size = mSpecList.size();
            for (int i = 0; i < size; i++) {
                // The row is inflated against this view with attachToRoot false, so its root
                // layout attributes are read. It is then added to the spec container instead of to
                // this view.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_detail_spec, GoodsInfoBox.this, false);
                TextView tv_title = itemView.findViewById(R.id.tv_title);
                TextView tv_content = itemView.findViewById(R.id.tv_content);
                View view_cut = itemView.findViewById(R.id.view_cut);
                tv_title.setText(mSpecList.get(i).name);
                tv_content.setText(mSpecList.get(i).value);
                // With 3 specs, rows 0 and 1 keep their divider and row 2 hides it.
                view_cut.setVisibility(i == size - 1 ? View.GONE : View.VISIBLE);
                ll_spec_container.addView(itemView);
            }
        }
    }

    public interface GoodsInfoMoreClickListener {
        void onFruitBoxClickListener();
    }
}
