/*
 * Hosts one RecyclerView that shows goods beans in a grid with a column count chosen by the
 * caller, and opens the goods detail screen when an item is tapped. Each setData call builds a new
 * adapter and grid manager. The optional ClickExtraListener is read at click time, so it can be
 * set before or after setData.
 */
package com.solveza.cxy.module.home.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.module.home.adapter.HomeGoodsGridAdapter;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.view.decoration.SpaceDecoration;

import java.util.List;

public class GridGoodsList extends LinearLayout {
    private RecyclerView rv;
    private HomeGoodsGridAdapter adapter;
    private ClickExtraListener listener;
    public GridGoodsList(Context context) {
        super(context);
        init();
    }

    public GridGoodsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    /**
     * The RecyclerView is added without explicit params, so LinearLayout gives it its default
     * LinearLayout.LayoutParams; setData relies on that when it casts them to set margins.
     */
    private void init(){
        rv = new RecyclerView(getContext());
        addView(rv);
    }

    public void setData(final List<HomeGoodsInfoBean> mList,int col) {
        // Only the three-column style gets the background drawable and the 5dp side and 10dp top
        // and bottom margins around the grid.
        if (col==3){
            setBackgroundResource(R.drawable.home_cur_week_choice);
            int dip5 = DisplayUtil.dip2px(getContext(), 5);
            int dip10 = DisplayUtil.dip2px(getContext(), 10);
            LinearLayout.LayoutParams layout= (LayoutParams) rv.getLayoutParams();
            layout.setMargins(dip5,dip10,dip5,dip10);
        }
        adapter = new HomeGoodsGridAdapter(mList,col);
        rv.setLayoutManager(new GridLayoutManager(getContext(), col));
        // The decoration is added only when none exists, so repeated calls do not stack spacing.
        // Its column count and its spacing of 5 or 10 stay those of the first call.
        if (rv.getItemDecorationCount()==0){
            rv.addItemDecoration(new SpaceDecoration(getContext(), col, col == 3 ? 5 : 10, col == 3 ? 5 : 10));
        }
        rv.setAdapter(adapter);
        adapter.setNewData(mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps at a position past the list end are ignored: with 6 items, position 6 gives
                // 5 < 6 and returns. The extra listener runs before the detail screen starts and
                // gets the same bean whose goods_id is passed as the extra.
                if (mList == null || mList.isEmpty()||mList.size()-1<position){
                    return;
                }
                if (listener!=null)listener.analyse(mList.get(position));
                Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                intent.putExtra("goods_id", mList.get(position).goods_id);
                getContext().startActivity(intent);

            }
        });

    }

    public void setClickExtraListener(ClickExtraListener listener){
        this.listener=listener;
    }
    public interface ClickExtraListener{
        void analyse(HomeGoodsInfoBean bean);
    }
}
