/*
 * Binds one store section of an order detail. The section shows the store name, order state, item
 * count and total. A nested vertical list uses a new TodayOrderGoodsNewAdapter, and a cancel
 * button is shown only when the order allows cancelling.
 */
package com.solveza.cxy.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.TodayOrderDetailNewBean;

public class TodayOrderDetailNewStoreAdapter extends BaseQuickAdapter<TodayOrderDetailNewBean.OrderBean, BaseViewHolder> {

    public TodayOrderDetailNewStoreAdapter() {
        super(R.layout.today_order_detail_new_item_store);
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayOrderDetailNewBean.OrderBean item) {
        helper.setText(R.id.store_name_tv, item.store_name);
        helper.setText(R.id.tv_order_state, item.order_state_tip);
        // This reads "N items in total". For example, a goods_num of 3 gives "共3件商品".
        helper.setText(R.id.tv_goods_num, "共" + item.goods_num + "件商品");
        helper.setText(R.id.goods_price_tv, "¥" + item.total_amount);

        RecyclerView rv = helper.getView(R.id.rv);
        // The nested list gets a new layout manager and adapter on each bind, so recycled rows
        // never keep the previous order's goods.
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setHasFixedSize(true);
        TodayOrderGoodsNewAdapter todayOrderGoodsNewAdapter = new TodayOrderGoodsNewAdapter();
        rv.setAdapter(todayOrderGoodsNewAdapter);

        // The button is visible when if_cancel is true. item.button must not be null here.
        helper.setGone(R.id.tv_cancel_order, item.button.if_cancel);
        // The cancel tap is reported through the adapter's OnItemChildClickListener for the host
        // to handle.
        helper.addOnClickListener(R.id.tv_cancel_order);

        todayOrderGoodsNewAdapter.setNewData(item.order_goods);
    }

}
