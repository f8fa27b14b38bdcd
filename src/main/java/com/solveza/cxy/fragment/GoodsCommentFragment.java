/*
 * Shows one filtered, paged list of comments for a goods item. newInstance stores the type and
 * goods id as arguments; once the view exists they are read, the list is set up and page 1 is
 * loaded from "app/goods/goods_evaluate". Refresh resets page to 1 and load more increments it
 * before the request. A failed or rejected request moves page back one, so the next load more asks
 * for the same page again. Requests carry the fragment as tag and are cancelled when the view is
 * destroyed.
 */
package com.solveza.cxy.fragment;

import android.os.Bundle;
import android.app.Activity;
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
import com.solveza.cxy.adapter.GoodsCommentAdapter;
import com.solveza.cxy.bean.GoodsCommentItemBean;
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
 * 商品评论：type 0全部 1好评 2中评 3差评
 */
public class GoodsCommentFragment extends Fragment {
    /**
     * A page shorter than this is taken as the last one and turns load more off.
     */
    private static final int PAGE_SIZE = 15;
    private Activity mContext;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_comment;
    private TextView tv_none;
    private GoodsCommentAdapter adapter;
    private int type;
    private String goods_id;
    /**
     * A 1-based page index shared by refresh, load more and both response handlers.
     */
    private int page = 1;

    public static GoodsCommentFragment newInstance(int type, String goods_id) {
        GoodsCommentFragment fragment = new GoodsCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("goods_id", goods_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_comment, container, false);
        // Set here, before onViewCreated, because the list setup and every request use it.
        mContext = getActivity();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rv_comment = view.findViewById(R.id.rv_comment);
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
        type = getArguments().getInt("type");
        goods_id = getArguments().getString("goods_id");
        adapter = new GoodsCommentAdapter();
        rv_comment.setLayoutManager(new LinearLayoutManager(mContext));
        rv_comment.setAdapter(adapter);
        loadData();
    }

    private void registerListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the requests that loadData tagged with this fragment.
        NetUtil.cancelTag(this);
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);
        // Every parameter is sent as a string; page already holds the value the listener set.
        map.put("type", "" + type);
        map.put("page", "" + page);
        NetUtil.get(mContext, "app/goods/goods_evaluate", map).tag(this).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                // Both spinners are stopped, whichever action started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.optInt("code") != 200) {
                        // A non-200 or missing code undoes the load-more step: page 3 fails and
                        // drops back to 2, so the next load more asks for 3 again.
                        if (page > 1) page--;
                        UiUtil.showToast(mContext, json.optString("message"));
                        return;
                    }
                    // Reads data.list and turns it into GoodsCommentItemBean objects with Gson.
                    List<GoodsCommentItemBean> list = new Gson().fromJson(json.optJSONObject("data").optJSONArray("list").toString(),
                            new TypeToken<List<GoodsCommentItemBean>>() {
                            }.getType());
                    // Page 1 replaces the list, which covers both the first load and a refresh;
                    // later pages append.
                    if (page == 1) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                    // For example, 15 items keep load more on and 14 turn it off; an empty page 1
                    // also shows the empty text.
                    refreshLayout.setEnableLoadMore(list.size() >= PAGE_SIZE);
                    tv_none.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // A network failure rolls page back the same way, then shows the shared error
                // string.
                if (page > 1) page--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }
}
