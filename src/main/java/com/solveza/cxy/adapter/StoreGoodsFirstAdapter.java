/*
 * Shows a store's goods grouped by type. Each group row holds its own vertical RecyclerView,
 * backed by a ShopGoodsAdapter in TYPE_SHOP mode. The cart count view and cart icon passed in are
 * handed to every nested adapter. Tapping a nested goods row opens GoodsDetailActivity for that
 * item.
 */
package com.solveza.cxy.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.bean.StoreDetailBean;
import com.solveza.cxy.util.UiUtil;

public class StoreGoodsFirstAdapter extends BaseQuickAdapter<StoreDetailBean.ListTypeBean, BaseViewHolder> {
    /**
     * These views belong to the hosting screen and are not created here. They are shared with
     * every nested ShopGoodsAdapter built in convert.
     */
    private TextView tv_car_num;
    private ImageView iv_car;

    public StoreGoodsFirstAdapter(TextView tv_car_num, ImageView iv_car) {
        super(R.layout.item_store_first_goods_layout);
        this.tv_car_num = tv_car_num;
        this.iv_car = iv_car;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final StoreDetailBean.ListTypeBean item) {
        // When the store has only one group, its title is hidden, because a single heading adds
        // nothing. With two or more groups, every group shows its label.
        if (mData.size() == 1) {
            helper.setGone(R.id.tv_title, false);
        } else {
            helper.setGone(R.id.tv_title, true);
            helper.setText(R.id.tv_title, item.label);
        }
        RecyclerView rv_child_goods = helper.getView(R.id.rv_child_goods);
        // A fresh child adapter and layout manager are created on every bind, so a recycled row
        // never keeps the previous group's goods.
        ShopGoodsAdapter adapter = new ShopGoodsAdapter(tv_car_num, iv_car, ShopGoodsAdapter.TYPE_SHOP);
        rv_child_goods.setLayoutManager(new LinearLayoutManager(mContext));
        rv_child_goods.setAdapter(adapter);
        adapter.setNewData(item.goods_list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                // This guard prevents get(pos) from throwing when the group's list is empty.
                if (item.goods_list.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // goods_id is passed without conversion, so GoodsDetailActivity receives it in
                // whatever type the bean declares.
                intent.putExtra("goods_id", item.goods_list.get(pos).goods_id);
                intent.putExtra("goods_image_url", item.goods_list.get(pos).goods_image);
                intent.putExtra("page", StoreGoodsFirstAdapter.class.getSimpleName());
                // The tapped row's iv_good view is passed to UiUtil.startActivityByImageMove
                // together with the intent.
                UiUtil.startActivityByImageMove(mContext, intent, (ImageView) view.findViewById(R.id.iv_good));
            }
        });
    }
}
