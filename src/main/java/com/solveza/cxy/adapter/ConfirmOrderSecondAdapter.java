/*
 * Middle level of the order-confirmation list. Each row is one shop group that shows its store
 * name and a nested ConfirmOrderThirdAdapter listing that shop's goods. Rows are created per bind
 * by ConfirmOrderFirstAdapter.
 */
package com.solveza.cxy.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.ConfirmOrderItemNewBean;

public class ConfirmOrderSecondAdapter extends BaseQuickAdapter<ConfirmOrderItemNewBean.ShopGroupBean, BaseViewHolder> {

    public ConfirmOrderSecondAdapter() {
        super(R.layout.confirm_order_goods_item_second_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConfirmOrderItemNewBean.ShopGroupBean item) {
        helper.setText(R.id.tv_shop_name, item.store_name);
        // A new goods adapter per bind keeps a recycled row from showing another shop's goods.
        ConfirmOrderThirdAdapter goodsAdapter = new ConfirmOrderThirdAdapter();
        RecyclerView rvGood = helper.getView(R.id.rv_good);
        rvGood.setLayoutManager(new LinearLayoutManager(mContext));
        rvGood.setHasFixedSize(true);
        rvGood.setAdapter(goodsAdapter);
        goodsAdapter.setNewData(item.goods_list);
    }
}
