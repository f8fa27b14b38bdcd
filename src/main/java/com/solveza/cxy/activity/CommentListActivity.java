/*
 * Shows a paged list of comment notifications fetched from "user/comment-notice-list", using
 * notice_id as the paging cursor. Pull-to-refresh resets the cursor to "0" and replaces the list.
 * Load-more sends the last loaded item's notice_id and appends the next page. Every page is
 * gathered in mAddList, which backs the adapter, and setData2View switches between the list and an
 * empty-state panel. Tapping a row opens VodPlayerListActivity with that row's video_info.
 * onCreate calls setAdapter before loadData because the request callback uses mAddList and the
 * adapter that setAdapter creates.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.CommentAdapter;
import com.solveza.cxy.bean.CommentBean;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity {
    @BindView(R.id.menuForkView)
    MenuAndForkView menuForkView;
    @BindView(R.id.menuBlurView)
    MenuBlurView menuBlurView;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_menu)
    TextView tv_menu;

    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.ll_none)
    LinearLayout ll_none;
    @BindView(R.id.iv_none)
    ImageView iv_none;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    private CommentAdapter adapter;
    /**
     * Holds only the most recently received page; setData2View uses its size to decide whether
     * more pages exist.
     */
    private List<CommentBean> mList;
    /**
     * Gathers every page loaded since the last refresh; the adapter is given this list and item
     * clicks index into it.
     */
    private List<CommentBean> mAddList;
    /**
     * Paging cursor sent to the server: "0" requests the first page, otherwise it is the notice_id
     * of the last item already loaded.
     */
    private String notice_id="0";
    /**
     * Number of items requested per page; a shorter reply means the end of the list has been
     * reached.
     */
    private int page_size=15;

    public static void startActivity(Context context){
        Intent intent=new Intent(context,CommentListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        initView();
        setAdapter();
        loadData();
        setListener();
    }

    /**
     * Keeps the fork icon's state in step with the blur menu when the menu closes because the user
     * tapped outside it.
     */
    private void setListener() {
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                menuForkView.goToNext();
            }
        });
    }

    private void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)     //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true,0.2f)   //状态栏字体是深色，不写默认为亮色
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        tv_title.setText("评论消息");
        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);
        iv_none.setImageResource(R.mipmap.icon_pinglun);
        tv_no_data.setText("亲，您还没有收到评论哦~");
    }

    /**
     * Without a connection, the method ends any running refresh or load-more as failed and sends
     * no request. On success it finishes loading first and only then parses, so the spinner stops
     * even when the code is not 200 or the JSON is malformed; in those cases the list stays
     * unchanged.
     */
    private void loadData() {
        showRequestLoading();
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            hideRequestLoading();
            finishLoad(false);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("notice_id",notice_id);
        params.put("page_size",String.valueOf(page_size));
        NetUtil.getV(mContext, "user/comment-notice-list", params).tag(mContext).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isOffLine) {
                hideRequestLoading();
                finishLoad(true);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int code=jsonObject.optInt("code");
                    if (code==200){
                        JSONArray data=jsonObject.optJSONArray("data");
                        Type listType = new TypeToken<List<CommentBean>>() {}.getType();
                        Gson gson = new Gson();
                        mList=gson.fromJson(data.toString(),listType);
                        // With cursor "0" (first load or refresh) the old items are cleared, so
                        // the new page replaces them; any other cursor keeps them and appends.
                        if ("0".equals(notice_id)){
                            mAddList.clear();
                        }
                        mAddList.addAll(mList);
                        setData2View();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, CommentListActivity.this.getResources().getString(R.string.net_error));
                hideRequestLoading();
                finishLoad(false);
            }
        });

    }
    /**
     * The same click listener serves the back arrow and the right-hand menu toggle.
     */
    @OnClick({R.id.iv_back,R.id.ll_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_right:
                // status 3: menu shown, status 4: menu hidden
                if (menuForkView.getStatus()== 3){
                    menuBlurView.hideBlurMenu();
                }else if(menuForkView.getStatus()== 4){
                    menuBlurView.showBlurMenu();
                }
                // The fork view advances after the menu is shown or hidden, so its next status
                // matches the menu's new visibility.
                menuForkView.goToNext();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this context, so their callbacks do not touch views after
        // the screen is gone.
        NetUtil.cancelTag(mContext);
    }

    private void setAdapter() {
        // Created here, before any request is sent, because loadData's callbacks and the click
        // handler dereference it.
        mAddList=new ArrayList<>();
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter=new CommentAdapter();
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a click position beyond the loaded items.
                if (mAddList!=null&&mAddList.size()>position){
                    Intent intent=new Intent(mContext, VodPlayerListActivity.class);
                    List<Object> list=new ArrayList<>();
                    list.add(mAddList.get(position).video_info);
                    // The extra is a one-element list holding just this row's video_info, cast to
                    // Serializable so it can travel in the Intent.
                    intent.putExtra("list", (Serializable) list);
                    intent.putExtra("notice_id",mAddList.get(position).notice_id);
                    startActivity(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Schedules the refresh to end as failed after 25000 ms, as a fallback; finishLoad
                // normally ends it sooner when the request returns.
                refreshlayout.finishRefresh(25000, false, false);

                notice_id="0";
                isshow = false;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(25000, false, false);
                isshow = false;
                // Example: after 15 items, the cursor becomes the 15th item's notice_id. With an
                // empty list no request is made, and only the 25-second fallback ends the
                // load-more.
                if (!mAddList.isEmpty()){
                    notice_id=mAddList.get(mAddList.size()-1).notice_id;
                    loadData();

                }
            }
        });
    }
    /**
     * With results, the list is shown and no-more-data is set when the last page held fewer than
     * page_size items, e.g. 9 < 15 marks the end while exactly 15 leaves load-more enabled. With
     * nothing loaded, the empty panel replaces the list.
     */
    private void setData2View(){
        if (mAddList.isEmpty()){
            refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
            ll_none.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        }else {
            refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
            ll_none.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            adapter.setNewData(mAddList);
            refreshLayout.setNoMoreData(mList.size() < page_size);
        }
    }
    /**
     * Ends both the refresh and load-more states, because the caller does not track which gesture
     * started the request.
     */
    private void finishLoad(boolean isSuccess) {
        refreshLayout.finishRefresh(isSuccess);
        refreshLayout.finishLoadMore(isSuccess);
    }
}
