/*
 * Shows HomeChannelBean entries as one grid, built and appended each time setData is called. The
 * grid has at most defaultColumn columns, and item taps are forwarded to listener.
 */
package com.solveza.cxy.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.HomeChannelAdapter;
import com.solveza.cxy.bean.HomeChannelBean;

import java.util.List;

public class HomeChannelView extends LinearLayout {
    private Context mContext;
    public OnNavListener listener;

    public void setNavListener(OnNavListener listener) {
        this.listener = listener;
    }

    /**
     * Upper bound on columns; a shorter list gives each item its own column in a single row.
     */
    public int defaultColumn = 5;

    public HomeChannelView(Context context) {
        super(context);
        initView(context);
    }

    public HomeChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
    }

    public void setData(List<HomeChannelBean> datas) {
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setBackgroundResource(R.drawable.shape_white_bg10);
        // The column count is min(defaultColumn, size): 3 channels give 3 columns, and 8 give 5
        // columns over two rows. GridLayoutManager rejects a span count below 1, so the list must
        // not be empty. The adapter receives the same count.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,Math.min(defaultColumn,datas.size())));
        HomeChannelAdapter channelAdapter = new HomeChannelAdapter(datas,Math.min(defaultColumn,datas.size()));
        recyclerView.setAdapter(channelAdapter);
        channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions past the end of the data list are ignored.
                if (position < datas.size()) {
                    if (listener != null) {
                        listener.onItemClickListener(datas.get(position));
                    }
                }
            }
        });
        // Appended as a new child on each call rather than replacing an earlier grid.
        addView(recyclerView);
    }

    public interface OnNavListener {
        void onItemClickListener(HomeChannelBean bean);
    }
}
