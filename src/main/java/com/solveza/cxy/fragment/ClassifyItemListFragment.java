/*
 * Shows the goods of one top-level category, split into a horizontal strip of its sub-categories,
 * optional keyword tabs, a filter bar and, for the first entry only, a rank banner. Choosing a
 * sub-category, keyword tab, sort or filter resets the shared query fields and calls
 * refreshClassListData, which fetches one page and hands it to handleResult. handleResult appends
 * the page, decides whether more pages remain and picks the matching footer. Pulling down above
 * the list moves to the previous sub-category, and pulling up after the last page moves to the
 * next, so the refresh listener, secondClassSelect and handleResult all read and write page,
 * needPage and curSecondClassPosition. List scrolling slides the header block and is rebroadcast
 * as a ScrollEvent.
 */
package com.solveza.cxy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.adapter.GoodsSecondClassAdapter;
import com.solveza.cxy.adapter.ShopGoodsAdapter;
import com.solveza.cxy.bean.ClassifyBean;
import com.solveza.cxy.bean.ShopGoodsBean;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.event.ScrollEvent;
import com.solveza.cxy.util.AnimateUtil;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.SmartFooterPullRefreshView;
import com.solveza.cxy.view.SmartFooterRefreshView;
import com.solveza.cxy.view.SmartHeaderRefreshView;
import com.solveza.cxy.view.WrapContentLinearLayoutManager;
import com.solveza.cxy.view.layoutmanager.CenterLayoutManager;
import com.solveza.cxy.view.popwindow.SecondaryClassifyPopup;
import com.solveza.cxy.view.widget.GoodsListFilterView;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.interfaces.XPopupCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.BaseRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级分类商品列表
 */
public class ClassifyItemListFragment extends ABaseFragment {

    /**
     * ll_top is the header block that setScrollY slides upward while the list scrolls, but only
     * when the banner inside ll_hot_rank_img is visible.
     */
    private LinearLayout ll_top;
    private LinearLayout ll_hot_rank_img;
    private ImageView iv_hot_rank;
    private RecyclerView rv_class;

    private TabLayout tab_layout;
    private LinearLayout ll_tab;

    private RecyclerView rv_goods;
    private SmartRefreshLayout refreshLayout;

    /**
     * commonRefreshFooter is the paging footer and refreshFooter the category-switch footer;
     * handleResult installs one or the other on refreshLayout after each page.
     */
    private SmartFooterRefreshView commonRefreshFooter;
    private SmartHeaderRefreshView commonRefreshHeader;
    private SmartFooterPullRefreshView refreshFooter;

    private GoodsSecondClassAdapter secondClassAdapter;
    private ShopGoodsAdapter mAdapter;
    /**
     * mAddList holds every item loaded so far for the current query and backs mAdapter; mList is
     * only the most recent page parsed by Gson.
     */
    private List<ShopGoodsBean> mAddList;
    private List<ShopGoodsBean> mList;
    private GoodsListFilterView filterView;
    private LinearLayout ll_none;

    private ImageView iv_cart;
    private TextView tv_cart_num;

    private ClassifyBean classify;
    private ClassifyBean selectSecondBean;

    /**
     * page is 1-based. It is raised before a load-more request and lowered again when that request
     * fails or there is no network, so a retry asks for the same page.
     */
    private int page = 1;
    private int page_size = 15;
    /**
     * needPage is true only while fewer items are loaded than the server's count. It decides
     * whether a pull-up loads another page or switches to the next sub-category.
     */
    private boolean needPage = false;
    /**
     * needShowLoading controls whether refreshClassListData shows the blocking loading dialog;
     * load-more and login reloads clear it so the list stays usable during the request.
     */
    private boolean needShowLoading = true;
    /**
     * listRequestSeq is incremented for every list request. Callbacks that carry an older number
     * are dropped, so a slow response for an earlier sub-category or filter cannot overwrite the
     * current list.
     */
    private int listRequestSeq = 0;

    private List<String> keywords;
    private int curKeyWordPosition = 0;
    private int curSecondClassPosition = 0;
    /**
     * mScrollY is the running sum of vertical scroll deltas since the last reset in handleResult;
     * setScrollY turns it into the header offset.
     */
    private int mScrollY; //上滑
    /**
     * These pixel sizes are computed once in initView and summed by secondClassSelect into the
     * list's top padding.
     */
    private int rankImgHeight;
    private int rankImgWidth;
    private int filterHeight;
    private int keyWordHeight;
    private int listPaddingHeight;
    private SecondaryClassifyPopup popup;
    private String order_key = "0";
    private String order_value = "0";
    private String key_word = "";
    private String start_price;
    private String end_price;
    private String start_unit_price;
    private String end_unit_price;
    /**
     * params holds the tag filters from the filter view. It is sent as a JSON object under
     * search_tags and cleared when the sub-category changes.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * isOutSideScroll is set by setOutSideScroll before the first onResume, so that onResume skips
     * selecting entry 0 and leaves the choice to setSelect.
     */
    private boolean isOutSideScroll = false; //是否是从外部滑动过来
    private View bottomPlaceHolderView;
    private View homeView;

    public static ClassifyItemListFragment getInstance() {
        ClassifyItemListFragment fragment = new ClassifyItemListFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classify_item_list;
    }

    @Override
    protected void initView(View rootView) {
        ll_top = rootView.findViewById(R.id.ll_top);
        ll_tab = rootView.findViewById(R.id.ll_tab);
        tab_layout = rootView.findViewById(R.id.tab_layout);
        ll_hot_rank_img = rootView.findViewById(R.id.ll_hot_rank_img);
        iv_hot_rank = rootView.findViewById(R.id.iv_hot_rank);
        iv_more = rootView.findViewById(R.id.iv_more);

        rv_class = rootView.findViewById(R.id.rv_class);
        bottomPlaceHolderView = rootView.findViewById(R.id.bottomPlaceHolderView);
        rv_goods = rootView.findViewById(R.id.rv_goods);

        filterView = rootView.findViewById(R.id.filterView);
        filterView.setPopType(1);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Auto load-more is off, so reaching the end does not by itself page or switch category.
        // Load-more is still allowed when the content is shorter than the screen, so a sparse
        // sub-category can be left by pulling up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);

        refreshFooter = new SmartFooterPullRefreshView(getContext());
        refreshFooter.setText("上拉，至下一个分类");
        refreshLayout.setRefreshFooter(refreshFooter);

        commonRefreshHeader = new SmartHeaderRefreshView(getContext());
        commonRefreshHeader.setBgColor(ContextCompat.getColor(getContext(), R.color.white));
        commonRefreshHeader.setTextPrompt("释放，至上一个分类");
        refreshLayout.setRefreshHeader(commonRefreshHeader);

        commonRefreshFooter = new SmartFooterRefreshView(getContext());
        commonRefreshFooter.setBgColor(ContextCompat.getColor(getContext(), R.color.white));

        ll_none = rootView.findViewById(R.id.ll_none);

        // The cart icon and count are looked up in the host activity's layout under rl_main, not
        // in this fragment's view, so that layout must contain them before initView runs.
        homeView = getActivity().getWindow().findViewById(android.R.id.content);
        homeView = homeView.findViewById(R.id.rl_main);

        iv_cart = homeView.findViewById(R.id.iv_cart_with_num);
        tv_cart_num = homeView.findViewById(R.id.tv_tab_bar_cart_num);

        filterHeight = DisplayUtil.dip2px(getContext(), 35);
        keyWordHeight = DisplayUtil.dip2px(getContext(), 45);
        // The banner is screen width minus 140dp wide with a 225:62 ratio. For example, at 1080px
        // wide and density 3 it is 1080 - 420 = 660px wide and 660 * 62 / 225 = 181.86, truncated
        // to 181px high.
        rankImgWidth = DisplayUtil.displayWidth(getContext()) - DisplayUtil.dip2px(getContext(), 140);
        rankImgHeight = (int) (rankImgWidth * 62f / 225f);
        iv_hot_rank.getLayoutParams().width = rankImgWidth;
        iv_hot_rank.getLayoutParams().height = rankImgHeight;
    }

    @Override
    protected void initDataToView() {
        initData();
    }

    @Override
    protected void registerListener() {
        // Registration here is paired with the unregister in unRegisterListener; the LoginEvent
        // subscriber below is only live between the two calls.
        EventBus.getDefault().register(this);
        setListener();
        setRefreshListener();
    }

    @Override
    protected void unRegisterListener() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void releaseResource() {
        // Every list request is tagged with getActivity() in refreshClassListData, so cancelling
        // that tag here targets those requests.
        NetUtil.cancelTag(getActivity());
    }

    public RecyclerView getCurRecyclerView() {
        return rv_goods;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prepends a "全部" entry that carries the parent's gc_id, so position 0 lists the whole
        // category and every real sub-category sits one index later. That entry is also the
        // initial selectSecondBean, which refreshClassListData reads for gc_id.
        if (getArguments() != null) {
            classify = getArguments().getParcelable("classify");
            ClassifyBean bean = new ClassifyBean();
            bean.gc_id = classify.gc_id;
            bean.gc_name = "全部";
            selectSecondBean = bean;
            classify.children.add(0, bean);
        }
    }

    private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // mItemScrollY keeps only the latest delta and serves as a direction for the filter
            // view and the keyword popup, while mScrollY accumulates the total for the header
            // offset.
            mItemScrollY = dy;
            mScrollY += dy;
            setScrollY();
            handleBottomHide(dy);
        }
    };
    private int mItemScrollY;

    /**
     * Must be called before the first onResume to take effect, because onResume checks the flag
     * only on its first run.
     */
    public void setOutSideScroll() {
        isOutSideScroll = true;
    }

    /**
     * position indexes classify.children, including the leading "全部" entry at 0.
     */
    public void setSelect(int position) {
        secondClassSelect(position);
    }

    private void setRefreshListener() {
        refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter refreshFooter, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {
                // A positive footer offset means the list is being dragged up past its end. It is
                // treated like an upward scroll: the placeholder is hidden and a ScrollEvent is
                // posted.
                if (offset > 0) {
                    mItemScrollY = offset;
                    handleBottomHide(offset);
                }
            }

            @Override
            public void onFooterReleased(RefreshFooter refreshFooter, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter refreshFooter, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter refreshFooter, boolean success) {

            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When more pages remain, the next page is loaded without the loading dialog.
                // Otherwise a pull-up closes the footer and selects the next sub-category, whose
                // own request reloads the list; at the last sub-category it only closes the footer
                // after 1000 ms.
                if (needPage) {
                    needShowLoading = false;
                    page++;
                    refreshClassListData();
                } else { //自动加载到最底部后，查看下一个分类
                    if (classify.children == null || classify.children.isEmpty()) {
                        return;
                    }
                    if (curSecondClassPosition + 1 < classify.children.size()) {
                        refreshLayout.finishLoadMore();
                        secondClassSelect(curSecondClassPosition + 1);
                    } else {
                        refreshLayout.finishLoadMore(1000);
                    }
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (classify.children == null || classify.children.isEmpty()) {
                    return;
                }
                // Away from the first entry, a pull-down ends the refresh as unsuccessful and
                // selects the previous sub-category. For example, at index 2 it selects index 1,
                // which issues its own request. At index 0 it reloads page 1 of the same query.
                if (curSecondClassPosition > 0) {
                    refreshLayout.finishRefresh(false);
                    secondClassSelect(curSecondClassPosition - 1);
                } else {
                    page = 1;
                    refreshClassListData();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // isFirstResumed comes from the base class, so this setup runs only on the first resume of
        // each instance.
        if (isFirstResumed) {
            // Resets needPage so a pull-up before the first response is treated as "next category"
            // rather than as another page.
            needPage = false;
            setSecondClassify2View();
            if (!isOutSideScroll) {
                secondClassSelect(0);
            }
            isFirstResumed = false;
        }
    }

    private onFilterListener filterListener = new onFilterListener();

    private void setListener() {
        rv_goods.addOnScrollListener(listener);
        filterView.setFilterListener(filterListener);
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is the "全部" tab, so its keyword is sent empty; any other tab sends its own
                // text. Each selection reloads from page 1 with the loading dialog.
                curKeyWordPosition = tab.getPosition();
                setSelectTextStyle(tab, R.drawable.shape_yellow_bg3, R.color.colorPrimary);
                key_word = curKeyWordPosition == 0 ? "" : keywords.get(curKeyWordPosition);
                page = 1;
                needShowLoading = true;
                refreshClassListData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setSelectTextStyle(tab, R.drawable.shape_grayec_bg3, R.color.black_66);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 设置第二级分类数据到rv_class
     */
    private void setSecondClassify2View() {
        // Without sub-categories, the strip stays empty and no touch handling is attached.
        if (classify.children == null || classify.children.isEmpty()) {
            return;
        }
        // The adapter is created only once and marks entry 0 as selected so the strip starts on
        // "全部"; the layout manager and adapter are set again on every call.
        if (null == secondClassAdapter) {
            classify.children.get(0).select = true;
            secondClassAdapter = new GoodsSecondClassAdapter(classify.children);
            secondClassAdapter.setOnItemClickListener(new onItemClickListener());
        }
        rv_class.setLayoutManager(new CenterLayoutManager(getContext()));
        rv_class.setAdapter(secondClassAdapter);
        //横向滑动距离较大时拦截事件
        rv_class.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            public float x1, x2, y1, y2;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                // The event is taken only at ACTION_UP, when the horizontal distance from the DOWN
                // point exceeds 60px. For example, DOWN at x 100 and UP at x 180 gives 80, so the
                // RecyclerView takes the event instead of the item view; distances below 60 pass
                // through.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = motionEvent.getX();
                    y1 = motionEvent.getY();
                }
                // x2/y2 follow every MOVE while x1/y1 keep the DOWN point. At UP, the difference
                // therefore covers the whole gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    x2 = motionEvent.getX();
                    y2 = motionEvent.getY();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    x2 = motionEvent.getX();
                    y2 = motionEvent.getY();
                    if (Math.abs(x1 - x2) < 6) {
                        return false;
                    } else if (Math.abs(x1 - x2) > 60) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
    }

    /**
     * A zero or negative dy (scrolling back down or idle) shows the bottom placeholder and a
     * positive dy hides it. The filter view gets the latest mItemScrollY, and the raw delta is
     * posted on EventBus for other subscribers.
     */
    private void handleBottomHide(int dy) {
        if (dy <= 0) {
            bottomPlaceHolderView.setVisibility(View.VISIBLE);
        } else {
            bottomPlaceHolderView.setVisibility(View.GONE);
        }
        filterView.setItemScrollY(mItemScrollY);
        EventBus.getDefault().post(new ScrollEvent(dy));
    }

    /**
     * Forwards a tap in the sub-category strip to secondClassSelect with the tapped index.
     */
    private class onItemClickListener implements BaseQuickAdapter.OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            secondClassSelect(position);
        }
    }

    private class onFilterListener implements GoodsListFilterView.FilterListener {
        @Override
        public void onFilterSearch(String key, String value) {
            needShowLoading = true;
            page = 1;
            needPage = false;
            order_key = key;
            order_value = value;
            refreshClassListData();
        }

        @Override
        public void onFilterChanged(HashMap<String, String> params, String start_price, String end_price, String start_unit_price, String end_unit_price) {
            ClassifyItemListFragment.this.params = params;
            ClassifyItemListFragment.this.start_price = start_price;
            ClassifyItemListFragment.this.end_price = end_price;
            ClassifyItemListFragment.this.start_unit_price = start_unit_price;
            ClassifyItemListFragment.this.end_unit_price = end_unit_price;
            needShowLoading = true;
            page = 1;
            needPage = false;
            refreshClassListData();
        }
    }

    private void setAnalyse(String className, String classId) {
        // Tracking is skipped for an empty name; otherwise the name and id are sent as a
        // "click_sub_cate" event.
        if (TextUtils.isEmpty(className)) {
            return;
        }
        HashMap<String, Object> analyseMap = new HashMap<>();
        analyseMap.put("class_name", className);
        analyseMap.put("class_id", classId);
        TrackUtil.onEventOne(mContext, "click_sub_cate", analyseMap);
    }

    /**
     * 第二级分类选择
     */
    private void secondClassSelect(int position) {
        // needShowLoading and curSecondClassPosition are set before the null check, so they change
        // even when there is nothing to select.
        needShowLoading = true;
        curSecondClassPosition = position;
        if (classify == null || classify.children == null || classify.children.isEmpty()) {
            return;
        }
        selectSecondBean = classify.children.get(position);
        setAnalyse(selectSecondBean.gc_name, selectSecondBean.gc_id);

        // Sort, price bounds, tags and the filter UI are all reset, so each sub-category starts
        // unfiltered.
        order_key = "0";
        order_value = "0";
        params.clear();
        start_price = "";
        end_price = "";
        start_unit_price = "";
        end_unit_price = "";
        filterView.resetFilterUi();

        rv_class.smoothScrollToPosition(position);
        // Exactly one entry ends up flagged as selected, and the adapter is refreshed to redraw
        // the highlight.
        for (int i = 0; i < classify.children.size(); i++) {
            classify.children.get(i).select = (i == position);
        }
        // Covers a call made before setSecondClassify2View has created the adapter, such as a
        // setSelect from outside before the first resume.
        if (null == secondClassAdapter) {
            secondClassAdapter = new GoodsSecondClassAdapter(classify.children);
            rv_class.setAdapter(secondClassAdapter);
            secondClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    secondClassSelect(position);
                }
            });
        }
        secondClassAdapter.notifyDataSetChanged();
        //置空原来的关键词
        page = 1;
        key_word = "";
        curKeyWordPosition = 0;
        // Keywords arrive comma-separated, and "全部" is prepended so tab index 0 means no keyword.
        // For example, "a,b" becomes ["全部","a","b"]. In this branch no direct request is made:
        // rebuilding the tabs selects the first one, and the tab listener issues the request.
        if (!TextUtils.isEmpty(selectSecondBean.keywords)) {
            ll_tab.setVisibility(View.VISIBLE);
            keywords = new ArrayList<>(Arrays.asList(selectSecondBean.keywords.split(",")));
            keywords.add(0, "全部");
            setSearchWordView();
        } else {
            ll_tab.setVisibility(View.GONE);
            refreshClassListData(); //不需要设置search_word
        }

        // The banner appears only on the first entry and only when the category has an image; a
        // tap opens search_rank_url when it is set.
        if (position == 0 && !TextUtils.isEmpty(classify.gb_image_url)) {
            ll_hot_rank_img.setVisibility(View.VISIBLE);
            EasyGlide.getInstance().showImageFit(classify.gb_image_url, iv_hot_rank, R.mipmap.pic_none);
            iv_hot_rank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(classify.search_rank_url)) {
                        Intent intent = NetUtil.getIntentWithUrl(getActivity(), classify.search_rank_url);
                        startActivity(intent);
                    }
                }
            });
        } else {
            ll_hot_rank_img.setVisibility(View.GONE);
        }
        // The list's top padding covers whatever is stacked above it. For example, at density 3
        // with the banner 181px high and tabs shown, it is 105 + 181 + 135 = 421px.
        listPaddingHeight = filterHeight;
        if (ll_hot_rank_img.getVisibility() == View.VISIBLE) {
            listPaddingHeight += rankImgHeight;
        }
        if (ll_tab.getVisibility() == View.VISIBLE) {
            listPaddingHeight += keyWordHeight;
        }
        rv_goods.setPadding(0, listPaddingHeight, 0, 0);
    }

    private ImageView iv_more;

    /**
     * 设置tablayout
     */
    private void setSearchWordView() {
        // The mode is fixed while the tabs are rebuilt and set to scrollable at the end.
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
        // More than 3 entries, counting "全部", shows the more button. It toggles a popup that lists
        // every keyword, rotating the icon to -180 on open and back on dismiss.
        if (keywords.size() > 3) {
            iv_more.setVisibility(View.VISIBLE);
            iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnimateUtil.startRotate(iv_more, 300, 0, -180);
                    if (popup != null && popup.isShow()) {
                        popup.dismiss();
                    } else {
                        popup = new SecondaryClassifyPopup(getActivity(), keywords, curKeyWordPosition, mItemScrollY > 0);
                        popup.setCallback(new SecondaryClassifyPopup.Callback() {
                            @Override
                            public void onSelect(int position) {
                                // Picking the current keyword does nothing. Any other pick selects
                                // the matching tab, so the tab listener restyles the tabs and
                                // reloads the list.
                                if (curKeyWordPosition != position) {
                                    curKeyWordPosition = position;
                                    if (tab_layout.getTabAt(curKeyWordPosition) != null) {
                                        tab_layout.getTabAt(curKeyWordPosition).select();
                                    }
                                }
                            }
                        });
                        XPopup.get(getActivity()).asCustom(popup).atView(iv_more).setPopupCallback(new XPopupCallback() {
                            @Override
                            public void onShow() {
                                // The button is disabled while the popup is shown and re-enabled
                                // in onDismiss, so taps during that time cannot open a second
                                // popup.
                                iv_more.setEnabled(false);
                            }

                            @Override
                            public void onDismiss() {
                                AnimateUtil.startRotate(iv_more, 300, -180, 0);
                                iv_more.setEnabled(true);
                            }
                        }).show();
                    }
                }
            });
        } else {
            iv_more.setVisibility(View.GONE);
        }
        // Adding the first tab after removeAllTabs selects it, which fires onTabSelected before
        // its custom view exists. setSelectTextStyle then returns early, which is why tab 0 is
        // styled as selected by hand below.
        tab_layout.removeAllTabs();
        for (int i = 0; i < keywords.size(); i++) {
            tab_layout.addTab(tab_layout.newTab());
            String keyword = keywords.get(i);
            TabLayout.Tab tab = tab_layout.getTabAt(i);
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.second_classify_item_layout, null);
            TextView tv_second = rootView.findViewById(R.id.tv_second);
            if (i == 0) {
                tv_second.setBackgroundResource(R.drawable.shape_yellow_bg3);
                tv_second.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            } else {
                tv_second.setBackgroundResource(R.drawable.shape_grayec_bg3);
                tv_second.setTextColor(ContextCompat.getColor(getContext(), R.color.black_66));
            }
            tv_second.setText(keyword);
            // The TextView itself becomes the custom view, because setSelectTextStyle restyles
            // only custom views that are TextViews.
            tab.setCustomView(tv_second);
        }
        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void setSelectTextStyle(TabLayout.Tab tab, int ResId, int colorRes) {
        // Tabs without a custom view, or whose custom view is not a TextView, are left unstyled.
        if (tab.getCustomView() == null) {
            return;
        }
        View view = tab.getCustomView();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setBackgroundResource(ResId);
            textView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }

    /**
     * 解析成json对象
     */
    private JSONObject parseJsonObj() throws JSONException {
        // Each tag filter becomes one JSON key; an empty map gives an object with no keys, which
        // is still sent as search_tags.
        JSONObject object = new JSONObject();
        for (String finalKey : params.keySet()) {
            object.put(finalKey, params.get(finalKey));
        }
        return object;
    }

    /**
     * 加载二级分类商品列表
     */
    public void refreshClassListData() {
        // The sequence number is taken before the early returns, so even an aborted call
        // invalidates any response still in flight.
        final int requestSeq = ++listRequestSeq;
        if (getActivity() == null || !isAdded()) {
            finishRefreshLoad();
            return;
        }
        // Without a network, the loading dialog is hidden and the refresh states are ended, so the
        // header or footer does not stay open.
        if (!NetUtil.isConnect(getActivity())) {
            UiUtil.showToast(getActivity(), getString(R.string.net_disconnect));
            UiUtil.hideLoading(getActivity());
            // A failed load-more gives its page back, so the next pull-up asks for it again.
            if (page > 1) {
                page--;
            }
            finishRefreshLoad();
            return;
        }
        if (needShowLoading) {
            UiUtil.showLoading(getActivity());
        }
        // This local map shadows the params field; the field's tag filters enter the request only
        // as the search_tags JSON.
        Map<String, String> params = new HashMap<>();
        params.put("gc_id", selectSecondBean.gc_id);
        params.put("page", page + "");
        params.put("order_key", order_key);
        params.put("order_value", order_value);
        params.put("key_word", key_word);

        // Price bounds are sent only when non-empty; secondClassSelect sets them to "" so they are
        // dropped.
        if (!TextUtils.isEmpty(start_price)) {
            params.put("start_goods_price", start_price);
        }
        if (!TextUtils.isEmpty(end_price)) {
            params.put("end_goods_price", end_price);
        }
        if (!TextUtils.isEmpty(start_unit_price)) {
            params.put("start_goods_unit_price", start_unit_price);
        }
        if (!TextUtils.isEmpty(end_unit_price)) {
            params.put("end_goods_unit_price", end_unit_price);
        }
        JSONObject object = null;
        try {
            object = parseJsonObj();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object != null) {
            params.put("search_tags", object.toString());
        }
        params.put("sid", CartUtil.getSessionId(getActivity()));
        NetUtil.get(getActivity(), "app/goods/goods_list", params).tag(getActivity()).execute(new NetStringCallback(getActivity()) {
            @Override
            public void onBefore(BaseRequest request) {
                // needPage stays false until handleResult recomputes it from the response.
                needPage = false;
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                if (requestSeq != listRequestSeq) {
                    return;
                }
                // A failed load-more steps page back and sets needPage, so the next pull-up
                // retries the same page instead of switching sub-category. For example, a failed
                // page 3 leaves page at 2, and the next pull-up requests 3 again.
                if (page > 1) {
                    page--;
                    needPage = true;
                }
                UiUtil.hideLoading(getActivity());
                finishRefreshLoad();
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean success) {
                if (requestSeq != listRequestSeq) {
                    return;
                }
                UiUtil.hideLoading(getActivity());
                finishRefreshLoad();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A response whose code is not 200 only hides the loading dialog and ends the
                    // refresh, leaving the list unchanged.
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        int count = data.optInt("count");
                        // The filter view receives the current keyword, gc_id and total count for
                        // this query.
                        filterView.setKeyWord(key_word);
                        filterView.setGcId(selectSecondBean.gc_id);
                        filterView.setGoodsCount(count);
                        JSONArray jsonArray = data.optJSONArray("list");

                        // Items without goods_pricerange get an empty array, so each parsed
                        // ShopGoodsBean has an empty range list instead of none.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObj = jsonArray.optJSONObject(i);
                            JSONArray array = itemObj.optJSONArray("goods_pricerange");
                            if (array == null) {
                                itemObj.put("goods_pricerange", new JSONArray());
                            }
                        }
                        handleResult(jsonArray, count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 处理返回结果
     */
    private void handleResult(JSONArray jsonArray, int count) {
        // Returns until initData has created the list and adapter.
        if (mAddList == null || mAdapter == null) {
            return;
        }
        Gson gson = new Gson();
        Type organizeType = new TypeToken<List<ShopGoodsBean>>() {
        }.getType();
        mList = gson.fromJson(jsonArray.toString(), organizeType);
        // Page 1 replaces the list and clears the adapter's toggle map; later pages append.
        if (page == 1) {
            mAddList.clear();
            mAdapter.clearToggleMap();
        }
        mAddList.addAll(mList);
        mAdapter.setNewData(mAddList);
        if (mAddList.isEmpty()) {
            ll_none.setVisibility(View.VISIBLE);
            rv_goods.setVisibility(View.GONE);
        } else {
            ll_none.setVisibility(View.INVISIBLE);
            rv_goods.setVisibility(View.VISIBLE);
            // After a fresh page 1, the list, header offset and scroll sum are reset 200 ms later.
            // Passing -1 counts as a downward or idle step, so the placeholder reappears and
            // subscribers get ScrollEvent(-1).
            if (page == 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rv_goods.scrollToPosition(0);
                        ll_top.setTranslationY(0);
                        mItemScrollY = -1;
                        mScrollY = 0;
                        setScrollY();
                        handleBottomHide(-1);
                    }
                }, 200);
            }
        }
        //第一页
        if (page == 1) {
            // On the first entry the header shows its animation, because a pull-down reloads;
            // elsewhere it shows the prompt for moving to the previous sub-category.
            if (curSecondClassPosition == 0) {
                commonRefreshHeader.setAnimVisible();
            } else {
                commonRefreshHeader.setTextPromptVisible();
            }
        }

        // For example, with count 40 and 15 items per page, 15 and then 30 loaded keep needPage
        // true, and 40 loaded clears it.
        if (mAddList.size() >= count) {
            needPage = false;
        } else {
            needPage = true;
        }
        // While paging, the plain paging footer is used. Once the last page is in, the
        // category-switch footer returns, offering the next sub-category, or "没有更多了" without an
        // icon at the last one or when there are no sub-categories.
        if (needPage) {
            refreshLayout.setRefreshFooter(commonRefreshFooter);
        } else {
            refreshLayout.setRefreshFooter(refreshFooter);
            if (classify.children == null || classify.children.isEmpty()) {
                refreshFooter.setText("没有更多了");
                refreshFooter.setIconVisible(View.GONE);
            } else {
                if (curSecondClassPosition == classify.children.size() - 1) {
                    refreshFooter.setText("没有更多了");
                    refreshFooter.setIconVisible(View.GONE);
                } else {
                    refreshFooter.setText("上拉，至下一个分类");
                    refreshFooter.setIconVisible(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Both states are ended whichever one was active; the null check covers calls made before
     * initView has set refreshLayout.
     */
    private void finishRefreshLoad() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    }

    private void setScrollY() {
        if (ll_hot_rank_img.getVisibility() == View.VISIBLE) {
            // The header follows the scroll until the banner is fully hidden. For example, with
            // rankImgHeight 181, mScrollY 100 gives -100 and mScrollY 300 stops at -181. Without
            // the banner the header does not move.
            if (Math.abs(mScrollY) <= rankImgHeight) {
                ll_top.setTranslationY(-mScrollY);
            } else {
                ll_top.setTranslationY(-rankImgHeight);
            }
        }
    }

    private void initData() {
        mAddList = new ArrayList<>();
        // The adapter receives the host activity's cart icon and count views found in initView, so
        // initView must run first.
        mAdapter = new ShopGoodsAdapter(tv_cart_num, iv_cart, ShopGoodsAdapter.TYPE_ALL_CLASS);
        rv_goods.setAdapter(mAdapter);
        rv_goods.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds and null checks keep a tap on a position outside the loaded items
                // from opening anything. A valid tap passes the goods id, image and this
                // fragment's simple name, and starts the detail page with a shared-image
                // transition from iv_good.
                if (position < mAddList.size()) {
                    if (mAddList.get(position) != null) {
                        Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                        intent.putExtra("goods_id", mAddList.get(position).goods_id);
                        intent.putExtra("goods_image_url", mAddList.get(position).goods_image);
                        intent.putExtra("page", ClassifyItemListFragment.class.getSimpleName());
                        ImageView imageView = view.findViewById(R.id.iv_good);
                        UiUtil.startActivityByImageMove(getContext(), intent, imageView);
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        // After login, page 1 of the current query is reloaded without the loading dialog; the
        // sub-category, keyword and filters are kept.
        page = 1;
        needShowLoading = false;
        refreshClassListData();
    }
}
