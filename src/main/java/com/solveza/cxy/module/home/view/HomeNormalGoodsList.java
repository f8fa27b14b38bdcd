/*
 * Shows a vertical list of home-page goods in a RecyclerView that this layout creates for itself.
 * setData installs a new adapter for each list. An item click first passes the goods to the
 * optional ClickExtraListener, then opens the goods detail screen.
 */
package com.solveza.cxy.module.home.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.module.home.adapter.HomeGoodsNormalAdapter;

import java.util.List;

/**
 * 首页纵向商品列表
 */
public class HomeNormalGoodsList extends LinearLayout {


    private RecyclerView rv;
    private List<HomeGoodsInfoBean> mList;
    private HomeGoodsNormalAdapter adapter;
    private ClickExtraListener listener;

    public HomeNormalGoodsList(Context context) {
        super(context);
        init();
    }

    public HomeNormalGoodsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        rv = new RecyclerView(getContext());
        addView(rv);
    }

    public void setData(List<HomeGoodsInfoBean> list) {
        // A new adapter and layout manager are made on each call, so calling again replaces the
        // list instead of adding to it.
        adapter = new HomeGoodsNormalAdapter(list);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off so the list scrolls with its scrolling parent and not on
        // its own.
        rv.setNestedScrollingEnabled(false);
        rv.setBackgroundResource(R.drawable.shape_white_bg10);
        rv.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks whose position is outside the list are ignored, so list.get below stays
                // in range.
                if (list == null || list.isEmpty() || list.size() - 1 < position) {
                    return;
                }
                // The listener is told about the goods before the detail screen opens.
                if (listener != null) {
                    listener.analyse(list.get(position));
                }

                Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                intent.putExtra("goods_id", list.get(position).goods_id);
                getContext().startActivity(intent);
            }
        });
    }

    public void setClickExtraListener(ClickExtraListener extraListener) {
        this.listener = extraListener;
    }

    /**
     * Callback for the clicked goods, called before navigation and only if a listener has been
     * set.
     */
    public interface ClickExtraListener {
        void analyse(HomeGoodsInfoBean homeGoodsInfoBean);
    }
}
