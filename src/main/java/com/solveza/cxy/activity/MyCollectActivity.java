/*
 * Shows the favourites screen as two tabs, collected goods and collected shops, in a ViewPager
 * with a SlidingTabLayout linked to it. Each tab's fragment comes from its getInstance factory and
 * is matched by index to its title. Back closes the screen with BaseActivity's slide-out.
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
import com.solveza.cxy.fragment.CollectGoodsFragment;
import com.solveza.cxy.fragment.CollectShopFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: collected goods and collected shops as two tabs.
 */
public class MyCollectActivity extends BaseActivity {

    /**
     * Labels in the same order as the fragments below.
     */
    private final String[] titles = {"商品", "店铺"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的收藏");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Goods first and shops second, so each tab's index matches its title.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CollectGoodsFragment.getInstance());
        fragments.add(CollectShopFragment.getInstance());
        ViewPager vp_collect = findViewById(R.id.vp_collect);
        vp_collect.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), fragments));
        SlidingTabLayout tab_collect = findViewById(R.id.tab_collect);
        // Titles and fragments must keep the same count and order.
        tab_collect.setViewPager(vp_collect, titles);
    }
}
