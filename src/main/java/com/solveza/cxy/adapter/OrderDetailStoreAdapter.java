/*
 * Renders one row per store sub-order of an order detail: the store name, the sub-order number, a
 * nested vertical list of that store's goods, and up to three action buttons. Each bind builds a
 * fresh OrderDetailGoodsAdapter for the inner list. The three button taps are only registered
 * here, so the screen that owns this adapter handles them through its item-child click listener.
 */
package com.solveza.cxy.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.OrderDetailBean;

import java.util.List;

public class OrderDetailStoreAdapter extends BaseQuickAdapter<OrderDetailBean.OrderGroupBean.OrderListBean, BaseViewHolder> {

    public OrderDetailStoreAdapter(@Nullable List<OrderDetailBean.OrderGroupBean.OrderListBean> data) {
        super(R.layout.order_detail_item_store_goods_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailBean.OrderGroupBean.OrderListBean item) {
        helper.setText(R.id.tv_shop_name, item.store_name);
        // The sub-order number is shown inside parentheses after a label, so an empty order_sn
        // still leaves the label visible.
        helper.setText(R.id.tv_sub_order_sn, String.format("(订单号：%s)", item.order_sn));
        OrderDetailGoodsAdapter goodsAdapter = new OrderDetailGoodsAdapter();
        RecyclerView rv_goods = helper.getView(R.id.rv_good);
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext));
        rv_goods.setHasFixedSize(true);
        rv_goods.setAdapter(goodsAdapter);
        // The inner adapter is attached before it gets its data, and each row gets its own
        // adapter, so a recycled row never shows another store's goods.
        goodsAdapter.setNewData(item.goods_list);
        // The whole button row is visible only if at least one flag is set; with cancel, buy-again
        // and evaluation all false, the row is gone and no empty strip remains.
        helper.setGone(R.id.rl_buttons, item.button.if_cancel || item.button.if_buy_again || item.button.if_evaluation);

        helper.setGone(R.id.tv_cancel_order, item.button.if_cancel);
        helper.setGone(R.id.tv_buy_again, item.button.if_buy_again);
        helper.setGone(R.id.tv_go_comment, item.button.if_evaluation);

        helper.addOnClickListener(R.id.tv_cancel_order);
        helper.addOnClickListener(R.id.tv_buy_again);
        helper.addOnClickListener(R.id.tv_go_comment);
    }
}
