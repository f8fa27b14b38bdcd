/*
 * Shows one product's comments as four tabs over a four-page pager. onCreate reads the product id
 * and a JSON string of comment counts from the launching Intent, sets the layout and styles the
 * system bars, then calls initData2View. initData2View builds the tab labels, creates one
 * GoodsCommentFragment per tab, and links the tab bar and pager both ways.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.solveza.cxy.R;
import com.solveza.cxy.adapter.BaseFragmentAdapter;
import com.solveza.cxy.bean.TabEntity;
import com.solveza.cxy.fragment.GoodsCommentFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCommentActivity extends BaseActivity {

    /**
     * Filled in by GoodsCommentActivity_ViewBinding from the ids named here, so these are null
     * until binding has run.
     */
    @BindView(R.id.tab_search)
    CommonTabLayout tab_search;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.vp)
    ViewPager vp;

    /**
     * Tab labels in display order: index i labels pager page i.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<Fragment> fragments;
    private BaseFragmentAdapter adapter;

    private String goods_id;
    private String goods_evaluate_info;

    /**
     * The extra keys must match those read in getDataFromPre. goods_evaluate_info is expected to
     * be a JSON object with integer counts under "all", "good", "normal" and "bad"; null or empty
     * gives labels without counts.
     */
    public static void startActivity(Context context, String goods_id, String goods_evaluate_info) {
        Intent intent = new Intent(context, GoodsCommentActivity.class);
        intent.putExtra("goods_id", goods_id);
        intent.putExtra("goods_evaluate_info", goods_evaluate_info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields must be set before initData2View, which reads them to build labels and
        // fragments.
        getDataFromPre();
        setContentView(R.layout.activity_goods_comment);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white) //修改虚拟导航栏颜色
                .init();
        // Runs after setContentView because it writes to the bound views from that layout.
        initData2View();
    }

    private void getDataFromPre() {
        Intent intent = getIntent();
        goods_id = intent.getStringExtra("goods_id");
        goods_evaluate_info = intent.getStringExtra("goods_evaluate_info");
    }

    private void initData2View() {
        tv_title.setText("商品评论");
        // Clearing first keeps the list at exactly four labels even if this method ran again.
        mTabEntities.clear();
        if (!TextUtils.isEmpty(goods_evaluate_info)) {
            try {
                JSONObject object = new JSONObject(goods_evaluate_info);
                // optInt returns 0 for a missing or non-numeric key. For example,
                // {"all":12,"good":10} gives 全部(12), 好评(10), 中评(0), 差评(0).
                int all = object.optInt("all");
                int good = object.optInt("good");
                int normal = object.optInt("normal");
                int bad = object.optInt("bad");

                mTabEntities.add(new TabEntity("全部(" + all + ")"));
                mTabEntities.add(new TabEntity("好评(" + good + ")"));
                mTabEntities.add(new TabEntity("中评(" + normal + ")"));
                mTabEntities.add(new TabEntity("差评(" + bad + ")"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mTabEntities.add(new TabEntity("全部"));
            mTabEntities.add(new TabEntity("好评"));
            mTabEntities.add(new TabEntity("中评"));
            mTabEntities.add(new TabEntity("差评"));
        }

        tab_search.setTabData(mTabEntities);

        tab_search.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab position maps straight to page index, because labels and fragments are added
                // in the same order.
                vp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tab highlight in step when the user swipes pages instead of tapping
                // tabs.
                tab_search.setCurrentTab(position);
            }
        });

        // The first argument, 0 to 3, equals the tab position each fragment sits under, and every
        // page gets the same goods_id.
        fragments = new ArrayList<>();
        fragments.add(GoodsCommentFragment.newInstance(0, goods_id));
        fragments.add(GoodsCommentFragment.newInstance(1, goods_id));
        fragments.add(GoodsCommentFragment.newInstance(2, goods_id));
        fragments.add(GoodsCommentFragment.newInstance(3, goods_id));

        // Uses the activity's support FragmentManager, so the pager's pages are hosted by this
        // activity.
        adapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
