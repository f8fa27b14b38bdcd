/*
 * Shows a store's short videos in a three-column grid with pull-to-refresh and paged load-more,
 * and opens the player on a tapped item. setAdapter, run from initDataToView, creates mAddList,
 * the adapter and the listeners, so it has to run before loadData, which the first resume
 * triggers. Each response becomes mList, the current page, and is merged into mAddList, the full
 * list shown. updateView then switches between the grid and the empty view and uses mList's size
 * to decide whether more pages exist.
 */
package com.solveza.cxy.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.VodPlayerListActivity;
import com.solveza.cxy.adapter.ShortVideoAdapter;
import com.solveza.cxy.bean.ShortVideoBean;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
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

public class StoreVideoFragment extends ABaseFragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_video)
    RecyclerView rv_video;
    @BindView(R.id.ll_none)
    LinearLayout ll_none;
    @BindView(R.id.iv_none)
    ImageView iv_none;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    private List<ShortVideoBean> mList;
    private List<ShortVideoBean> mAddList;
    private ShortVideoAdapter adapter;
    private String store_id;
    private int page = 1;
    /**
     * Sent as the page size; a page returning fewer items than this marks the list as finished.
     */
    private int page_size = 100;

    public static StoreVideoFragment getInstance(String storeId) {
        StoreVideoFragment storeVideoFragment = new StoreVideoFragment();
        // The store id is set on the field itself; it goes with every request and is passed to the
        // player.
        storeVideoFragment.store_id = storeId;
        return storeVideoFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_video;
    }

    @Override
    protected void initView(View view) {
        // Sets the empty view's icon and its no-videos text for this screen.
        iv_none.setImageResource(R.mipmap.icon_shipin);
        tv_no_data.setText("亲，该店铺还没有商品视频哦");
    }

    @Override
    protected void registerListener() {

    }

    @Override
    protected void unRegisterListener() {

    }

    @Override
    protected void releaseResource() {
        // Cancels requests tagged with the context and those tagged with this fragment, which
        // includes loadData's request.
        NetUtil.cancelTag(mContext);
        NetUtil.cancelTag(this);
    }

    @Override
    protected void initDataToView() {
        setAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResumed) {
            loadData();
            isFirstResumed = false;
        }
    }

    private void setAdapter() {
        mAddList = new ArrayList<>();
        adapter = new ShortVideoAdapter(mContext, 3);
        rv_video.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_video.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // On load-more, any refresh in progress is closed after a 25-second delay and
                // marked as failed.
                refreshLayout.finishRefresh(25000, false, false);//传入false表示刷新失败
                page++;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(25000, false, false);//传入false表示加载失败
                page = 1;
                loadData();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check stops a stale position from indexing past mAddList. The player
                // receives the whole accumulated list, the tapped position, the store id and the
                // page number reached.
                if (mAddList != null && mAddList.size() > position && mContext != null) {
                    Intent videoIntent = new Intent(mContext, VodPlayerListActivity.class);
                    videoIntent.putExtra("position", position);
                    videoIntent.putExtra("list", (Serializable) mAddList);
                    videoIntent.putExtra("page" , "store_video");
                    videoIntent.putExtra("store_id" , store_id);
                    videoIntent.putExtra("page_num" , page);
                    startActivity(videoIntent);
                }
            }
        });
    }

    /**
     * 分页加载店铺视频
     */
    private void loadData() {
        // When enableView is false, it returns without closing the refresh or load-more animation.
        if (!enableView()) {
            return;
        }
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            if (page > 1) page--;
            finishRefreshLoad(false);
            // With no connection, the failed page is undone and the grid is hidden.
            rv_video.setVisibility(View.GONE);
            return;
        }
        refreshLayout.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("page" , page + "");
        params.put("page_size" , page_size + "");
        params.put("store_id" , store_id);
        // Tagged with this fragment so releaseResource can cancel it.
        NetUtil.getV(mContext, "video/store-video", params).tag(this).execute(new NetStringCallback(mContext) {
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                if (page > 1) page--;
                finishRefreshLoad(false);
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                finishRefreshLoad(true);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            JSONArray jsonArray = data.optJSONArray("list");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<ShortVideoBean>>(){}.getType();
                            // mList holds only this page: page 1 replaces mAddList and later pages
                            // append. For example, page 1 with 100 items shows 100; page 2 with 40
                            // shows 140, and since 40 is under 100, it marks no more data.
                            mList = gson.fromJson(jsonArray.toString() , type);
                            if (page == 1) mAddList.clear();
                            mAddList.addAll(mList);
                            updateView();
                        }
                    } else {
                        // A non-200 code undoes the page step and swaps the grid for the empty
                        // view, even if earlier pages were shown.
                        if (page > 1) page--;
                        rv_video.setVisibility(View.GONE);
                        ll_none.setVisibility(View.VISIBLE);
                        UiUtil.showToast(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishRefreshLoad(false);
                }
            }
        });
    }

    private void updateView() {
        // With nothing to show, load-more is disabled while the content does not fill the screen,
        // and the empty view replaces the grid.
        if (mAddList.isEmpty()) {
            refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
            rv_video.setVisibility(View.GONE);
            ll_none.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
            rv_video.setVisibility(View.VISIBLE);
            ll_none.setVisibility(View.GONE);
            adapter.setNewData(mAddList);
            // The decision uses the last page's size, not the total, so only a short final page
            // ends paging.
            refreshLayout.setNoMoreData(mList.size() < page_size ? true:false);
        }
    }

    /**
     * Closes the header and the footer with the same result, since either action may be the one in
     * progress.
     */
    private void finishRefreshLoad(boolean success) {
        refreshLayout.finishRefresh(success);
        refreshLayout.finishLoadMore(success);
    }


}
