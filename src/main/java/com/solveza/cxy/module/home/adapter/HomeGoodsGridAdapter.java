/*
 * Adapter for the goods grid. For each entry it inflates home_grid_item and passes the entry, plus
 * the column count, to the GridGoodsView in that cell. The fragment chooses the count (3 or 2) to
 * match its GridLayoutManager.
 */
package com.solveza.cxy.module.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.module.home.view.GridGoodsView;

import java.util.List;

public class HomeGoodsGridAdapter extends BaseQuickAdapter<HomeGoodsInfoBean, BaseViewHolder> {


    public static final int NORMAL_LIST = 1;
    public static final int TAB_LIST = 2;

    private int type;
    /**
     * Defaults to 2, but the only constructor always overwrites it with the caller's value.
     */
    private int spanCount = 2;

    public HomeGoodsGridAdapter(List<HomeGoodsInfoBean> dataList, int spanCount) {
        super(R.layout.home_grid_item, dataList);
        this.spanCount = spanCount;
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeGoodsInfoBean item) {
        GridGoodsView gridGoodsView = helper.getView(R.id.gridGoodsView);
        gridGoodsView.setData(item, spanCount);
    }

}
