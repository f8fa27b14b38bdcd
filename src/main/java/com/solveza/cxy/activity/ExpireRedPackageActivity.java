/*
 * Lists red packets with state 3 from app/finance/redpacket_list, 20 to a page, in a
 * pull-to-refresh list that also loads more. page holds the next page to request. A refresh resets
 * it to 1, and every 200 response that carries data moves it forward. Page 1 replaces the
 * adapter's items and later pages are appended. The empty view shows whenever the adapter ends up
 * with no items. Both refresh indicators are stopped on every outcome, so neither gesture stays
 * stuck.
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

import com.solveza.cxy.R;
import com.solveza.cxy.adapter.RedPackageAdapter;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 失效红包: the used and expired red packets (state 3), a page at a time.
 */
public class ExpireRedPackageActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private LinearLayout empty_view;
    private RedPackageAdapter adapter;
    /**
     * Sent as pagesize and also given to the adapter. A page with fewer items than this ends
     * load-more.
     */
    private int pageSize = 20;
    /**
     * Next page to request; starts at 1.
     */
    private int page = 1;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ExpireRedPackageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expire_red_package);
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("失效红包");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        empty_view = findViewById(R.id.empty_view);
        RecyclerView rv = findViewById(R.id.rv);
        adapter = new RedPackageAdapter(mContext, pageSize);
        // Matches the state 3 that getData sends.
        adapter.setState(3);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the current page, which the last response already moved
                // forward.
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh starts again from page 1, so its result replaces the list instead of
                // being appended to it.
                page = 1;
                getData();
            }
        });
        getData();
    }

    private void getData() {
        // When offline, both indicators are stopped, or a pull would keep spinning with no request
        // made.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("state", "3");
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        NetUtil.get(mContext, "app/finance/redpacket_list", params).tag(mContext).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.optInt("code") == 200) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONArray array = data.optJSONArray("list");
                            // A missing list counts as an empty page, so a refresh that finds
                            // nothing clears the adapter.
                            if (array == null) {
                                array = new JSONArray();
                            }
                            if (page == 1) {
                                adapter.updateData(array);
                            } else {
                                adapter.addData(array);
                            }
                            // Load-more stays on only after a full page: 20 items keep it on, 7
                            // turn it off.
                            refreshLayout.setEnableLoadMore(array.length() >= pageSize);
                            // Moves forward after each response with data, even an empty one;
                            // after page 1 loads, the next load-more asks for page 2.
                            page++;
                        }
                        // Checked on every 200 response, including one without data.
                        empty_view.setVisibility(adapter.getAdapterItemCount() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        UiUtil.showToast(mContext, json.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity, so their callbacks no longer run once it
        // is gone.
        NetUtil.cancelTag(mContext);
    }
}
