/*
 * Shows the user's favourite shops in a paged, swipeable list, where tapping a row opens the shop
 * and swiping reveals a cancel-favourite item. On the first time the fragment is visible, loadData
 * fetches one page with type "store". onSuccess parses it into StoreInfoBean objects, clears
 * mAddList when page is 1, appends the page and advances page, and updateView then switches
 * between the list and the empty panel. Pull-to-refresh resets page to 1, while load-more requests
 * the current page. Cancelling posts the store id to the collect endpoint and drops the bean from
 * mAddList after a 200 reply.
 */
package com.solveza.cxy.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.activity.ShopNewActivity;
import com.solveza.cxy.adapter.CollectShopAdapter;
import com.solveza.cxy.bean.StoreInfoBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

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

public class CollectShopFragment extends ABaseFragment {
    @BindView(R.id.rv)
    SwipeRecyclerView rv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_none)
    LinearLayout ll_none;
    @BindView(R.id.tv_none)
    TextView tv_none;
    private CollectShopAdapter adapter;
    /**
     * mAddList holds every loaded shop and is indexed by row position. mList holds only the latest
     * page, whose size controls the no-more-data flag.
     */
    private List<StoreInfoBean> mAddList, mList;
    /**
     * The next page to request. It advances after each successful page and is reset to 1 on
     * refresh.
     */
    private int page = 1;
    /**
     * A page with fewer than 10 shops is treated as the last.
     */
    public int pageSize = 10;

    public static CollectShopFragment getInstance() {
        return new CollectShopFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void registerListener() {

    }

    @Override
    protected void unRegisterListener() {

    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisible, String visibleTab) {
        super.onVisibilityChangedToUser(isVisible, visibleTab);
        // Loads only on the first time the fragment is shown; clearing the flag stops later
        // visibility changes from requesting again.
        if (isVisible && isFirstResumed) {
            loadData();// 加载数据
            isFirstResumed = false;
        }
    }

    @Override
    protected void releaseResource() {
        NetUtil.cancelTag(mContext);
    }

    @Override
    protected void initDataToView() {
        setAdapter();
    }

    private void loadData() {
        if (!enableView()) {
            return;
        }
        showLoading();
        // When offline, no request is sent and the indicators close as failed, so the same page is
        // requested next time.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            hideLoading();
            finishLoad(false);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        params.put("page_size", pageSize + "");
        // "store" selects favourite shops from the same endpoint used for goods.
        params.put("type", "store");
        GetRequest getRequest = NetUtil.get(mContext, "app/collect/collect_list", params);
        getRequest.tag(this).execute(new NetStringCallback(mContext) {

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, mContext.getResources().getString(R.string.net_error));
                hideLoading();
                finishLoad(false);
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                hideLoading();
                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("code");
                    // Only code 200 is accepted. Page 1 replaces the list and later pages are
                    // appended. For example, after pages 1 and 2 of 10 each, mAddList holds 20 and
                    // page is 3.
                    if (code == 200) {
                        JSONArray jsonArray = obj.optJSONArray("data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<StoreInfoBean>>() {
                        }.getType();
                        mList = gson.fromJson(jsonArray.toString(), type);
                        if (page == 1) {
                            mAddList.clear();
                        }
                        mAddList.addAll(mList);
                        page++;
                        updateView();
                    } else {
                        // Any other code shows the server message and fails the load, leaving page
                        // unchanged.
                        UiUtil.showToast(mContext, obj.optString("message"));
                        finishLoad(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishLoad(false);
                }
            }
        });
    }

    private void updateView() {
        if (mAddList.isEmpty()) {
            refreshLayout.setVisibility(View.GONE);
            ll_none.setVisibility(View.VISIBLE);
            tv_none.setText("亲，您还没有收藏任何店铺哦~");
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            ll_none.setVisibility(View.GONE);
            adapter.setNewData(mAddList);
            // With pageSize 10, a page of 10 keeps load-more enabled and a page of 4 disables it.
            refreshLayout.setNoMoreData(mList.size() < pageSize);
        }
        // Closes a pending indicator as successful, including when the list is empty.
        finishLoad(true);
    }

    private void setAdapter() {
        mAddList = new ArrayList<>();
        adapter = new CollectShopAdapter();

        // Each row has a single right-side item, 45dp wide.
        rv.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(@NonNull SwipeMenu leftMenu, @NonNull SwipeMenu rightMenu, int viewType) {
                int width = DisplayUtil.dip2px(mContext, 45);

                SwipeMenuItem cancelCollectItem = new SwipeMenuItem(mContext)
                        .setBackground(R.drawable.good_cancel_collect_bg)
                        .setTextColor(mContext.getResources().getColor(R.color.white))
                        .setText("取消\n收藏")
                        .setWidth(width)
                        .setHeight(-1);
                rightMenu.addMenuItem(cancelCollectItem);
            }
        });

        rv.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                // Since the right menu has one item, any click on it cancels the favourite for
                // that row.
                if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                    cancelCollect(adapterPosition);
                }
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(mContext));
        int n = DisplayUtil.dip2px(mContext, 5);
        // Divider in the default gray, as wide as the screen and 5dp tall.
        rv.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(mContext, R.color.colorGrayDefalut), getResources().getDisplayMetrics().widthPixels, n));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row opens the shop for that row's store_id.
                ShopNewActivity.startActivity(mContext, mAddList.get(position).store_id);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Fallback that closes the indicator as failed after 25000 ms if finishLoad has
                // not closed it first.
                refreshLayout.finishLoadMore(25000,false,false);//传入false表示加载失败
                isShowLoading = false;
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(25000,false,false);//传入false表示刷新失败
                isShowLoading = false;
                // Refresh restarts at page 1, so the reply replaces the list.
                page = 1;
                loadData();
            }
        });
    }

    private void cancelCollect(int adapterPosition) {
        if (!enableView()) {
            return;
        }
        UiUtil.showLoading(mContext);
        // The row is picked by the position tapped when the menu was used. That shop is removed
        // once the server confirms.
        StoreInfoBean shopBean = mAddList.get(adapterPosition);

        Map<String, String> params = new HashMap<>();
        // store_id is sent as it is, with type "store" and operation "2".
        params.put("id", shopBean.store_id);
        params.put("type", "store");
        params.put("operation", "2");
        PostRequest postRequest = NetUtil.post(mContext, "app/collect/collect", params);
        // Tagging the request with this fragment ties it to the fragment as its tag.
        postRequest.tag(this).execute(new NetStringCallback(mContext) {

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("code");
                    if (code == 200) {
                        // On 200, the captured shop is removed and the view is rebuilt, showing
                        // the empty panel once none remain. On failure, the list is unchanged.
                        mAddList.remove(shopBean);
                        updateView();
                    } else {
                        UiUtil.showToast(mContext, obj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtil.showToast(mContext, "取消收藏失败");
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, "取消收藏失败");
            }
        });
    }

    /**
     * The empty-panel button opens MainActivity with tab 1 and finishes the host activity if it is
     * still attached.
     */
    @OnClick(R.id.tv_go)
    public void onClick(View view) {
        Intent i = new Intent(getActivity(), MainActivity.class);
        i.putExtra("tab", 1);
        startActivity(i);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Ends both the refresh and the load-more indicators with the same result, because the caller
     * does not know which gesture is pending.
     */
    private void finishLoad(boolean success) {
        refreshLayout.finishRefresh(success);
        refreshLayout.finishLoadMore(success);
    }
}
