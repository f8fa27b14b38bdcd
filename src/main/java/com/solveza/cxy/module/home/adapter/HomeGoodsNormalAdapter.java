/*
 * Adapter for the single-column goods list. For each entry it inflates home_normal_goods_item and
 * passes the entry to the NormalGoodsView found in that row.
 */
package com.solveza.cxy.module.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.module.home.view.NormalGoodsView;

import java.util.List;

public class HomeGoodsNormalAdapter extends BaseQuickAdapter<HomeGoodsInfoBean,BaseViewHolder> {

    public HomeGoodsNormalAdapter(List<HomeGoodsInfoBean> list) {
        super(R.layout.home_normal_goods_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeGoodsInfoBean item) {
        NormalGoodsView normalGoodsView = helper.getView(R.id.normalGoodsView);
        normalGoodsView.setData(item);
    }
}
