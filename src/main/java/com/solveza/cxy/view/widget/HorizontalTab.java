/*
 * Builds a horizontally scrolling row of tab items from a list of HomeTabListBean entries. The
 * constructors inflate the bar layout into this view and keep its inner container. Each setData
 * call clears that container, then inflates one item per bean and fills its title and description
 * from tab_name and tab_desc.
 */
package com.solveza.cxy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeTabListBean;

import java.util.List;

public class HorizontalTab extends LinearLayout {

    private HorizontalScrollView scroll_view;
    private LinearLayout ll_container;

    public HorizontalTab(Context context) {
        super(context);
        initView();
    }

    public HorizontalTab(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.home_sticky_bar, this, true);
        scroll_view = (HorizontalScrollView) contentView.findViewById(R.id.scroll_view);
        ll_container = (LinearLayout) contentView.findViewById(R.id.ll_container);
    }

    public void setData(List<HomeTabListBean> list) {
        // Clearing first makes each call replace the previous row instead of appending to it. An
        // empty list leaves the row empty, and a null list throws at list.size().
        ll_container.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            HomeTabListBean bean = list.get(i);
            // Passing this as the parent with attachToRoot false lets the item's root layout
            // attributes resolve as LinearLayout params without adding the item here. It is added
            // to ll_container below.
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.home_sticky_item, this, false);

            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
            TextView tv_describe = (TextView) contentView.findViewById(R.id.tv_describe);
            View view_cut = contentView.findViewById(R.id.view_cut);
            View view_bottom = contentView.findViewById(R.id.view_bottom);
            view_bottom.setVisibility(View.GONE);

            tv_title.setText(bean.tab_name);
            tv_describe.setText(bean.tab_desc);

            // The divider is hidden after the last tab
            view_cut.setVisibility(i == list.size() - 1 ? GONE : VISIBLE);

            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            ll_container.addView(contentView);
            ll_container.invalidate();
        }
    }
}
