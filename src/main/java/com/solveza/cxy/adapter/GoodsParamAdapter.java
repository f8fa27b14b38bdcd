/*
 * Lists goods parameters as name and value rows, with the value parsed as HTML so any markup in it
 * renders styled.
 */
package com.solveza.cxy.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsDetailInfo;

import java.util.List;

public class GoodsParamAdapter extends BaseQuickAdapter<GoodsDetailInfo.GoodsParamBean, BaseViewHolder> {
    public GoodsParamAdapter(List<GoodsDetailInfo.GoodsParamBean> data) {
        super(R.layout.item_goods_param, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsDetailInfo.GoodsParamBean item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_value, Html.fromHtml(item.value));
    }
}
