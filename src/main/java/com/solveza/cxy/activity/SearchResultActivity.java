/*
 * Shows search results for one keyword in two swipeable tabs, goods and shops, and keeps a cart
 * badge in the title bar current. onCreate registers for EventBus events, hooks the search box,
 * reads the keyword from the launching intent or from saved state, builds the tabs and pager,
 * records an entry event and fetches the cart. A new non-empty search stores the keyword in
 * history and asks whichever result fragments are attached to reload. Cart counts arrive either
 * from the cart_list request or from UpdateCartNumEvent. onDestroy ends the EventBus registration
 * and cancels requests tagged with this context.
 */
package com.solveza.cxy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.solveza.cxy.R;
import com.solveza.cxy.adapter.BaseFragmentAdapter;
import com.solveza.cxy.bean.SearchHistoryBean;
import com.solveza.cxy.bean.TabEntity;
import com.solveza.cxy.event.HandleCartEvent;
import com.solveza.cxy.event.UpdateCartNumEvent;
import com.solveza.cxy.fragment.SearchGoodsFragment;
import com.solveza.cxy.fragment.SearchShopFragment;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.widget.SearchView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果页
 */
public class SearchResultActivity extends BaseActivity {
    /**
     * One key serves both the intent and the saved state, so getDataFromPre can read either source
     * with it.
     */
    public static final String SEARCH_WORD = "search_word";
    /**
     * Intent key naming the page that opened this screen. The value is only passed on as tracking
     * data.
     */
    public static final String PRE_PAGE = "pre_page";
    @BindView(R.id.tab_search)
    CommonTabLayout tab_search;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.tv_cart_num)
    public TextView tv_cart_num;
    @BindView(R.id.iv_cart)
    public ImageView iv_cart;
    /**
     * Current search text, public so it can be read from outside the class. onSearchChanged
     * updates it before any reload is requested.
     */
    public String keyword;
    private BaseFragmentAdapter adapter;
    private List<Fragment> fragments;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private SearchGoodsFragment goodsFragment;
    private SearchShopFragment shopFragment;
    private String prePage;

    /**
     * Packs the keyword and the source page under SEARCH_WORD and PRE_PAGE, the keys that
     * getDataFromPre reads back.
     */
    public static void startActivity(Activity activity, String search_word, String prePage) {
        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra(SEARCH_WORD, search_word);
        intent.putExtra(PRE_PAGE, prePage);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Paired with the unregister in onDestroy. Between the two, onEventUpdateCartNum receives
        // UpdateCartNumEvent.
        EventBus.getDefault().register(this);
        setListener();
        // Runs after setListener and before initView. The search box therefore already has its
        // listener when the keyword is written into it, and keyword and prePage are set before the
        // tabs are built and before setUmengAnalyse reads prePage.
        getDataFromPre(savedInstanceState);
        initView();
        setUmengAnalyse();
        // Fetches only when a session id exists. Otherwise the badge keeps the value that
        // updateCurrentCartNum set in initView.
        getCartData();
    }

    private void setUmengAnalyse() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pre_page", prePage);
        TrackUtil.onEventOne(this, "into_goods_search_list", map);
    }

    private void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).navigationBarColor(R.color.white).init();
        CartUtil.updateCurrentCartNum(mContext, tv_cart_num);
        // Tab entries are added in the same order as the fragments below, index 0 goods and index
        // 1 shops, because tab and page positions are used interchangeably.
        mTabEntities.clear();
        mTabEntities.add(new TabEntity("商品"));
        mTabEntities.add(new TabEntity("店铺"));
        tab_search.setTabData(mTabEntities);
        // Tab taps move the pager, and the page listener below moves the tab strip on swipes, so
        // both stay on the same index in either direction.
        tab_search.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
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
                tab_search.setCurrentTab(position);
            }
        });
        fragments = new ArrayList<>();
        goodsFragment = SearchGoodsFragment.getInstance();
        fragments.add(goodsFragment);
        shopFragment = SearchShopFragment.getInstance();
        fragments.add(shopFragment);
        adapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
    }

    private void setListener() {
        searchView.setSearchListener(new SearchView.SearchChangeListener() {
            @Override
            public void onSearchChanged(String s) {
                keyword = s;
                // An empty submission shows a toast and stops, so history and tracking never
                // record an empty keyword. The keyword field itself is still overwritten with the
                // empty text.
                if (TextUtils.isEmpty(keyword)) {
                    UiUtil.showToast(mContext, "请输入搜索内容");
                    return;
                }
                saveSearch(keyword);
                TrackUtil.clickSearchGoods(mContext, keyword);
                // Only fragments that isAdded reports as attached are told to reload. An
                // unattached fragment is skipped rather than called without a host.
                if (goodsFragment != null && goodsFragment.isAdded()) {
                    goodsFragment.initLoadData();
                }
                if (shopFragment != null && shopFragment.isAdded()) {
                    shopFragment.reloadData();
                }
            }

            @Override
            public void onTextChanged(String s) {

            }
        });
    }

    private void saveSearch(String keyword) {
        SearchHistoryBean bean = new SearchHistoryBean();
        bean.keyWord = keyword;
        bean.date = new Date();
        // The keyWord condition makes the save match an existing row with the same keyword.
        // Repeating a search therefore refreshes that row's date instead of adding another entry.
        bean.saveOrUpdate("keyWord=?", keyword);
    }

    private void getDataFromPre(Bundle savedInstanceState) {
        // A null bundle means a fresh launch, so the keyword comes from the intent. After
        // recreation the saved value wins, which keeps a keyword searched on this screen instead
        // of the one the screen was opened with.
        if (savedInstanceState == null) {
            keyword = getIntent().getStringExtra(SEARCH_WORD);
        } else {
            keyword = savedInstanceState.getString(SEARCH_WORD);
        }
        searchView.setSearchText(keyword);
        // prePage always comes from the intent, which the system hands back on recreation, so it
        // needs no saved-state copy.
        prePage = getIntent().getStringExtra(PRE_PAGE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SEARCH_WORD, keyword);
    }

    @OnClick({R.id.iv_back, R.id.iv_cart})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cart:
                goCar();
                break;
        }
    }

    private void goCar() {
        // A non-empty session id counts as logged in and opens CartAndClassActivity with type
        // cart. Otherwise the tap opens LoginActivity.
        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {//已经登录了
            Intent intent = new Intent(mContext, CartAndClassActivity.class);
            intent.putExtra("type", "cart");
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Delivered on the main thread because it writes to tv_cart_num. The event is ignored while
     * there is no session id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateCartNum(UpdateCartNumEvent event) {
        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            CartUtil.updateCurrentCartNum(mContext, tv_cart_num);
        }
    }

    /**
     * 获取购物车数据
     */
    private void getCartData() {
        if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            return;
        }
        String cartListUrl = "app/new-cart/cart_list";
        NetUtil.get(mContext, cartListUrl).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String body, Call call, Response response, boolean isCache) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // Any code other than 200, like any network error, leaves the stored cart data
                    // and the badge as they were.
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        int cart_count = data.optInt("cart_count");
                        // Unlike optInt, which yields 0 for a missing cart_count, getString throws
                        // when sum is missing. That lands in the catch below and skips both the
                        // saves and the HandleCartEvent post.
                        String sum = data.getString("sum");
                        if (mContext != null) {
                            CartUtil.saveCartNum(mContext, cart_count);
                            CartUtil.saveCartSum(mContext, sum);
                            CartUtil.updateCurrentCartNum(mContext, tv_cart_num);
                            CartUtil.saveCartGoodsList(mContext, data);
                            // Visibility follows the total, not the count. An empty sum, "0" or
                            // "0.00" hides the badge, while a sum of "12.50" shows it.
                            if ("0.00".equals(sum) || "0".equals(sum) || TextUtils.isEmpty(sum)) {
                                tv_cart_num.setVisibility(View.GONE);
                            } else {
                                tv_cart_num.setVisibility(View.VISIBLE);
                            }
                        }
                        // Posted after any parsed 200 response, even when mContext is null and
                        // nothing above was saved.
                        EventBus.getDefault().post(new HandleCartEvent());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels requests under the mContext tag, so a late cart_list response does not run its
        // callback against this destroyed screen.
        NetUtil.cancelTag(mContext);
    }
}
