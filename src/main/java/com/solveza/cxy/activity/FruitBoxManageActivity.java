/*
 * Shows box management as two tabs in a ViewPager: the boxes that can still be returned, then the
 * return history. A SlidingTabLayout linked to the pager shows the titles. The titles and
 * fragments are matched by index, and both fragments are built once in onCreate.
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
import com.solveza.cxy.fragment.FruitBoxRefundHistoryFragment;
import com.solveza.cxy.fragment.FruitBoxRefundableFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 果箱管理: the boxes that can be returned and the return records as two tabs.
 */
public class FruitBoxManageActivity extends BaseActivity {

    /**
     * Labels in the same order as the fragments added below.
     */
    private final String[] titles = {"可退果箱", "退还记录"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fruit_box_manage);
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("果箱管理");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The order must match titles: the refundable tab first, the history tab second.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(FruitBoxRefundableFragment.newInstance());
        fragments.add(FruitBoxRefundHistoryFragment.newInstance());
        ViewPager vp_box = findViewById(R.id.vp_box);
        vp_box.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), fragments));
        SlidingTabLayout tab_box = findViewById(R.id.tab_box);
        // The tab bar takes its pages from the pager, so titles and fragments must keep the same
        // count and order.
        tab_box.setViewPager(vp_box, titles);
    }
}
