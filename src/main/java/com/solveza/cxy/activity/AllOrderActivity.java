/*
 * Builds the order list screen as a ViewPager of OrderFragments, one per order_state, under a
 * SlidingTabLayout that shows the matching titles. The two arrays are paired by index: tab i shows
 * fragment i, and that fragment was created with states[i]. The caller can pick the first tab with
 * the "currentTab" extra.
 */
package com.solveza.cxy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.BaseFragmentAdapter;
import com.solveza.cxy.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: one OrderFragment a status; opens on the tab "currentTab" names (0 all).
 */
public class AllOrderActivity extends BaseActivity {

    /**
     * Tab labels; titles[i] goes with states[i], so both arrays must keep the same length and
     * order.
     */
    private final String[] titles = {"全部", "待付款", "待发货", "待收货", "待自提", "待评价"};
    // order_state sent to app/order/order-list, in the order of titles
    private final String[] states = {"all", "state_new", "state_pay", "state_send", "state_pick", "state_noeval"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的订单");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<Fragment> fragments = new ArrayList<>();
        // One fragment per state, in tab order, so a tab's index is also its fragment's index.
        for (String state : states) {
            fragments.add(OrderFragment.getInstance(state));
        }
        ViewPager vp_order = findViewById(R.id.vp_order);
        vp_order.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), fragments));
        SlidingTabLayout tab_order = findViewById(R.id.tab_order);
        tab_order.setViewPager(vp_order, titles);
        // Index 0 is already the pager's first page, so only 1 to 5 call setCurrentTab; a value
        // such as 6 or -1 is ignored and the screen opens on 全部.
        int currentTab = getIntent().getIntExtra("currentTab", 0);
        if (currentTab > 0 && currentTab < titles.length) {
            tab_order.setCurrentTab(currentTab);
        }
    }
}
