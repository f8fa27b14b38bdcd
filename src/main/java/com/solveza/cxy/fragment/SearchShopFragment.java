/*
 * Shows the stores that match the keyword held by the host SearchResultActivity, as a paged list
 * with pull-to-refresh and load-more. Once the view is created, the adapter is set up and the
 * first page is requested. Refresh goes back to page 1 and load-more moves to the next page. Both
 * go through loadData, whose callbacks either replace or append the rows, turn load-more on or off
 * and show the empty hint. The page counter is shared between the listeners and the callbacks, and
 * a failed request rolls it back.
 */
package com.solveza.cxy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.SearchResultActivity;
import com.solveza.cxy.activity.ShopNewActivity;
import com.solveza.cxy.adapter.ShopListAdapter;
import com.solveza.cxy.bean.StoreInfoBean;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 搜索结果：店铺
 */
public class SearchShopFragment extends Fragment {
    /**
     * A response with fewer stores than this is taken as the last page, and load-more is switched
     * off.
     */
    private static final int PAGE_SIZE = 15;
    private Activity mContext;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_shop;
    private TextView tv_none;
    private ShopListAdapter adapter;
    /**
     * 1-based page number sent as "page". Load-more raises it before the request, and a failed
     * request lowers it again.
     */
    private int page = 1;

    public static SearchShopFragment getInstance() {
        return new SearchShopFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_shop, container, false);
        // Kept as the Activity because loadData casts it to SearchResultActivity to read the
        // keyword.
        mContext = getActivity();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rv_shop = view.findViewById(R.id.rv_shop);
        tv_none = view.findViewById(R.id.tv_none);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDataToView();
        registerListener();
    }

    private void initDataToView() {
        adapter = new ShopListAdapter(mContext);
        rv_shop.setLayoutManager(new LinearLayoutManager(mContext));
        rv_shop.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            // Opens the shop using the store_id of the row at the clicked position in the
            // adapter's current data.
            ShopNewActivity.startActivity(mContext, adapter.getData().get(position).store_id);
        });
        loadData();
    }

    private void registerListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before loadData so that the request asks for the next page. The error
                // paths undo it.
                page++;
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reloadData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // loadData tags its requests with this fragment, so this cancels any that are still
        // pending once the views are gone.
        NetUtil.cancelTag(this);
    }

    /** 搜索词变了，从第一页重新搜 */
    public void reloadData() {
        // On page 1 the callback replaces the list instead of appending, so stale results from an
        // older keyword are dropped.
        page = 1;
        loadData();
    }

    private void loadData() {
        // reloadData is public and the host can call it when this fragment has no view. The
        // request is then skipped instead of touching null views.
        if (!isAdded() || getView() == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Precondition: the host activity must be SearchResultActivity, otherwise this cast
        // throws.
        map.put("key_word", ((SearchResultActivity) mContext).keyword);
        map.put("page", "" + page);
        NetUtil.get(mContext, "app/goods/search_store", map).tag(this).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                // Both finish calls are made because the request may have come from either a
                // refresh or a load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.optInt("code") != 200) {
                        UiUtil.showToast(mContext, json.optString("message"));
                        return;
                    }
                    List<StoreInfoBean> list = new Gson().fromJson(json.optJSONObject("data").optJSONArray("list").toString(),
                            new TypeToken<List<StoreInfoBean>>() {
                            }.getType());
                    if (page == 1) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                    // For example, 15 stores keep load-more on, while 9 mark the last page and
                    // turn it off.
                    refreshLayout.setEnableLoadMore(list.size() >= PAGE_SIZE);
                    tv_none.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Undoes the load-more increment so the next attempt asks for the same page
                    // again. Page 1 is never lowered.
                    if (page > 1) page--;
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Same rollback as in the parse-error path, so a retry of load-more repeats the
                // failed page.
                if (page > 1) page--;
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }
}
