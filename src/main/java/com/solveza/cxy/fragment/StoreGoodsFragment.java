/*
 * Shows a store's goods in a pull-to-refresh list. Without a keyword the goods come grouped by
 * category from the store info endpoint. With a keyword they come as one flat, paged list from the
 * goods list endpoint. loadDataChoose picks the source, load-more always pages the goods list
 * endpoint, and handleResult appends each new page to the last group in typeBeans, so typeBeans is
 * the state both paths feed into the adapter. While its listeners are registered, the fragment
 * also listens for login events and reloads when one carries a session.
 */
package com.solveza.cxy.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.ShopNewActivity;
import com.solveza.cxy.adapter.StoreGoodsFirstAdapter;
import com.solveza.cxy.bean.ShopGoodsBean;
import com.solveza.cxy.bean.StoreDetailBean;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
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

public class StoreGoodsFragment extends ABaseFragment {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Built only by setAdapter, and only once the host activity's cart views exist; handleResult
     * uses null to choose between building it and feeding it new data.
     */
    private StoreGoodsFirstAdapter adapter;
    /**
     * Groups shown in the list; null means the next goods-list result starts a new single group
     * instead of appending to the last one.
     */
    private List<StoreDetailBean.ListTypeBean> typeBeans;
    private String keyWord;
    private String store_id;
    private StoreDetailBean storeDetailBean;
    /**
     * 1-based page of the goods list; onLoadMore increments it before the request, and the failure
     * paths step it back but never below 1.
     */
    private int page = 1;
    /**
     * A goods-list page with fewer than this many items marks the list as having no more data.
     */
    private int page_size_default = 15;
    @BindView(R.id.ll_none)
    LinearLayout ll_none;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    /**
     * Passes the store id and keyword through the arguments bundle, which onCreate reads back, so
     * they survive the fragment being recreated.
     */
    public static StoreGoodsFragment getInstance(String storeId, String keyWord) {
        StoreGoodsFragment storeGoodsFragment = new StoreGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("store_id", storeId);
        bundle.putString("key_word", keyWord);
        storeGoodsFragment.setArguments(bundle);
        return storeGoodsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyWord = getArguments().getString("key_word");
            store_id = getArguments().getString("store_id");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_goods;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void registerListener() {
        EventBus.getDefault().register(this);
        // Refresh restarts from page 1 through loadDataChoose, while load-more always requests the
        // next goods-list page, even when page 1 came from store info.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                loadAllGoods();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadDataChoose();
            }
        });
    }

    @Override
    protected void unRegisterListener() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void releaseResource() {
        NetUtil.cancelTag(mContext);
    }

    @Override
    protected void initDataToView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is loaded only on the first resume; later resumes keep what is already shown.
        if (isFirstResumed) {
            isFirstResumed = false;
            loadDataChoose();
        }
    }

    /**
     * An empty or null keyword shows the categorised store info. Otherwise typeBeans is cleared so
     * handleResult starts a fresh group for the search results.
     */
    private void loadDataChoose() {
        page = 1;
        if (TextUtils.isEmpty(keyWord)) loadFistPageData();
        else {
            typeBeans = null;
            loadAllGoods();
        }
    }

    private void loadFistPageData() {
        // Every early return ends the refresh and load-more animations, so the header or footer
        // does not keep spinning.
        if (!enableView()) {
            finishRefreshLoad();
            return;
        }
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            finishRefreshLoad();
            return;
        }
        // The loading overlay is used only on this path and is hidden in both callbacks.
        UiUtil.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("store_id", store_id);
        NetUtil.get(mContext, "app/new-store/store_info", params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                finishRefreshLoad();
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    // Any other code shows the server message; a missing data object or message
                    // field throws JSONException, which is only logged.
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Goods without a price range get an empty one
                        JSONArray jsonArray = data.optJSONArray("list_type");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            JSONArray jsonArray_good_list = object.optJSONArray("goods_list");
                            if (jsonArray_good_list != null) {
                                for (int j = 0; j < jsonArray_good_list.length(); j++) {
                                    JSONObject o = jsonArray_good_list.optJSONObject(j);
                                    if (o.optJSONArray("goods_pricerange") == null) {
                                        JSONArray pRange = new JSONArray();
                                        o.put("goods_pricerange", pRange);
                                    }
                                }
                            }
                        }

                        // The patched data is mapped into StoreDetailBean, and its list_type
                        // becomes typeBeans in setData2View.
                        Gson gson = new Gson();
                        storeDetailBean = gson.fromJson(data.toString(), StoreDetailBean.class);
                        setData2View();

                    } else {
                        UiUtil.showToast(mContext, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                finishRefreshLoad();
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }

    private void loadAllGoods() {
        if (!enableView()) {
            finishRefreshLoad();
            return;
        }
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            // Undoes onLoadMore's increment so the same page is asked for next time; page 1 is
            // left unchanged.
            if (page > 1) page--;
            finishRefreshLoad();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("type", "all");

        params.put("store_id", store_id);

        if (!TextUtils.isEmpty(keyWord)) {
            params.put("key_word", keyWord);
        }
        // The context tag lets releaseResource cancel this request through
        // NetUtil.cancelTag(mContext).
        NetUtil.get(mContext, "app/new-store/store_goods_list", params)
                .tag(mContext)
                .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                        finishRefreshLoad();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                JSONArray jsonArray = data.optJSONArray("list");

                                // This is the same normalisation as the store info path, applied
                                // to the flat list: every item ends up with a goods_pricerange
                                // array before Gson parses it.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject o = jsonArray.optJSONObject(i);
                                    if (o.optJSONArray("goods_pricerange") == null) {
                                        JSONArray pRange = new JSONArray();
                                        o.put("goods_pricerange", pRange);
                                    }
                                }

                                handleResult(jsonArray);

                            } else {
                                if (page > 1) page--;
                                UiUtil.showToast(mContext, jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UiUtil.showToast(mContext, getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        finishRefreshLoad();
                        if (page > 1) page--;
                        UiUtil.showToast(mContext, getString(R.string.net_error));
                    }
                });
    }

    /**
     * Parses one page and merges it into typeBeans. If groups exist, the page is appended to the
     * last group's goods_list. Otherwise a single new group holds it. For example, a search page 1
     * of 15 items creates one group of 15, and page 2 with 7 items makes it 22; once the adapter
     * exists, 7 being under 15 marks no more data.
     */
    private void handleResult(JSONArray jsonArray) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ShopGoodsBean>>() {
        }.getType();
        List<ShopGoodsBean> tempList = gson.fromJson(jsonArray.toString(), type);

        if (typeBeans != null && !typeBeans.isEmpty()) {
            typeBeans.get(typeBeans.size() - 1).goods_list.addAll(tempList);
        } else {
            typeBeans = new ArrayList<>();
            StoreDetailBean.ListTypeBean listTypeBean = new StoreDetailBean.ListTypeBean();
            listTypeBean.goods_list = tempList;
            typeBeans.add(listTypeBean);
        }

        // After the adapter exists, a single empty group goes back through setAdapter so the empty
        // view appears; any other result hides it.
        if (adapter == null) {
            setAdapter();
        } else {
            adapter.setNewData(typeBeans);
            if (typeBeans.size() == 1 && typeBeans.get(0).goods_list.isEmpty()) setAdapter();
            else ll_none.setVisibility(View.GONE);
            refreshLayout.setNoMoreData(tempList.size() >= page_size_default ? false : true);
        }
    }

    /**
     * The store info's category list replaces whatever typeBeans held before, including appended
     * search pages.
     */
    private void setData2View() {
        typeBeans = storeDetailBean.list_type;
        setAdapter();
    }

    /**
     * Shows the empty view when there are no groups, or when the only group has no goods. Its text
     * depends on whether a keyword is set. Otherwise it builds a fresh adapter tied to the host
     * activity's cart count and cart icon views.
     */
    private void setAdapter() {
        if (typeBeans == null || (typeBeans.size() == 1 && (typeBeans.get(0).goods_list == null || typeBeans.get(0).goods_list.isEmpty()))) {
            ll_none.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(keyWord)) {
                tv_no_data.setText("亲，该店铺暂无商品哦～");
            } else {
                tv_no_data.setText("亲，没有搜索到商品哦～");
            }
        } else {
            ll_none.setVisibility(View.GONE);
            if (getActivity() != null) {
                // The host is cast to ShopNewActivity; if its cart views are not ready yet,
                // nothing is bound and adapter keeps its previous value.
                ShopNewActivity shopNewActivity = (ShopNewActivity) getActivity();
                if (shopNewActivity.tv_cart_num == null || shopNewActivity.iv_cart == null) {
                    return;
                }
                adapter = new StoreGoodsFirstAdapter(shopNewActivity.tv_cart_num, shopNewActivity.iv_cart);
                rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                rv.setAdapter(adapter);
                adapter.setNewData(typeBeans);
            }
        }
    }

    /**
     * Clears the search and reloads the categorised store info from page 1; typeBeans is replaced
     * when that response arrives.
     */
    public void refreshData() {
        keyWord = "";
        page = 1;
        loadFistPageData();
    }

    /**
     * Clearing typeBeans makes handleResult build a new group for page 1 of the search instead of
     * appending to the old list.
     */
    public void search(String keyWord) {
        this.keyWord = keyWord;
        page = 1;
        typeBeans = null;
        loadAllGoods();
    }

    /**
     * refreshLayout is null once the view binding has been cleared, so late network callbacks skip
     * the calls.
     */
    private void finishRefreshLoad() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Delivered on the main thread, so it may touch views; only a login carrying a session
     * triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        if (event.getSession() != null) {
            loadDataChoose();
        }
    }
}
