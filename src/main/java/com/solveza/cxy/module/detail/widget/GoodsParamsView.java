/*
 * Lists goods attributes as name/value rows. The first five rows are always shown, and the rest
 * sit in a section that a handle opens and closes. setData rebuilds the combined list through
 * convertData from a fixed order of sources: origin, spec, fruit box, the detail's parameter list,
 * then extra attributes. It then splits the rows between the two containers. isOpen is shared by
 * the handle's click listener and setData, and it decides whether the fifth row shows its divider.
 */
package com.solveza.cxy.module.detail.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsDetailInfo;
import com.solveza.cxy.bean.GoodsInfoBean;
import com.solveza.cxy.bean.GoodsParamsBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsParamsView extends LinearLayout {
    private LinearLayout ll_always_visible, ll_visible_changeable, ll_handle;
    private ImageView iv_handle_icon;
    private TextView tv_handle_name;
    /**
     * The view starts closed. setData does not reset this flag, so a rebuilt list keeps the open
     * or closed state it already had.
     */
    private boolean isOpen = false;
    private List<GoodsParamsBean> mList;
    private GoodsDetailInfo mGoodsDetailInfo;

    public GoodsParamsView(Context context) {
        super(context);
        initView();
    }

    public GoodsParamsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GoodsParamsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.goods_params_layout, this, true);
        ll_always_visible = view.findViewById(R.id.ll_always_visible);
        ll_visible_changeable = view.findViewById(R.id.ll_visible_changeable);
        ll_handle = view.findViewById(R.id.ll_handle);
        iv_handle_icon = view.findViewById(R.id.iv_handle_icon);
        tv_handle_name = view.findViewById(R.id.tv_handle_name);
        // mList must exist before setData runs, because convertData clears it without a null
        // check.
        initData();
        ll_handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state. The icon and label then show the action the next tap
                // will take.
                isOpen = !isOpen;
                if (isOpen) {
                    iv_handle_icon.setImageResource(R.mipmap.arrow_close_gray);
                    tv_handle_name.setText("收起全部");
                    ll_visible_changeable.setVisibility(View.VISIBLE);
                    // Child 4 is the fifth and last always-visible row. Its divider shows only
                    // while the hidden rows below it are visible. The null check covers lists with
                    // fewer than five rows.
                    if (ll_always_visible.getChildAt(4) != null) {
                        ll_always_visible.getChildAt(4).findViewById(R.id.cut_off).setVisibility(View.VISIBLE);
                    }

                } else {
                    iv_handle_icon.setImageResource(R.mipmap.arrow_open_gray);
                    tv_handle_name.setText("展开全部");
                    ll_visible_changeable.setVisibility(View.GONE);
                    if (ll_always_visible.getChildAt(4) != null) {
                        ll_always_visible.getChildAt(4).findViewById(R.id.cut_off).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initData() {
        mList = new ArrayList<>();
    }

    public void setData(GoodsDetailInfo mGoodsDetailInfo) {
        this.mGoodsDetailInfo = mGoodsDetailInfo;
        ll_always_visible.removeAllViews();
        ll_visible_changeable.removeAllViews();

        convertData();
        // The handle appears only when at least one row goes into the collapsible part, that is,
        // when there are six or more rows.
        if (mList.size() > 5) {
            ll_handle.setVisibility(View.VISIBLE);
        } else {
            ll_handle.setVisibility(View.GONE);
        }

        for (int i = 0; i < mList.size(); i++) {
            GoodsParamsBean paramsBean = mList.get(i);
            // With a null parent, the layout attributes on the item's root are ignored, and
            // addView applies default params instead.
            View paramsView = LayoutInflater.from(getContext()).inflate(R.layout.item_goods_param_new, null);
            TextView tv_name = paramsView.findViewById(R.id.tv_name);
            TextView tv_value = paramsView.findViewById(R.id.tv_value);
            View cut_off = paramsView.findViewById(R.id.cut_off);
            tv_name.setText(paramsBean.attribute_name);
            // A non-empty unit is appended with no separator. For example, value 500 and unit g
            // show as 500g.
            tv_value.setText(paramsBean.attribute_value + (!TextUtils.isEmpty(paramsBean.unit) ? paramsBean.unit : ""));

            if (i == mList.size() - 1) {
                cut_off.setVisibility(View.GONE);
            }

            if (i < 5) {
                ll_always_visible.addView(paramsView);
                // Row 4 starts without a divider while collapsed. With 7 rows, rows
                // 0–4 go on top, rows 5–6 go in the hidden part, and row 6 loses its divider as
                // the last row.
                if (i == 4 && !isOpen) {
                    cut_off.setVisibility(View.GONE);
                }
            } else {
                ll_visible_changeable.addView(paramsView);
            }
        }
    }

    /**
     * mList is cleared even when the detail is null, which leaves no rows. When the detail is
     * non-null, its goods_info must also be non-null, since it is read without a check.
     */
    private void convertData() {
        mList.clear();
        if (mGoodsDetailInfo == null) {
            return;
        }
        GoodsInfoBean mGoodsInfo = mGoodsDetailInfo.goods_info;
        if (!TextUtils.isEmpty(mGoodsInfo.goods_producingname)) {
            GoodsParamsBean paramsBean = new GoodsParamsBean();
            paramsBean.attribute_name = "产地";
            paramsBean.attribute_value = mGoodsInfo.goods_producingname;
            mList.add(paramsBean);
        }

        if (!TextUtils.isEmpty(mGoodsInfo.goods_number)) {
            GoodsParamsBean paramsBean = new GoodsParamsBean();
            paramsBean.attribute_name = "规格";
            paramsBean.attribute_value = mGoodsInfo.goods_number;
            mList.add(paramsBean);
        }

        // The fruit box row needs both a positive id and a non-null box. The format string
        // receives the box name first, then the price.
        if (mGoodsInfo.fruit_box_id > 0 && mGoodsInfo.fruit_box != null) {
            GoodsParamsBean paramsBean = new GoodsParamsBean();
            paramsBean.attribute_name = "果筐";
            paramsBean.attribute_value = String.format(getContext().getString(R.string.fruit_box_desc), mGoodsInfo.fruit_box.fruit_box_name, mGoodsInfo.fruit_box.fruit_box_price);
            mList.add(paramsBean);
        }

        if (mGoodsDetailInfo.goods_params != null && !mGoodsDetailInfo.goods_params.isEmpty()) {
            for (GoodsDetailInfo.GoodsParamBean goodsParamBean : mGoodsDetailInfo.goods_params) {
                GoodsParamsBean paramsBean = new GoodsParamsBean();
                paramsBean.attribute_name = goodsParamBean.name;
                // Parameter values may contain HTML markup. fromHtml turns them into plain text,
                // removing tags and decoding entities.
                paramsBean.attribute_value = Html.fromHtml(goodsParamBean.value).toString();
                mList.add(paramsBean);
            }

        }

        if (mGoodsInfo.ext_attribute != null && !mGoodsInfo.ext_attribute.isEmpty()) {
            // Extra attributes are added as they are. Any unit they carry is appended by setData.
            this.mList.addAll(mGoodsInfo.ext_attribute);
        }
    }
}
