/*
 * Shows one home tab's goods as a paged list. Arguments from newInstance are read in onCreate,
 * setAdapter picks a 3-column grid, a linear list or a 2-column grid from the layout string, and
 * the first onResume calls loadData. Each response page is parsed in handleResult and appended to
 * mAddList, a list shared by the adapter and click handling. updateView then switches between the
 * list and the empty view. Load-more advances page and calls loadData again, while failures step
 * page back so the same page is retried.
 */
package com.solveza.cxy.module.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.fragment.ABaseFragment;
import com.solveza.cxy.module.home.adapter.HomeGoodsGridAdapter;
import com.solveza.cxy.module.home.adapter.HomeGoodsNormalAdapter;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.decoration.SpaceDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabGoodsFragment extends ABaseFragment {


    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_goods)
    RecyclerView rv_goods;

    @BindView(R.id.ll_none)
    LinearLayout ll_none;

    @BindView(R.id.scroll_view)
    NestedScrollView scroll_view;

    /**
     * Only one of the two adapters is created, depending on layout; the other stays null.
     */
    private HomeGoodsGridAdapter gridAdapter;
    private HomeGoodsNormalAdapter normalAdapter;
    private String tab_id;
    private String tab_name;
    private String layout;
    /**
     * 1-based page requested next; load-more raises it and a failed or offline request lowers it
     * again.
     */
    private int page = 1;
    private int pageSize = 12;
    private int position;

    /**
     * Items of the most recent response only; its size decides whether more pages exist.
     */
    private List<HomeGoodsInfoBean> mList;
    /**
     * All items loaded so far. The same instance is given to whichever adapter is built and is
     * indexed on clicks, so handleResult clears it in place rather than replacing it.
     */
    private List<HomeGoodsInfoBean> mAddList;


    /**
     * @param tabId    goods标签id
     * @param tabName  标签名字
     * @param layout   布局类型
     * @param position 位置
     */
    public static HomeTabGoodsFragment newInstance(String tabId, String tabName, String layout, int position) {
        HomeTabGoodsFragment fragment = new HomeTabGoodsFragment();
        Bundle args = new Bundle();
        args.putString("tab_id", tabId);
        args.putString("tab_name", tabName);
        args.putString("layout", layout);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.home_tab_goods_list;
    }

    @Override
    protected void registerListener() {

    }

    @Override
    protected void unRegisterListener() {

    }

    @Override
    protected void initView(View view) {
        // Pull-to-refresh is turned off; the layout is used only for its load-more footer.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void initDataToView() {
        setAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isFirstResumed comes from the base fragment, so only the first resume loads page 1 and
        // later resumes keep what is shown.
        if (isFirstResumed) {
            loadData();
            isFirstResumed = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tab_id = getArguments().getString("tab_id");
            tab_name = getArguments().getString("tab_name");
            layout = getArguments().getString("layout");
            position = getArguments().getInt("position");
        }

    }


    private void loadData() {

        if (!enableView())
            return;
        showLoading();

        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            hideLoading();
            finishLoad(false);
            // onLoadMore has already advanced page, so step it back; e.g. a failed load of page 3
            // leaves page at 2, and the next load-more asks for 3 again.
            if (page > 1)
                page--;
            // Hide the list only if nothing has been loaded yet, so items already shown stay
            // visible while offline.
            if (mAddList == null || mAddList.isEmpty())
                refreshLayout.setVisibility(View.GONE);

            return;
        }
        refreshLayout.setVisibility(View.VISIBLE);


        String url = "app/index/tab-tag-goods-list";
        Map<String, String> params = new HashMap<>();
        params.put("tab_id", tab_id);
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        GetRequest request = NetUtil.get(mContext, url, params);
        // Tagging with mContext lets releaseResource cancel this request through
        // NetUtil.cancelTag.
        request.tag(mContext).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                hideLoading();
                finishLoad(true);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.optInt("code");
                    // Only code 200 counts as success. A missing data array is treated as an empty
                    // page, which shows the empty view on page 1 and turns off load-more on later
                    // pages.
                    if (code == 200) {
                        JSONArray array = json.optJSONArray("data");
                        if (array == null)
                            array = new JSONArray();
                        handleResult(array);

                    } else {
                        // Any other code replaces the list with the empty view, even if earlier
                        // pages were loaded.
                        refreshLayout.setVisibility(View.GONE);
                        scroll_view.setVisibility(View.VISIBLE);
                        ll_none.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // A malformed body is handled like a non-200 code: the load is reported as
                    // failed and the empty view is shown.
                    finishLoad(false);
                    refreshLayout.setVisibility(View.GONE);
                    scroll_view.setVisibility(View.VISIBLE);
                    ll_none.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                hideLoading();
                finishLoad(false);
                // Unlike the offline path, a network error leaves visibility unchanged and only
                // rolls page back.
                if (page > 1)
                    page--;
            }


        });

    }

    /**
     * Parses the array with Gson into mList. On page 1 it clears the accumulated list (or creates
     * it) before appending, so page 1 replaces the content and later pages extend it.
     */
    private void handleResult(JSONArray array) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<HomeGoodsInfoBean>>() {
        }.getType();
        mList = gson.fromJson(array.toString(), type);
        if (page == 1) {
            if (mAddList != null) {
                mAddList.clear();
            } else {
                mAddList = new ArrayList<>();
            }
        }
        mAddList.addAll(mList);
        updateView();
    }


    private void updateView() {

        if (mAddList.isEmpty()) {
            refreshLayout.setVisibility(View.GONE);
            scroll_view.setVisibility(View.VISIBLE);
            ll_none.setVisibility(View.VISIBLE);
        } else {
            ll_none.setVisibility(View.GONE);
            scroll_view.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);

            // The non-list branch covers both speed_dial and the default grid; gridAdapter is null
            // only if setAdapter has not run.
            if (!"list".equals(layout) && gridAdapter != null) {
                gridAdapter.setNewData(mAddList);
            } else if ("list".equals(layout)) {
                normalAdapter.setNewData(mAddList);
            }

            // A short page means no more pages: e.g. 7 items against pageSize 12 disables
            // load-more, while exactly 12 leaves it on, so a total that is a multiple of 12 costs
            // one extra empty request.
            refreshLayout.setNoMoreData(mList.size() < pageSize);

        }
    }

    /**
     * Closes both the refresh header and the load-more footer with the given success flag.
     */
    private void finishLoad(boolean b) {
        refreshLayout.finishRefresh(b);
        refreshLayout.finishLoadMore(b);
    }

    private void setAdapter() {

        mAddList = new ArrayList<>();
        // speed_dial gives a 3-column grid with 5-unit spacing and list gives a single column. Any
        // other value, including null, gives a 2-column grid with 10-unit spacing.
        if ("speed_dial".equals(layout)) {
            int col = 3;
            gridAdapter = new HomeGoodsGridAdapter(mAddList, col);

            rv_goods.setLayoutManager(new GridLayoutManager(mContext, col));
            // Adds the spacing decoration only once, so running this setup again does not stack
            // gaps.
            if (rv_goods.getItemDecorationCount() == 0) {
                rv_goods.addItemDecoration(new SpaceDecoration(mContext, col, 5.0F, 5.0F));
            }

            rv_goods.setAdapter(gridAdapter);
            gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    clickItem(position);
                }
            });
        } else if ("list".equals(layout)) {
            normalAdapter = new HomeGoodsNormalAdapter(mAddList);
            rv_goods.setLayoutManager(new LinearLayoutManager(getContext()));
            rv_goods.setAdapter(normalAdapter);

            normalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    clickItem(position);
                }
            });

        } else {
            int col = 2;
            gridAdapter = new HomeGoodsGridAdapter(mAddList, col);

            rv_goods.setLayoutManager(new GridLayoutManager(mContext, col));
            if (rv_goods.getItemDecorationCount() == 0) {
                rv_goods.addItemDecoration(new SpaceDecoration(mContext, col, 10.0F, 10.0F));
            }
            rv_goods.setAdapter(gridAdapter);
            gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    clickItem(position);
                }
            });
        }

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Schedules the footer to close as failed after 25000 ms as a fallback; a response
                // closes it sooner through finishLoad.
                refreshLayout.finishLoadMore(25000, false, false);
                // Clears the base-class loading flag before the next page is requested.
                isShowLoading = false;
                // page is advanced before the request, and loadData's failure paths undo this.
                page++;
                loadData();
            }
        });
    }

    /**
     * Ignores clicks when nothing is loaded or the position is past the end (e.g. position 3 with
     * 3 items), then tracks the click and opens the detail screen.
     */
    private void clickItem(int position) {
        if (mAddList == null || mAddList.isEmpty())
            return;
        if (mAddList.size() - 1 < position) {
            return;
        }

        setAnalyse(tab_name, mAddList.get(position));
        startGoodsDetailPage(mAddList.get(position).goods_id);
    }

    private void startGoodsDetailPage(int goods_id) {
        Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
        // The detail activity receives the goods id as an int extra under goods_id.
        intent.putExtra("goods_id", goods_id);
        startActivity(intent);

    }

    @Override
    protected void releaseResource() {
        // Cancels the requests that loadData tagged with mContext.
        NetUtil.cancelTag(mContext);
    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser, String tag) {
        super.onVisibilityChangedToUser(isVisibleToUser, tag);
    }

    //商品点击上报
    private void setAnalyse(String tab_name, HomeGoodsInfoBean bean) {
        // Both tracking events are skipped when the tab name is empty.
        if (TextUtils.isEmpty(tab_name))
            return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("module_name", tab_name);
        TrackUtil.onEventOne(mContext, "homeClickEvent", map);
        // position here is the fragment field from its arguments, not the clicked item index,
        // since this method has no position parameter.
        TrackUtil.clickTailGoodsEvent(mContext, position, bean);
    }
}
