/*
 * Shows a paged list of red packets, fetched from "app/finance/redpacket_list" with state 1, in a
 * RecyclerView inside a pull-to-refresh layout. Resume and pull-to-refresh reset page to 1 before
 * calling getData, while load-more calls getData with whatever page the last success left. getData
 * checks connectivity, sends page and pagesize, then replaces the adapter's data for page 1 or
 * appends it for later pages, advances page, and shows the empty view when no items remain. A
 * failed or offline request shows the net error panel, whose tv_reload click retries; receive_tv
 * opens ExpireRedPackageActivity.
 */
package com.solveza.cxy.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.ExpireRedPackageActivity;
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

public class RedPacketFragment extends ABaseFragment {

    @BindView(R.id.net_error_cl)
    RelativeLayout net_error_cl;
    @BindView(R.id.empty_view)
    LinearLayout empty_view;
    @BindView(R.id.message_tv)
    TextView message_tv;
    @BindView(R.id.receive_tv)
    TextView receive_tv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;

    private RedPackageAdapter adapter;
    /**
     * Sent as pagesize on every request and also given to the adapter's constructor.
     */
    private int pageSize = 300;
    /**
     * Next page to request; it advances only after a successful response that carries a data
     * object.
     */
    private int page = 1;

    public static RedPacketFragment newInstance() {
        RedPacketFragment fragment = new RedPacketFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume forces isShowLoading to true; later resumes keep the value last
        // set by the refresh listeners or the reload click.
        if (isFirstResumed) {
            isShowLoading = true;
            isFirstResumed = false;
        }
        // Resetting page makes each resume reload from the first page, so onSuccess replaces the
        // adapter's contents instead of appending.
        page = 1;
        getData();
    }

    @Override
    protected void initDataToView() {
        initAdapter();
    }

    @Override
    protected void registerListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is left unchanged here, e.g. after pages 1 and 2 have loaded it is already
                // 3.
                isShowLoading = false;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isShowLoading = false;
                page = 1;
                getData();
            }
        });
    }

    private void initAdapter() {
        adapter = new RedPackageAdapter(mContext, pageSize);
        adapter.setState(1);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);
    }

    private void getData() {
        // Offline: both refresh animations are ended so neither spinner stays running, and the
        // method returns without a request, leaving page unchanged.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.hideLoading(mContext);
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            net_error_cl.setVisibility(View.VISIBLE);
            return;
        }
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("state", "1");
        // Both values are sent as decimal strings, e.g. page "2" and pagesize "300".
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        NetUtil.get(mContext, "app/finance/redpacket_list", params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String response, Call call, Response rawResponse, boolean isFromCache) {
                RedPacketFragment.this.hideLoading();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // The error panel is hidden on any HTTP success, even when the body's code is not
                // 200.
                net_error_cl.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(response);
                    final int code = json.optInt("code");
                    if (code == 200) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONArray array = data.optJSONArray("list");
                            // page is read when the response arrives, so a refresh that resets it
                            // to 1 while a load-more is pending makes that response replace the
                            // list.
                            if (page == 1) {
                                adapter.updateData(array);
                            } else {
                                adapter.addData(array);
                            }
                            // When data is missing, page does not advance, so the next load-more
                            // asks for the same page again.
                            page++;
                        }

                        // Runs for every code 200 response, including one without data, so an
                        // empty first page shows the empty view.
                        if (adapter.getAdapterItemCount() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                        } else {
                            empty_view.setVisibility(View.GONE);
                        }
                    } else {
                        // On a non-200 code only the server's message is shown; the adapter and
                        // page stay as they were.
                        UiUtil.showToast(RedPacketFragment.this.mContext, json.optString("message"));
                    }
                } catch (Exception e) {
                    // A parse failure is only logged; the refresh indicators were already finished
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // page is not advanced on error, so a reload or load-more requests the same page.
                net_error_cl.setVisibility(View.VISIBLE);
                UiUtil.hideLoading(RedPacketFragment.this.mContext);
                UiUtil.showToast(RedPacketFragment.this.mContext, RedPacketFragment.this.getString(R.string.net_error));
            }
        });
    }

    @OnClick({R.id.receive_tv, R.id.tv_reload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receive_tv:
                ExpireRedPackageActivity.startActivity(mContext);
                break;
            case R.id.tv_reload:
                // Reload does not reset page; it requests the page that was next when the failure
                // happened.
                isShowLoading = true;
                getData();
                break;
        }
    }

    @Override
    protected void unRegisterListener() {
        // Removes the listener that registerListener set.
        refreshLayout.setOnRefreshLoadMoreListener(null);
    }

    @Override
    protected void releaseResource() {
        NetUtil.cancelTag(mContext);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_red_package;
    }

    @Override
    protected void initView(View parent) {

    }
}
