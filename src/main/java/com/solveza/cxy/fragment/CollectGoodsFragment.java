/*
 * Shows the user's favourited goods in a paged, swipeable list, from which a row can open the
 * goods, open its shop, or be removed from favourites. The first time the fragment becomes
 * visible, loadData requests one page from the collect list endpoint. handleResult parses that
 * page, adds it to mAddList and advances page, and updateView then shows either the list or the
 * empty panel. Pull-to-refresh sets page back to 1 before loading, while load-more loads the
 * current page, and both go through that same path. Cancelling a favourite posts to the collect
 * endpoint and drops the bean from mAddList only after a 200 reply.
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
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.activity.ShopNewActivity;
import com.solveza.cxy.adapter.ShopGoodsAdapter;
import com.solveza.cxy.bean.ShopGoodsBean;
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

public class CollectGoodsFragment extends ABaseFragment {

    @BindView(R.id.rv)
    SwipeRecyclerView rv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_none)
    LinearLayout ll_none;
    @BindView(R.id.tv_none)
    TextView tv_none;
    @BindView(R.id.tv_go)
    TextView tv_go;
    private ShopGoodsAdapter adapter;
    /**
     * mAddList holds every row loaded so far and is what the adapter and all position lookups use.
     * mList holds only the most recently parsed page, and its size decides whether more pages
     * remain.
     */
    private List<ShopGoodsBean> mAddList, mList;
    /**
     * The next page to request. It starts at 1, goes up by one after each successful page, and is
     * reset to 1 by pull-to-refresh.
     */
    private int page = 1;
    /**
     * Sent as both pagesize and page_size. Any page shorter than this is taken as the last one.
     */
    public int pageSize = 15;

    public static CollectGoodsFragment getInstance() {
        return new CollectGoodsFragment();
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
        // Loads only on the first time the fragment is shown. Clearing isFirstResumed afterwards
        // stops later tab switches from sending the request again.
        if (isVisible && isFirstResumed) {
            loadData();// 加载数据
            isFirstResumed = false;
        }
    }

    @Override
    protected void releaseResource() {
        // Cancels requests tagged with the context and with this fragment. The list request in
        // loadData is tagged with the fragment.
        NetUtil.cancelTag(mContext);
        NetUtil.cancelTag(this);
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
        // When offline, no request is sent, and any running refresh or load-more indicator is
        // closed as failed. page is left unchanged, so the next attempt asks for the same page.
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
        // "goods" selects favourited goods; CollectShopFragment sends "store" to the same
        // endpoint.
        params.put("type", "goods");
        GetRequest getRequest = NetUtil.get(getActivity(), "app/collect/collect_list", params);
        // Tagging the request with this fragment lets releaseResource cancel it.
        getRequest.tag(this).execute(new NetStringCallback(getActivity()) {

            @Override
            public void onErrorWithSafe(Call call, okhttp3.Response response, Exception e) {
                UiUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.net_error));
                hideLoading();
                finishLoad(false);
            }

            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response, boolean isFromCache) {
                hideLoading();
                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("code");
                    // Only code 200 counts as success. Any other code shows the server message and
                    // fails the load without changing page or the list.
                    if (code == 200) {
                        JSONArray jsonArray = obj.optJSONArray("data");
                        // Each goods that has no goods_pricerange array gets an empty one written
                        // into the JSON before parsing, so Gson sees an empty array for that field
                        // rather than none at all.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            JSONArray jsonArray1 = jsonObject.optJSONArray("goods_pricerange");
                            if (jsonArray1 == null) {
                                jsonArray1 = new JSONArray();
                                jsonObject.put("goods_pricerange", jsonArray1);
                            }
                        }
                        handleResult(jsonArray);
                    } else {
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

    /**
     * Parses a page into ShopGoodsBean objects with Gson. Page 1 replaces the whole list; later
     * pages are appended, and page is advanced in both cases. For example, after two full pages of
     * 15, mAddList holds 30 and page is 3; a refresh then sets page to 1, so the next reply clears
     * mAddList before adding.
     */
    private void handleResult(JSONArray data) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ShopGoodsBean>>() {
        }.getType();
        mList = gson.fromJson(data.toString(), type);
        if (page == 1) {
            mAddList.clear();
        }
        mAddList.addAll(mList);
        page++;
        updateView();
    }

    private void updateView() {
        // With nothing loaded, the refresh layout is hidden and the empty panel is shown with its
        // message.
        if (mAddList.isEmpty()) {
            refreshLayout.setVisibility(View.GONE);
            ll_none.setVisibility(View.VISIBLE);
            tv_none.setText("亲，您还没有收藏任何商品哦~");
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            ll_none.setVisibility(View.GONE);
            adapter.setNewData(mAddList);
            // This depends only on the latest page. With pageSize 15, a page of 15 keeps load-more
            // enabled and a page of 9 disables it. After a cancellation, mList still refers to the
            // last page loaded, so the flag does not change.
            refreshLayout.setNoMoreData(mList.size() < pageSize);
        }
        // Runs on both branches, so a pending indicator is closed as successful even when the list
        // is empty.
        finishLoad(true);
    }

    /**
     * Creates mAddList and adapter, which handleResult and updateView depend on, and wires the
     * swipe menu, menu clicks, refresh and load-more, and row taps.
     */
    private void setAdapter() {
        mAddList = new ArrayList<>();
        adapter = new ShopGoodsAdapter(ShopGoodsAdapter.TYPE_COLLECT);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        int n = DisplayUtil.dip2px(mContext, 5);
        // Rows are separated by a divider in the default gray, as wide as the screen and 5dp tall.
        rv.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(mContext, R.color.colorGrayDefalut), getResources().getDisplayMetrics().widthPixels, n));

        // Every row gets two right-side items, each 45dp wide. The order in which they are added
        // fixes their menuPosition values: 0 opens the shop and 1 cancels the favourite.
        rv.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(@NonNull SwipeMenu leftMenu, @NonNull SwipeMenu rightMenu, int viewType) {
                int width = DisplayUtil.dip2px(mContext, 45);

                SwipeMenuItem goItem = new SwipeMenuItem(getActivity())
                        .setBackground(R.color.orange_f3)
                        .setTextColor(mContext.getResources().getColor(R.color.white))
                        .setText("进入\n店铺")
                        .setWidth(width)
                        .setHeight(-1);
                rightMenu.addMenuItem(goItem);

                SwipeMenuItem cancelCollectItem = new SwipeMenuItem(getActivity())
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
                // The menu is closed first, so the row is not left open after navigating away or
                // after the row is removed.
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                // Only the right menu has items. adapterPosition is used directly as an index into
                // mAddList.
                if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                    if (menuPosition == 0) {
                        ShopNewActivity.startActivity(mContext, mAddList.get(adapterPosition).store_id);
                    }
                    if (menuPosition == 1) {
                        cancelCollect(adapterPosition);
                    }
                }
            }
        });

        rv.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Before loading, the indicator is scheduled to finish as failed after 25000 ms,
                // as a fallback in case loadData does not close it first through finishLoad.
                refreshLayout.finishLoadMore(25000,false,false);//传入false表示加载失败
                isShowLoading = false;
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(25000,false,false);//传入false表示刷新失败
                isShowLoading = false;
                // Refresh restarts at page 1, so handleResult replaces the list instead of
                // appending to it.
                page = 1;
                loadData();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the goods detail with the goods id, the image URL, and this fragment's
                // simple class name under "page". The row's iv_good view is handed over for the
                // image transition.
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("goods_id", mAddList.get(position).goods_id);
                intent.putExtra("goods_image_url", mAddList.get(position).goods_image);
                intent.putExtra("page", CollectGoodsFragment.this.getClass().getSimpleName());
                UiUtil.startActivityByImageMove(mContext, intent, view.findViewById(R.id.iv_good));
            }
        });
    }

    private void cancelCollect(int adapterPosition) {
        if (!enableView()) {
            return;
        }
        UiUtil.showLoading(mContext);
        // The row is picked by the position tapped when the menu was used. That goods is removed
        // once the server confirms.
        ShopGoodsBean goodsBean = mAddList.get(adapterPosition);

        // The goods id is sent as text along with type "goods" and operation "2".
        Map<String, String> params = new HashMap<>();
        params.put("id", goodsBean.goods_id + "");
        params.put("type", "goods");
        params.put("operation", "2");
        PostRequest postRequest = NetUtil.post(mContext, "app/collect/collect", params);
        postRequest.execute(new NetStringCallback(mContext) {

            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response, boolean isFromCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("code");

                    if (code == 200) {
                        // On 200, the captured bean is removed and the view is rebuilt; removing
                        // the last row switches to the empty panel. On any error path, the list
                        // stays as it was.
                        mAddList.remove(goodsBean);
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
            public void onErrorWithSafe(Call call, okhttp3.Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, "取消收藏失败");
            }
        });
    }

    /**
     * The empty-panel button opens MainActivity with tab 2 and then finishes the host activity.
     * The activity is checked for null because the fragment may already be detached.
     */
    @OnClick(R.id.tv_go)
    public void onClick(View view) {
        Intent i = new Intent(getActivity(), MainActivity.class);
        i.putExtra("tab", 2);
        startActivity(i);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Closes both the refresh and the load-more indicators with the same result, since loadData
     * does not track which gesture started it.
     */
    private void finishLoad(boolean success) {
        refreshLayout.finishRefresh(success);
        refreshLayout.finishLoadMore(success);
    }
}
