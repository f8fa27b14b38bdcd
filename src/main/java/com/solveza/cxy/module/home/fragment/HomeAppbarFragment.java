/*
 * Builds the home screen from a server-sent list of modules and keeps its header, sign-in icon and
 * chat badge in step with the user's actions. At start it renders the response cached under
 * "home_data" straight away, then asks "app/index/new_index" for fresh data 400 ms later.
 * dealSuccess parses the JSON and asks setViewVisibleByData for a container: the collapsing app
 * bar above a tabbed ViewPager when the last module is "tab_tag", otherwise a plain
 * NestedScrollView. Each module then goes to a setter that builds a custom view, appends it to the
 * shared ll_main with an optional 10dp spacer, and registers it with BaseRealVisibleUtil for
 * exposure tracking. Scroll offsets, whether from the scroll view or the app bar, go through
 * setAlphaAndTop, which fades in the status-bar strip and the search background over topHeight
 * pixels.
 */
package com.solveza.cxy.module.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.CustomScanActivity;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.activity.SearchActivity;
import com.solveza.cxy.activity.SearchResultActivity;
import com.solveza.cxy.adapter.BaseFragmentStateAdapter;
import com.solveza.cxy.bean.HomeAreaBean;
import com.solveza.cxy.bean.HomeChannelBean;
import com.solveza.cxy.bean.HomeFlashGoodsBean;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.bean.HomeGoodsListBean;
import com.solveza.cxy.bean.HomeLabelBean;
import com.solveza.cxy.bean.HomeLimitBean;
import com.solveza.cxy.bean.HomeModuleSetBean;
import com.solveza.cxy.bean.HomeTabListBean;
import com.solveza.cxy.bean.SignToday;
import com.solveza.cxy.event.BackToAppRefreshEvent;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.fragment.ABaseFragment;
import com.solveza.cxy.module.home.listener.AppBarStateChangeListener;
import com.solveza.cxy.module.home.view.GridGoodsList;
import com.solveza.cxy.module.home.view.HomeAdView;
import com.solveza.cxy.module.home.view.HomeAreaView;
import com.solveza.cxy.module.home.view.HomeBannerView;
import com.solveza.cxy.module.home.view.HomeChannelView;
import com.solveza.cxy.module.home.view.HomeFlashGroupView;
import com.solveza.cxy.module.home.view.HomeLabelView;
import com.solveza.cxy.module.home.view.HomeLimitView;
import com.solveza.cxy.module.home.view.HomeNormalGoodsList;
import com.solveza.cxy.module.home.view.HomeSideSlipView;
import com.solveza.cxy.module.home.view.HorizontalGoodsList;
import com.solveza.cxy.module.home.widget.HomeTabView;
import com.solveza.cxy.util.BaseRealVisibleUtil;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DateTimeUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.ShareUtil;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.SmartHeaderRefreshView;
import com.solveza.cxy.view.popwindow.BottomHandlePopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.request.PostRequest;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references are looked up once in initView. ll_main is created on the first non-empty render
 * and reused afterwards, being moved between collapseLayout and ll_main_scroll each time the data
 * is rendered.
 */
public class HomeAppbarFragment extends ABaseFragment {

    private RelativeLayout rl_search, rl_chat, rl_net_error;
    private TextView text_msg_count, tv_no_net, tv_reload;
    private TextView tv_scan;
    private NestedScrollView sv_main;
    private ViewPager view_pager;
    private TabLayout tabLayout;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapseLayout;
    private LinearLayout ll_sign, ll_main;
    private LinearLayout ll_main_scroll, ll_top_search_back;
    /**
     * One LayoutParams instance with 10dp side margins, shared by every module view, so a change
     * to it affects all of them at once.
     */
    private LinearLayout.LayoutParams marginLayoutParams;
    private ImageView iv_sign, iv_top_bg;
    /**
     * Last state reported by the app-bar listener; setSelectTextStyle reads it so that a tab
     * selected while collapsed shows an underline instead of its description. It starts as
     * EXPANDED to match an untouched app bar.
     */
    private AppBarStateChangeListener.State barState = AppBarStateChangeListener.State.EXPANDED;
    /**
     * Index of the selected tab; onStateChanged uses it to decide which underline gets the
     * coloured background, and setTabView resets it to 0.
     */
    private int tabSelectPosition = 0;
    /**
     * Becomes true after a 200 response has been rendered; while false, failures show the full
     * error panel and onHiddenChanged retries loading.
     */
    public boolean hasInitData = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
     * only runs the 400 ms delayed refreshes.
     */
    private Handler handler = new Handler();
    /**
     * True when the last module is "tab_tag", which selects the app bar and ViewPager layout.
     */
    private boolean isLongList = false;
    /**
     * AppBarLayout offsets are 0 or negative, so 10000 can never equal a real offset and the first
     * callback always passes the repeat check.
     */
    private int lastOffset = 10000;
    private AppBarStateChangeListener mStateChangeListener;
    /**
     * Status bar height plus 48dp, the scroll distance over which the header becomes fully opaque;
     * e.g. a 72px bar plus 144px (48dp at density 3) gives 216, so a scroll of 108 sets alpha 0.5.
     */
    private int topHeight;
    /**
     * Set by onRefreshEvent so the next handleTopImgData keeps the header's current alpha instead
     * of resetting it to 0; that method clears it again after each use.
     */
    private boolean backToFront = false;
    private SmartRefreshLayout refreshLayout;
    private Gson gson;
    private BaseFragmentStateAdapter fragmentAdapter;
    private List<Fragment> mFragments;
    private View view_top, view_search_bg;
    /**
     * Server clock in seconds, taken from each 200 response.
     */
    private long server_time;
    /**
     * Kept so that a new render can remove the previous tab listener before adding its own, which
     * avoids duplicate selection callbacks.
     */
    private TabLayout.OnTabSelectedListener mTabSelectedListener;

    /**
     * The two labels offered in the bottom popup when the chat button is tapped.
     */
    private String[] serviceArray = new String[]{"在线客服", "致电客服"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_appbar;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() == null) {
            return;
        }
        initView(getView());
        Unicorn.addUnreadCountChangeListener(mCountChangeListener, true);
        UiUtil.showLoading(getActivity());
        // Stored as Object, so it is turned into a string and drawn only when non-empty;
        // dealSuccess blanks this key when the JSON is broken.
        Object homeData = ShareUtil.get(getActivity(), "home_data");
        if (homeData != null && !TextUtils.isEmpty(homeData.toString())) {
            dealSuccess(homeData.toString());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHomeData();
            }
        }, 400);
    }

    @Override
    protected void initDataToView() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null && intentResult.getContents() != null) {
            String text = intentResult.getContents();
            NetUtil.openBrowser(getActivity(), text);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initView(View view) {
        view_top = view.findViewById(R.id.view_top);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImmersionBar.getStatusBarHeight(this));
        view_top.setLayoutParams(params);
        view_search_bg = view.findViewById(R.id.view_search_bg);
        ll_top_search_back = view.findViewById(R.id.ll_top_search_back);
        rl_chat = view.findViewById(R.id.rl_chat);
        tv_scan = view.findViewById(R.id.tv_scan);
        text_msg_count = view.findViewById(R.id.text_msg_count);
        ll_sign = view.findViewById(R.id.ll_sign);
        rl_search = view.findViewById(R.id.rl_search);
        iv_sign = view.findViewById(R.id.iv_sign);
        iv_top_bg = view.findViewById(R.id.iv_top_bg);
        sv_main = view.findViewById(R.id.sv_main);
        ll_main_scroll = view.findViewById(R.id.ll_main_scroll);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        collapseLayout = view.findViewById(R.id.collapseLayout);

        view_pager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tabLayout);
        tv_no_net = view.findViewById(R.id.tv_no_net);
        tv_reload = view.findViewById(R.id.tv_reload);
        rl_net_error = view.findViewById(R.id.rl_net_error);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.leftMargin = DisplayUtil.dip2px(mContext, 10);
        marginLayoutParams.rightMargin = DisplayUtil.dip2px(mContext, 10);

        // Must be set before setScrollListener, which on older API levels calls setAlphaAndTop and
        // divides by this value right away.
        topHeight = ImmersionBar.getStatusBarHeight(mContext) + DisplayUtil.dip2px(mContext, 48);
        setTopListener();
        setRefresher();
        setScrollListener();
    }

    @Override
    protected void registerListener() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void unRegisterListener() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void releaseResource() {
        NetUtil.cancelTag(mContext);
    }

    private void setScrollListener() {
        // View.OnScrollChangeListener only exists from API 23. Below that the header is set once
        // to its unscrolled state and is not updated by scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sv_main.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    setAlphaAndTop(scrollY);
                }
            });
        } else {
            setAlphaAndTop(0);
        }
    }

    /**
     * scale is the scroll distance as a fraction of topHeight, and alpha is capped at 1: with
     * topHeight 216, scrollY 324 gives scale 1.5 and alpha 1. The background image moves up one
     * pixel per pixel scrolled. The search box is put back to full alpha because a refresh pull
     * may have faded it.
     */
    private void setAlphaAndTop(int scrollY) {
        float scale = scrollY * 1.0f / topHeight;
        rl_search.setAlpha(1.0f);
        iv_top_bg.setTranslationY(-scrollY);
        view_search_bg.setAlpha(Math.min(1f, scale));
        view_top.setAlpha(Math.min(1f, scale));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !hasInitData) {
            UiUtil.showLoading(mContext);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshHomeData();
                }
            }, 400);
        }
    }

    private void refreshHomeData() {
        if (!enableView()) {
            return;
        }
        // When offline, the refresh animation stops. The error panel appears only if nothing has
        // been rendered yet, so cached content stays on screen.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            refreshFinish();
            if (!hasInitData) {
                rl_net_error.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The request is tagged with mContext so that releaseResource can cancel it.
        PostRequest api = NetUtil.post(mContext, "app/index/new_index");
        api.tag(mContext).execute(new NetStringCallback(mContext) {

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                // dealSuccess caches the raw response only when its code is 200, so the next start
                // can render it at once. The catch below blanks it when it is not valid JSON, so a
                // bad copy is not shown again.
                dealSuccess(s);
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                rl_net_error.setVisibility(View.VISIBLE);
                UiUtil.hideLoading(mContext);
                refreshFinish();
            }
        });
    }

    /**
     * Ends both the pull-to-refresh and the load-more animations, whichever is running.
     */
    private void refreshFinish() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Shared by the cached start-up copy and by network replies. It hides loading and the error
     * panel, then rebuilds every module view from scratch.
     */
    private void dealSuccess(String data) {
        if (!enableView()) {
            return;
        }
        UiUtil.hideLoading(mContext);
        refreshFinish();
        refreshLayout.setVisibility(View.VISIBLE);
        rl_net_error.setVisibility(View.INVISIBLE);
        try {
            JSONObject homeJson = new JSONObject(data);
            int code = homeJson.optInt("code");
            if (code == 200) {
                ShareUtil.save(mContext, "home_data", data);
                JSONObject dataJson = homeJson.optJSONObject("data");
                server_time = dataJson.optLong("server_time");
                long time = System.currentTimeMillis() / 1000;
                // Offset in seconds between the server and the device clock: server 1000 and
                // device 990 give 10. setSignUiByServerTime later adds it back to the device time.
                NetUtil.TIME_STAMP = server_time - time;
                JSONArray dataArray = dataJson.optJSONArray("module_data");
                // Chooses the container and empties ll_main; it must run before any module is
                // appended.
                setViewVisibleByData(dataArray);
                // Drops the exposure registrations of the views just removed, so that only the new
                // module views are tracked.
                BaseRealVisibleUtil.getInstance().release();
                handleTopImgData(dataJson);
                // Modules are appended in array order, with a 2dp spacer first. A type that
                // matches none of the checks below is skipped without adding a view.
                for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                    if (i == 0) {
                        View view = createFirstCutOffView();
                        ll_main.addView(view);
                    }
                    JSONObject object = dataArray.optJSONObject(i);
                    String moduleType = object.optString("module_type");
                    // Checked on each pass, because module setup can run while the fragment is
                    // being torn down.
                    if (!enableView()) {
                        return;
                    }
                    // Created before the first setter runs, since every setter parses its "data"
                    // with it.
                    if (gson == null) {
                        gson = new Gson();
                    }
                    if ("top_tag".equals(moduleType)) {
                        setTopTagData(object);
                    }
                    if ("seckill".equals(moduleType)) {
                        setFlashSaleData(object);
                    }
                    if ("channel_nav".equals(moduleType)) {
                        setChannelNav(object);
                    }
                    if ("area".equals(moduleType)) {
                        setAreaData(object);
                    }
                    if ("area_goods_list".equals(moduleType)) {
                        setHorizontalGoodsData(object);
                    }
                    if ("ad".equals(moduleType)) {
                        setAdData(object);
                    }
                    if ("limit".equals(moduleType)) {
                        setLimitData(object);
                    }
                    if ("goods_list".equals(moduleType)) {
                        setGoodsList(object);
                    }
                    if ("banner".equals(moduleType)) {
                        setBanner(object);
                    }

                    if ("tab_tag".equals(moduleType)) {
                        setTabList(object);
                    }
                }
                hasInitData = true;
                // Runs after the new TIME_STAMP is set, so the sign-in icon is judged against
                // server time.
                setSignUiByServerTime();
            } else {
                // A non-200 reply shows the server's message and replaces the content with the
                // error panel; it is not cached.
                String message = homeJson.optString("message");
                UiUtil.showToast(getActivity(), message);
                rl_net_error.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Blanks the cache so a response that failed to parse is not drawn again on the next
            // start.
            ShareUtil.save(mContext, "home_data", "");
        }
    }

    private void handleTopImgData(JSONObject dataJson) {
        // A missing top_theme, or an empty image or colour in it, falls back to the bundled
        // background and the default colour.
        JSONObject topTheme = dataJson.optJSONObject("top_theme");
        if (topTheme == null) {
            iv_top_bg.setImageResource(R.mipmap.home_bg);
            view_top.setBackgroundColor(Color.parseColor("#FA937E"));
            view_search_bg.setBackgroundColor(Color.parseColor("#FA937E"));
        } else {
            String topImage = topTheme.optString("top_image");
            String topColour = topTheme.optString("top_colour");
            if (TextUtils.isEmpty(topImage)) {
                iv_top_bg.setImageResource(R.mipmap.home_bg);
            } else {
                EasyGlide.getInstance().showImage(topImage, iv_top_bg, -1);
            }
            if (TextUtils.isEmpty(topColour)) {
                view_top.setBackgroundColor(Color.parseColor("#FA937E"));
                view_search_bg.setBackgroundColor(Color.parseColor("#FA937E"));
            } else {
                view_top.setBackgroundColor(Color.parseColor(topColour));
                view_search_bg.setBackgroundColor(Color.parseColor(topColour));
            }
        }
        // After a normal load the strip and search background start fully transparent to match an
        // unscrolled page. After a return-to-app refresh they keep their current alpha.
        if (!backToFront) {
            view_top.setAlpha(0f);
            view_search_bg.setAlpha(0f);
        }
        backToFront = false;
    }

    private void setViewVisibleByData(JSONArray dataArray) {
        // With no modules, the "no data" text is shown in the error panel. ll_main is left
        // untouched, and the empty loop in dealSuccess adds nothing to it.
        if (dataArray == null || dataArray.length() == 0) {
            rl_net_error.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.INVISIBLE);
            tv_no_net.setText("亲，暂无数据哎～");
            return;
        }
        JSONObject lastObj = dataArray.optJSONObject(dataArray.length() - 1);
        // Only the last module decides the layout; a "tab_tag" anywhere else is still rendered but
        // inside the scroll view.
        isLongList = "tab_tag".equals(lastObj.optString("module_type"));

        if (ll_main == null) {
            ll_main = new LinearLayout(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ll_main.setLayoutParams(params);
            ll_main.setOrientation(LinearLayout.VERTICAL);
        } else {
            ll_main.removeAllViews();
        }

        // A View can have only one parent, so each branch first empties the container it is
        // leaving before ll_main is added to the other one. The tab layout also turns off
        // overscroll drag and reattaches the app-bar listeners.
        if (isLongList) {
            ll_main_scroll.removeAllViews();
            sv_main.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnableOverScrollDrag(false);
            setAppBarListeners();
            setAppBarLayoutListener();
            collapseLayout.removeAllViews();
            collapseLayout.addView(ll_main);
        } else {
            collapseLayout.removeAllViews();
            coordinatorLayout.setVisibility(View.GONE);
            sv_main.setVisibility(View.VISIBLE);
            refreshLayout.setEnableOverScrollDrag(true);
            ll_main_scroll.removeAllViews();
            ll_main_scroll.addView(ll_main);
        }
    }

    private void setAppBarListeners() {
        // Detaches the listener from an earlier render before building a new one.
        // setAppBarLayoutListener attaches it, so the two calls must stay in this order.
        if (mStateChangeListener != null) {
            appBarLayout.removeOnOffsetChangedListener(mStateChangeListener);
        }
        mStateChangeListener = new AppBarStateChangeListener() {

            @Override
            public void onOffsetChangeNormal(AppBarLayout appBarLayout, int verticalOffset) {
                // ignore repeated offsets
                if (lastOffset == verticalOffset) {
                    return;
                }
                lastOffset = verticalOffset;
                // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0),
                // so collapsing the bar never triggers a reload.
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
                // The negative offset becomes a positive scroll distance: an offset of -108 fades
                // the header as a scroll of 108 would.
                setAlphaAndTop(-verticalOffset);
                // Collapsing moves module views, so exposure is recalculated on each new offset.
                BaseRealVisibleUtil.getInstance().calculateRealVisible();
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                barState = state;
                int tabCount = tabLayout.getTabCount();
                for (int i = 0; i < tabCount; i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab == null || tab.getCustomView() == null) {
                        continue;
                    }

                    View customView = tab.getCustomView();
                    TextView tv_describe = customView.findViewById(R.id.tv_describe);
                    View view_bottom = customView.findViewById(R.id.view_bottom);
                    if (state == State.EXPANDED || state == State.IDLE) {
                        if (TextUtils.isEmpty(tv_describe.getText().toString().trim())) {
                            tv_describe.setVisibility(View.INVISIBLE);
                        } else {
                            tv_describe.setVisibility(View.VISIBLE);
                        }
                        view_bottom.setVisibility(View.GONE);
                    } else if (state == State.COLLAPSED) {
                        tv_describe.setVisibility(View.GONE);
                        view_bottom.setVisibility(View.VISIBLE);
                        view_bottom.setBackgroundResource(i == tabSelectPosition ? R.drawable.shape_color_primary_bg19 : R.drawable.shape_transparent_bg);
                    }
                }
            }
        };
    }

    private void setAppBarLayoutListener() {
        appBarLayout.addOnOffsetChangedListener(mStateChangeListener);
        // The cast requires appBarLayout to be a direct child of a CoordinatorLayout. canDrag
        // returning true lets the app bar be dragged by touch in every state.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    return true;
                }
            });
        }
    }

    private void setTabList(JSONObject object) {
        int is_bottom_margin = object.optInt("is_bottom_margin");
        String homepage_module_name = object.optString("homepage_module_name");
        JSONObject setting = object.optJSONObject("setting");
        // "list" is used only when "setting" is absent; a setting without a "layout" key gives an
        // empty string.
        String layout = "list";
        if (setting != null) {
            layout = setting.optString("layout");
        }
        String tabListData = object.optString("data");
        Type type1 = new TypeToken<ArrayList<HomeTabListBean>>() {
        }.getType();
        List<HomeTabListBean> tabListBeans = gson.fromJson(tabListData, type1);
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        } else {
            mFragments.clear();
        }
        // One HomeTabGoodsFragment per tab, given its id, name, the module layout and its index.
        for (int i = 0; i < tabListBeans.size(); i++) {
            HomeTabListBean bean = tabListBeans.get(i);
            mFragments.add(HomeTabGoodsFragment.newInstance(bean.tab_id, bean.tab_name, layout, i));
        }

        if (fragmentAdapter == null) {
            fragmentAdapter = new BaseFragmentStateAdapter(getChildFragmentManager());
        }
        fragmentAdapter.setFragments(mFragments);
        view_pager.setAdapter(fragmentAdapter);
        // The limit equals the tab count, so the ViewPager keeps every tab page alive instead of
        // recreating them on swipe.
        view_pager.setOffscreenPageLimit(mFragments.size());
        // setupWithViewPager creates the tabs from the adapter, so setTabView has to run
        // afterwards to replace them with custom views.
        tabLayout.setupWithViewPager(view_pager);
        setTabView(tabListBeans);

        // Exposure for the whole tab module is reported once the tab strip becomes visible.
        BaseRealVisibleUtil.getInstance().registerView(tabLayout, new BaseRealVisibleUtil.OnRealVisibleListener() {
            @Override
            public void onRealVisible(int realVisibleHeight) {
                setViewAnalyse(homepage_module_name);
            }
        });
    }

    private void setBanner(JSONObject object) {
        int is_bottom_margin = object.optInt("is_bottom_margin");
        JSONObject setting = object.optJSONObject("setting");
        int speed = setting == null ? 0 : setting.optInt("speed");
        String homepage_module_name = object.optString("homepage_module_name");

        // A missing or zero "speed" falls back to 3 before it is handed to the banner.
        if (speed == 0) {
            speed = 3;
        }
        String areaData = object.optString("data");
        Type type1 = new TypeToken<ArrayList<HomeAreaBean>>() {
        }.getType();
        List<HomeAreaBean> tabListBeans = gson.fromJson(areaData, type1);
        HomeBannerView bannerView = new HomeBannerView(mContext);
        bannerView.setLayoutParams(marginLayoutParams);
        bannerView.setData(tabListBeans, speed);
        // Banner items use HomeAreaView's listener: a tap logs a click under the module name, then
        // opens the item's target through startPageWithType.
        bannerView.setNavListener(new HomeAreaView.OnNavListener() {
            @Override
            public void onItemClickListener(HomeAreaBean bean) {
                setAnalyse(homepage_module_name);
                startPageWithType(bean.src_value, bean.src_type);
            }
        });
        ll_main.addView(bannerView);
        if (is_bottom_margin == 1) {
            View view = createCutOffView();
            ll_main.addView(view);
        }
        BaseRealVisibleUtil.getInstance().registerView(bannerView, new BaseRealVisibleUtil.OnRealVisibleListener() {
            @Override
            public void onRealVisible(int realVisibleHeight) {
                setViewAnalyse(homepage_module_name);
            }
        });
    }

    private void setHorizontalGoodsData(JSONObject object) {
        int is_bottom_margin = object.optInt("is_bottom_margin");
        String homepage_module_name = object.optString("homepage_module_name");
        String horizontalListData = object.optString("data");
        Type type1 = new TypeToken<ArrayList<HomeGoodsListBean>>() {
        }.getType();
        List<HomeGoodsListBean> homeGoodsListBeans = gson.fromJson(horizontalListData, type1);
        List<HomeGoodsInfoBean> goodsInfoBeans = new ArrayList<>();
        // Each list entry wraps its goods in goods_info, which is unwrapped before being handed to
        // the view.
        for (HomeGoodsListBean e : homeGoodsListBeans) {
            goodsInfoBeans.add(e.goods_info);
        }
        HorizontalGoodsList horizontalGoodsList = new HorizontalGoodsList(mContext);
        horizontalGoodsList.setData(goodsInfoBeans);
        horizontalGoodsList.setLayoutParams(marginLayoutParams);
        horizontalGoodsList.setClickExtraListener(new HorizontalGoodsList.ClickExtraListener() {
            @Override
            public void analyse(HomeGoodsInfoBean bean) {
                setAnalyse(homepage_module_name);
            }
        });
        ll_main.addView(horizontalGoodsList);
        if (is_bottom_margin == 1) {
            View view = createCutOffView();
            ll_main.addView(view);
        }

        BaseRealVisibleUtil.getInstance().registerView(horizontalGoodsList, new BaseRealVisibleUtil.OnRealVisibleListener() {
            @Override
            public void onRealVisible(int realVisibleHeight) {
                setViewAnalyse(homepage_module_name);
            }
        });
    }

    private void setGoodsList(JSONObject object) {
        int is_bottom_margin = object.optInt("is_bottom_margin");
        String homepage_module_name = object.optString("homepage_module_name");
        JSONObject setting = object.optJSONObject("setting");
        String layout = setting == null ? "" : setting.optString("layout");

        String goodsListData = object.optString("data");
        Type type1 = new TypeToken<ArrayList<HomeGoodsListBean>>() {
        }.getType();
        List<HomeGoodsListBean> homeGoodsListBeans = gson.fromJson(goodsListData, type1);
        List<HomeGoodsInfoBean> goodsInfoBeans = new ArrayList<>();
        for (HomeGoodsListBean e : homeGoodsListBeans) {
            goodsInfoBeans.add(e.goods_info);
        }

        // The layout picks the view: "speed_dial" is a 3-column grid, "general" a 2-column grid,
        // "list" a vertical list and "sliding_around" a horizontal slider. Any other value,
        // including a missing setting, adds nothing.
        if ("speed_dial".equals(layout)) {
            setGridGoodsList(goodsInfoBeans, is_bottom_margin == 1, 3, homepage_module_name);
        } else if ("list".equals(layout)) {
            setNormalGoodsList(goodsInfoBeans, is_bottom_margin == 1, homepage_module_name);
        } else if ("general".equals(layout)) {
            setGridGoodsList(goodsInfoBeans, is_bottom_margin == 1, 2, homepage_module_name);
        } else if ("sliding_around".equals(layout)) {
            setSideList(goodsInfoBeans, is_bottom_margin == 1, homepage_module_name);
        }
    }

    /**
     * Adds a grid with spanCount columns; a tap on an item logs a click under the module name, and
     * the grid's first exposure logs a view event.
     */
    private void setGridGoodsList(List<HomeGoodsInfoBean> goodsInfoBeans, boolean isBottomMargin, int spanCount, String homeModuleName) {
        GridGoodsList gridGoodsList = new GridGoodsList(mContext);
        gridGoodsList.setData(goodsInfoBeans, spanCount);
        gridGoodsList.setLayoutParams(marginLayoutParams);
        gridGoodsList.setClickExtraListener(new GridGoodsList.ClickExtraListener() {
            @Override
            public void analyse(HomeGoodsInfoBean bean) {
                setAnalyse(homeModuleName);
            }
        });
        ll_main.addView(gridGoodsList);
        if (isBottomMargin) {
            View view = createCutOffView();
            ll_main.addView(view);
        }

        BaseRealVisibleUtil.getInstance().registerView(gridGoodsList, new BaseRealVisibleUtil.OnRealVisibleListener() {
            @Override
            public void onRealVisible(int realVisibleHeight) {
                setViewAnalyse(homeModuleName);
            }
        });
    }

    /**
     * Same wiring as the grid, with a vertical list view.
     */
    private void setNormalGoodsList(List<HomeGoodsInfoBean> goodsInfoBeans, boolean isBottomMargin, String homeModuleName) {
        HomeNormalGoodsList normalGoodsList = new HomeNormalGoodsList(mContext);
        normalGoodsList.setData(goodsInfoBeans);
        normalGoodsList.setLayoutParams(marginLayoutParams);
        normalGoodsList.setClickExtraListener(new HomeNormalGoodsList.ClickExtraListener() {
            @Override
            public void analyse(HomeGoodsInfoBean bean) {
                setAnalyse(homeModuleName);
            }
        });
        ll_main.addView(normalGoodsList);
        if (isBottomMargin) {
            View view = createCutOffView();
            ll_main.addView(view);
        }

        BaseRealVisibleUtil.getInstance().registerView(normalGoodsList, new BaseRealVisibleUtil.OnRealVisibleListener() {
            @Override
            public void onRealVisible(int realVisibleHeight) {
                setViewAnalyse(homeModuleName);
            }
        });
    }

    /**
     * Same wiring as the grid, with the side-slipping view.
     */
    private void setSideList(List<HomeGoodsInfoBean> goodsInfoBeans, boolean isBottomMargin, String homeModuleName) {
        HomeSideSlipView homeSideSlipView = new HomeSideSlipView(mContext);
        homeSideSlipView.setType(1);
        homeSideSlipView.setData(goodsInfoBeans, 0);
        homeSideSlipView.setLayoutParams(marginLayoutParams);
        homeSideSlipView.setClickExtraListener(new HomeSideSlipView.ClickExtraListener() {
            @Override
            public void analyse(HomeGoodsInfoBean bean) {
                setAnalyse(homeModuleName);
            }
        });
        ll_main.addView(homeSideSlipView);
        if (isBottomMargin) {
            View view = createCutOffView();
            ll_main.addView(view);
        }
        BaseRealVisibleUtil.getInstance().registerView(homeSideSlipView, new BaseRealVisibleUtil.OnRealVisibleListener() {
            @Override
            public void onRealVisible(int realVisibleHeight) {
                setViewAnalyse(homeModuleName);
            }
        });
    }

    /**
     * Unlike the other modules, this one registers no click or exposure tracking.
     */
    private void setLimitData(JSONObject object) {
        int is_bottom_margin = object.optInt("is_bottom_margin");

        String areaData = object.optString("data");
        Type type1 = new TypeToken<ArrayList<HomeLimitBean>>() {
        }.getType();
        List<HomeLimitBean> tabListBeans = gson.fromJson(areaData, type1);
        HomeLimitView areaView = new HomeLimitView(mContext);
        areaView.setLayoutParams(marginLayoutParams);
        areaView.setData(tabListBeans);
        ll_main.addView(areaView);
        if (is_bottom_margin == 1) {
            View view = createCutOffView();
            ll_main.addView(view);
        }
    }

    /**
     * Area items log a click under the module name and open their target through
     * startPageWithType.
     */
    private void setAreaData(JSONObject object) {
        int is_bottom_margin = object.optInt("is_bottom_margin");
        String areaData = object.optString("data");
        String homepage_module_name = object.optString("homepage_module_name");

        Type type1 = new TypeToken<ArrayList<HomeAreaBean>>() {
        }.getType();
        List<HomeAreaBean> tabListBeans = gson.fromJson(areaData, type1);
        HomeAreaView areaView = new HomeAreaView(mContext);
        areaView.setLayoutParams(marginLayoutParams);
        areaView.setData(tabListBeans);
        areaView.setNavListener(new HomeAreaView.OnNavListener() {
            @Override
            public void onItemClickListener(HomeAreaBean bean) {
                setAnalyse(homepage_module_name);
                startPageWithType(bean.src_value, bean.src_type);
            }
        });
        ll_main.addView(areaView);
        if (is_bottom_margin == 1) {
            View view = createCutOffView();
            ll_main.addView(view);
        }

        BaseRealVisibleUtil.getInstance().registerView(areaView, new BaseRealVisibleUtil.OnRealVisibleListener() {
            @Override
            public void onRealVisible(int realVisibleHeight) {
                setViewAnalyse(homepage_module_name);
            }
        });
    }

    /**
     * Ad items log a click under the module name and open their target through startPageWithType.
     */
    private void setAdData(JSONObject object) {
        int is_bottom_margin = object.optInt("is_bottom_margin");
        String areaData = object.optString("data");
        String homepage_module_name = object.optString("homepage_module_name");
        Type type1 = new TypeToken<ArrayList<HomeAreaBean>>() {
        }.getType();
        List<HomeAreaBean> tabListBeans = gson.fromJson(areaData, type1);
        HomeAdView areaView = new HomeAdView(mContext);
        areaView.setLayoutParams(marginLayoutParams);
        areaView.setData(tabListBeans);
        areaView.setNavListener(new HomeAdView.OnNavListener() {
            @Override
            public void onItemClickListener(HomeAreaBean bean) {
                setAnalyse(homepage_module_name);
                startPageWithType(bean.src_value, bean.src_type);
            }
        });
        ll_main.addView(areaView);
        if (is_bottom_margin == 1) {
            View view = createCutOffView();
            ll_main.addView(view);
        }
        BaseRealVisibleUtil.getInstance().registerView(areaView, new BaseRealVisibleUtil.OnRealVisibleListener() {
            @Override
            public void onRealVisible(int realVisibleHeight) {
                setViewAnalyse(homepage_module_name);
            }
        });
    }

    /**
     * A tap on a channel is tracked under the item's nav_name, or an empty string when that is
     * blank, rather than under the module name.
     */
    private void setChannelNav(JSONObject object) {
        int is_bottom_margin = object.optInt("is_bottom_margin");
        String homepage_module_name = object.optString("homepage_module_name");
        String channelData = object.optString("data");
        Type type1 = new TypeToken<ArrayList<HomeChannelBean>>() {
        }.getType();
        List<HomeChannelBean> tabListBeans = gson.fromJson(channelData, type1);
        HomeChannelView channelView = new HomeChannelView(mContext);
        channelView.setLayoutParams(marginLayoutParams);
        channelView.setData(tabListBeans);
        channelView.setNavListener(new HomeChannelView.OnNavListener() {
            @Override
            public void onItemClickListener(HomeChannelBean bean) {
                // A null item is ignored: nothing is logged or opened.
                if (bean == null) {
                    return;
                }
                setAnalyse(TextUtils.isEmpty(bean.nav_name) ? "" : bean.nav_name);
                startPageWithType(bean.src_value, bean.src_type);
            }
        });
        ll_main.addView(channelView);
        if (is_bottom_margin == 1) {
            View view = createCutOffView();
            ll_main.addView(view);
        }
        BaseRealVisibleUtil.getInstance().registerView(channelView, new BaseRealVisibleUtil.OnRealVisibleListener() {
            @Override
            public void onRealVisible(int realVisibleHeight) {
                setViewAnalyse(homepage_module_name);
            }
        });
    }

    /**
     * "setting" is parsed into HomeModuleSetBean and is both passed to the view and used as the
     * target of the module-level tap. A tap on a single goods item is only logged.
     */
    private void setFlashSaleData(JSONObject object) {
        int is_bottom_margin = object.optInt("is_bottom_margin");
        String setData = object.optString("setting");
        String flashSaleData = object.optString("data");
        String homepage_module_name = object.optString("homepage_module_name");

        HomeModuleSetBean setBean = gson.fromJson(setData, HomeModuleSetBean.class);
        Type type1 = new TypeToken<ArrayList<HomeFlashGoodsBean>>() {
        }.getType();
        List<HomeFlashGoodsBean> flashGoodsBeans = gson.fromJson(flashSaleData, type1);
        List<HomeGoodsInfoBean> goodsInfoBeans = new ArrayList<>();
        for (HomeFlashGoodsBean e : flashGoodsBeans) {
            goodsInfoBeans.add(e.goods_info);
        }
        HomeFlashGroupView flashGroupView = new HomeFlashGroupView(mContext);
        flashGroupView.setLayoutParams(marginLayoutParams);
        flashGroupView.setData(goodsInfoBeans, setBean, homepage_module_name);
        flashGroupView.setNavListener(new HomeFlashGroupView.OnNavListener() {
            @Override
            public void onItemClickListener(HomeModuleSetBean bean) {
                setAnalyse(homepage_module_name);
                startPageWithType(bean.src_value, bean.src_type);
            }

            @Override
            public void onExtraClickListener(HomeGoodsInfoBean bean) {
                setAnalyse(homepage_module_name);
            }
        });
        ll_main.addView(flashGroupView);
        if (is_bottom_margin == 1) {
            View view = createCutOffView();
            ll_main.addView(view);
        }
        BaseRealVisibleUtil.getInstance().registerView(flashGroupView, new BaseRealVisibleUtil.OnRealVisibleListener() {
            @Override
            public void onRealVisible(int realVisibleHeight) {
                setViewAnalyse(homepage_module_name);
            }
        });
    }

    /**
     * Label modules add a view with no click or exposure tracking.
     */
    private void setTopTagData(JSONObject object) {
        int is_bottom_margin = object.optInt("is_bottom_margin");
        String tagData = object.optString("data");
        Type type1 = new TypeToken<ArrayList<HomeLabelBean>>() {
        }.getType();
        List<HomeLabelBean> tabListBeans = gson.fromJson(tagData, type1);
        HomeLabelView labelView = new HomeLabelView(mContext);
        labelView.setLayoutParams(marginLayoutParams);
        labelView.setData(tabListBeans);
        ll_main.addView(labelView);
        if (is_bottom_margin == 1) {
            View view = createCutOffView();
            ll_main.addView(view);
        }
    }

    /**
     * Opens the target named by type: a goods detail page, the category tab, a web page or a
     * search. An empty id or an unknown type does nothing.
     */
    private void startPageWithType(String id, String type) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if ("goods_id".equals(type)) {
            try {
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                // The id must be numeric; a value such as "abc" throws NumberFormatException,
                // which is logged, and nothing is opened.
                intent.putExtra("goods_id", Integer.parseInt(id));
                intent.putExtra("page", getClass().getSimpleName());
                startActivity(intent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if ("cate_id".equals(type)) {
            // The category is passed by writing cate_id into the arguments of MainActivity's
            // fragment at index 2, then switching to tab 2. If those arguments are null, nothing
            // happens.
            MainActivity activity = (MainActivity) getActivity();
            if (activity == null) {
                return;
            }
            Fragment fragment = activity.fragments.get(2);
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                return;
            }
            bundle.putString("cate_id", id);
            activity.smoothCurrentTab(2);
        } else if ("url".equals(type)) {
            // NetUtil builds the intent for the url; FLAG_ACTIVITY_NEW_TASK is set before it is
            // started.
            Intent intent = NetUtil.getIntentWithUrl(getActivity(), id);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if ("cate_name".equals(type)) {
            SearchResultActivity.startActivity(getActivity(), id, getClass().getCanonicalName());
        }
    }

    /**
     * A transparent 10dp spacer, added below modules whose is_bottom_margin is 1.
     */
    private View createCutOffView() {
        View view = new View(mContext);
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 10));
        view.setLayoutParams(params);
        return view;
    }

    /**
     * A transparent 2dp spacer placed at the top of ll_main on each render.
     */
    private View createFirstCutOffView() {
        View view = new View(mContext);
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 2));
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Load-more is turned off, so only pull-down refresh is used, and each pull reloads the home
     * data.
     */
    private void setRefresher() {
        SmartHeaderRefreshView header = new SmartHeaderRefreshView(getActivity());
        header.setBgColor(android.R.color.transparent);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                view_top.setAlpha(0f);
                view_search_bg.setAlpha(0f);
                rl_search.setAlpha(1 - percent);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshHomeData();
            }
        });
    }

    private void setTopListener() {
        // Reload shows loading and fetches again. The search box opens SearchActivity, chat shows
        // the service popup, the sign row starts sign-in, and scan launches the custom capture
        // screen.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.showLoading(mContext);
                refreshHomeData();
            }
        });
        ll_top_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("page", "HomeAppbarFragment");
                startActivity(intent);
            }
        });
        rl_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XPopup.get(mContext).asCustom(new BottomHandlePopup(mContext, Arrays.asList(serviceArray), 1)).show();
            }
        });
        ll_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sign();
            }
        });
        // Started from the activity: MainActivity hands the result on to onActivityResult here.
        tv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new IntentIntegrator(getActivity()).setCaptureActivity(CustomScanActivity.class).initiateScan();
            }
        });
    }

    /**
     * A missing session id sends the user to login instead of signing in. The sign row is disabled
     * for the request and re-enabled on every callback path, so repeated taps can't send duplicate
     * requests.
     */
    private void sign() {
        if (!enableView()) {
            return;
        }
        String sid = CartUtil.getSessionId(mContext);
        if (TextUtils.isEmpty(sid)) {
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext, "签到中...");
        HashMap<String, String> map = new HashMap<>();
        map.put("", "");
        ll_sign.setEnabled(false);
        NetUtil.get(mContext, "app/signin/signin", map).execute(new NetStringCallback(getActivity()) {
            @Override
            public void onSidInvalid() {
                ll_sign.setEnabled(true);
                UiUtil.hideLoading(mContext);
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                ll_sign.setEnabled(true);
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject signJsonObj = new JSONObject(s);
                    int code = signJsonObj.optInt("code");
                    if (code == 200) {
                        JSONObject dataJson = signJsonObj.optJSONObject("data");
                        // The server returns seconds, multiplied to milliseconds before
                        // formatting. The day string is stored per session, and the SignToday
                        // event then switches the icon here through onSignToday.
                        long time = dataJson.optLong("time");
                        String dayFormat = DateTimeUtil.msFormatToDay(time * 1000);
                        ShareUtil.save(mContext, "sign_day_" + CartUtil.getSessionId(mContext), dayFormat);
                        EventBus.getDefault().post(new SignToday());
                        UiUtil.showSign(mContext, dataJson);
                    } else {
                        String message = signJsonObj.optString("message");
                        UiUtil.showToast(mContext, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                ll_sign.setEnabled(true);
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * The server's current time is estimated as device seconds plus TIME_STAMP, formatted as a day
     * and compared with the day stored for this session; e.g. if the stored day equals that day,
     * the signed icon shows. A different day, or none stored, shows the unsigned icon.
     */
    private void setSignUiByServerTime() {
        if (!enableView()) {
            return;
        }
        Object obj = ShareUtil.get(mContext, "sign_day_" + CartUtil.getSessionId(mContext));
        long toServerTime = (System.currentTimeMillis() / 1000) + NetUtil.TIME_STAMP;
        String currentDay = DateTimeUtil.msFormatToDay(toServerTime * 1000);
        String formatDay = (String) obj;
        if (!TextUtils.equals(formatDay, currentDay)) {
            iv_sign.setImageResource(R.mipmap.home_qiandao);
        } else {
            iv_sign.setImageResource(R.mipmap.home_yiqian);
        }
    }

    private void setTabView(List<HomeTabListBean> tabListBeans) {
        // Each tab from setupWithViewPager gets an inflated home_list_tab view. Blank descriptions
        // are INVISIBLE so every tab keeps the same height.
        for (int i = 0; i < tabListBeans.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(LayoutInflater.from(mContext).inflate(R.layout.home_list_tab, refreshLayout, false));
                if (tab.getCustomView() != null) {
                    HomeTabView tabView = new HomeTabView(mContext, tab.getCustomView());
                    tabView.tv_name.setText(tabListBeans.get(i).tab_name);
                    if (TextUtils.isEmpty(tabListBeans.get(i).tab_desc)) {
                        tabView.tv_describe.setVisibility(View.INVISIBLE);
                    } else {
                        tabView.tv_describe.setText(tabListBeans.get(i).tab_desc);
                    }
                    // Tab 0 is styled as selected, matching the first page the ViewPager shows
                    // after a new adapter.
                    if (i == 0) {
                        tabSelectPosition = 0;
                        tabView.tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                        tabView.tv_describe.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    } else {
                        tabView.tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.black_33));
                        tabView.tv_describe.setBackgroundResource(R.drawable.shape_transparent_bg);
                        tabView.tv_describe.setTextColor(ContextCompat.getColor(mContext, R.color.black_66));
                    }
                }
            }
        }
        // The first child of the TabLayout, cast to LinearLayout, gets a divider drawn between
        // tabs with 15px padding.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.tab_divider));
        linearLayout.setDividerPadding(15);
        // Replaces the listener from an earlier render, so selection styling runs once per change.
        if (mTabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(mTabSelectedListener);
        }
        mTabSelectedListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelectPosition = tab.getPosition();
                setSelectTextStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setSelectTextStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(mTabSelectedListener);
    }

    /**
     * Colours follow the selection. Visibility follows barState with the same rules as
     * onStateChanged, so a tab changed while the bar is collapsed still shows its underline.
     */
    private void setSelectTextStyle(TabLayout.Tab tab, boolean isSelect) {
        if (tab.getCustomView() == null) {
            return;
        }
        View customView = tab.getCustomView();
        TextView tv_name = customView.findViewById(R.id.tv_name);
        TextView tv_describe = customView.findViewById(R.id.tv_describe);
        View view_bottom = customView.findViewById(R.id.view_bottom);

        tv_name.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.colorPrimary : R.color.black_33));
        tv_describe.setTextColor(ContextCompat.getColor(mContext, isSelect ? R.color.white : R.color.black_66));
        tv_describe.setBackgroundResource(isSelect ? R.drawable.shape_color_primary_bg19 : R.drawable.shape_transparent_bg);

        if (barState == AppBarStateChangeListener.State.EXPANDED || barState == AppBarStateChangeListener.State.IDLE) {
            view_bottom.setVisibility(View.GONE);
            if (TextUtils.isEmpty(tv_describe.getText().toString().trim())) {
                tv_describe.setVisibility(View.INVISIBLE);
            } else {
                tv_describe.setVisibility(View.VISIBLE);
            }
        } else if (barState == AppBarStateChangeListener.State.COLLAPSED) {
            tv_describe.setVisibility(View.GONE);
            view_bottom.setVisibility(View.VISIBLE);
            view_bottom.setBackgroundResource(isSelect ? R.drawable.shape_color_primary_bg19 : R.drawable.shape_transparent_bg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignToday(SignToday signToday) {
        iv_sign.setImageResource(R.mipmap.home_yiqian);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginIn(LoginEvent loginEvent) {
        //登录后显示是否签到
        if (!enableView()) {
            return;
        }
        // Without a session the unsigned icon shows. With one, any stored day shows the signed
        // icon, without the same-day check that setSignUiByServerTime makes.
        String sid = CartUtil.getSessionId(mContext);
        if (TextUtils.isEmpty(sid)) {
            iv_sign.setImageResource(R.mipmap.home_qiandao);
        } else {
            Object obj = ShareUtil.get(mContext, "sign_day_" + CartUtil.getSessionId(getActivity()));
            String formatDay = (String) obj;
            if (!TextUtils.isEmpty(formatDay)) {
                iv_sign.setImageResource(R.mipmap.home_yiqian);
            }
        }
        // Home data is reloaded on login only when NetUtil.ENV_RELEASE_FLAG is false.
        if (!NetUtil.ENV_RELEASE_FLAG) {
            refreshHomeData();
        }
    }

    /**
     * Scrolls only the plain scroll view; in the tab layout the app bar is left as it is.
     */
    public void scrollTop() {
        if (sv_main != null) {
            sv_main.smoothScrollTo(0, 0);
        }
    }

    /**
     * Drives the chat badge: hidden at 0, the number up to 99, and "99+" above that; e.g. 7 shows
     * "7" and 150 shows "99+". Calls made before initView has bound the badge are ignored.
     */
    private UnreadCountChangeListener mCountChangeListener = new UnreadCountChangeListener() {

        @Override
        public void onUnreadCountChange(int count) {
            if (text_msg_count == null) {
                return;
            }
            text_msg_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            text_msg_count.setText(count > 99 ? "99+" : "" + count);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(BackToAppRefreshEvent backToAppRefreshEvent) {
        backToFront = true;
        refreshHomeData();
    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisible, String tag) {
        super.onVisibilityChangedToUser(isVisible, tag);
        if (isVisible && mContext != null) {
            TrackUtil.onEventIntoPage(mContext, "into_home", "");
        }
    }

    /**
     * Logs a "homeClickEvent" carrying the module name.
     */
    private void setAnalyse(String homepage_module_name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("module_name", homepage_module_name);
        TrackUtil.onEventOne(mContext, "homeClickEvent", map);
    }

    /**
     * Logs a "home_module_view" exposure event carrying the module name.
     */
    private void setViewAnalyse(String homepage_module_name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("module_name", homepage_module_name);
        TrackUtil.onEventOne(mContext, "home_module_view", map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Unicorn.addUnreadCountChangeListener(mCountChangeListener, false);
        BaseRealVisibleUtil.getInstance().release();
    }
}
