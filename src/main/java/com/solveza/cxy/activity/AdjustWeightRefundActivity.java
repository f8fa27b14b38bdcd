/*
 * Shows a paged list of weight-adjustment refund orders fetched from "app/refund/list" with refer
 * set to "weight_refund", and opens a refund's detail screen when a row is tapped. onCreate binds
 * the views, builds the adapter, installs listeners and makes the first request. Every load goes
 * through loadData, which picks the page to ask for. Its success handler then updates the page
 * counter and the accumulated list that updateView hands to the adapter. Pull-to-refresh and
 * load-more share one request path: only the isRefresh flag tells them apart.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.AdjustWeightRefundAdapter;
import com.solveza.cxy.bean.RefundOrderBean;
import com.solveza.cxy.bean.base.BaseBean;
import com.solveza.cxy.bean.base.BaseListBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.solveza.cxy.view.decoration.RecycleViewDivider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 称重调减退款
 */
public class AdjustWeightRefundActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.menuForkView)
    MenuAndForkView menuForkView;
    @BindView(R.id.menuBlurView)
    MenuBlurView menuBlurView;

    @BindView(R.id.ll_none)
    LinearLayout ll_none;
    @BindView(R.id.tv_none)
    TextView tv_empty;
    @BindView(R.id.iv_empty)
    ImageView iv_empty;

    @BindView(R.id.tv_go)
    TextView tv_go;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_refund_list)
    RecyclerView rv_refund_list;
    /**
     * Each setNewData call passes it mAddList, the list of every row collected so far.
     */
    private AdjustWeightRefundAdapter adapter;
    /**
     * Next page to request; it starts at 1 and advances only after a page comes back with at least
     * one item.
     */
    private int page = 1;
    private int page_size = 10;
    private boolean isRefresh;
    /**
     * Rows from the latest successful response only; updateView uses its size to decide whether
     * more pages remain.
     */
    private List<RefundOrderBean> mList;
    /**
     * All rows gathered across pages. It is cleared whenever page 1 is loaded, so a refresh
     * replaces the list instead of duplicating it.
     */
    private List<RefundOrderBean> mAddList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_weight_refund_list);
        // White status and navigation bars with dark status-bar icons, and the content is kept
        // clear of the system bars.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true)
                .navigationBarColor(R.color.white).init();
        initViewData();
        initAdapter();
        setListener();
        loadData(true);
    }

    private void initAdapter() {
        adapter = new AdjustWeightRefundAdapter();
        rv_refund_list.setLayoutManager(new LinearLayoutManager(mContext));
        // Separates rows with a 16dp divider in the default gray color.
        rv_refund_list.addItemDecoration(new RecycleViewDivider(mContext, 0, DisplayUtil.dip2px(mContext, 16), ContextCompat.getColor(mContext, R.color.colorGrayDefalut)));
        rv_refund_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the activity's adapter field rather than the callback argument; both
                // refer to the same list shown on screen.
                RefundOrderBean bean = AdjustWeightRefundActivity.this.adapter.getData().get(position);
                if (bean != null) {
                    Intent intent = new Intent(mContext, RefundDetailActivity.class);
                    // The detail screen gets only the refund_id and loads the rest itself.
                    intent.putExtra("refund_id", bean.refund_id);
                    startActivity(intent);
                }
            }
        });
    }

    private void initViewData() {
        menuForkView.setVisibility(View.VISIBLE);
        tv_title.setText("称重调减退款");
        iv_empty.setImageResource(R.mipmap.account_none);
        tv_go.setText("我要采购");
        tv_empty.setText("暂无称重调减退款哦～");
        // Must exist before the first loadData call, because the success handler clears and
        // appends to it without a null check.
        mAddList = new ArrayList<>();
    }

    private void setListener() {
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                // An outside tap hides the blur menu, so the fork view is advanced to keep its
                // state in step with the menu.
                menuForkView.goToNext();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the page held in page, which points one past the last non-empty page
                // received.
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Requesting page 1 makes the success handler replace the collected items
                // instead of appending to them.
                isRefresh = true;
                loadData(false);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.ll_right, R.id.tv_go})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_right:
                showNavPop();
                break;
            case R.id.tv_go://切换到分类商品
                startClassGoodsFragment();
                break;
        }
    }

    /**
     * Opens the main screen with tab extra 2 and closes this screen, so pressing back does not
     * return to the empty refund list.
     */
    private void startClassGoodsFragment() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("tab",2);
        startActivity(intent);
        finish();
    }

    private void showNavPop() {
        // Status 3 hides the blur menu and status 4 shows it; with any other status the menu is
        // left alone. The fork view is advanced in every case.
        if (menuForkView.getStatus() == 3) {
            menuBlurView.hideBlurMenu();
        } else if (menuForkView.getStatus() == 4) {
            menuBlurView.showBlurMenu();
        }
        menuForkView.goToNext();
    }

    private void loadData(boolean showLoading) {
        // The flag is read and cleared before the connectivity check, so a refresh attempted while
        // offline does not force page 1 on a later load-more.
        final int reqPage = isRefresh ? 1 : page;
        isRefresh = false;
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            // Stops any running refresh or load-more spinner, because no callback will arrive to
            // stop it.
            finishRefreshLoadMore();
            return;
        }
        // Only the first load shows the blocking loading dialog; refresh and load-more rely on the
        // refresh layout's own indicator.
        if (showLoading) {
            UiUtil.showLoading(mContext);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", reqPage + "");
        map.put("page_size", page_size + "");
        map.put("refer", "weight_refund");
        // The request is tagged with this activity, which groups it with the screen's other
        // requests.
        NetUtil.getNew(mContext, "app/refund/list", map).tag(this).execute(new NetStringCallback(mContext) {
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, getString(R.string.net_error));
                UiUtil.hideLoading(mContext);
                finishRefreshLoadMore();
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                UiUtil.hideLoading(mContext);
                // Indicators are stopped before parsing, so they also stop when parsing throws.
                finishRefreshLoadMore();
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.optInt("code");
                    String message = json.optString("message");
                    Gson gson = new Gson();
                    // The top-level code is checked with a plain JSONObject first; the typed Gson
                    // parse runs only when it equals 200.
                    if (code == 200) {
                        Type type = new TypeToken<BaseBean<BaseListBean<RefundOrderBean>>>() {
                        }.getType();
                        BaseBean bean = gson.fromJson(s, type);
                        if (bean.code == 200) {
                            mList = ((BaseListBean) bean.data).list;
                            // Example: the first load returns 10 rows, so page becomes 2.
                            // Load-more gets 3 rows, so page becomes 3. A refresh then requests
                            // page 1, which resets page to 1, clears mAddList and advances page to
                            // 2 if the response is not empty.
                            if (reqPage == 1) {
                                page = 1;
                                mAddList.clear();
                            }
                            if (!mList.isEmpty()) {
                                page++;
                            }
                            mAddList.addAll(mList);
                            updateView();
                        } else {
                            UiUtil.showToast(mContext, bean.message);
                            // Swaps the list for the empty-state view even when rows from earlier
                            // pages were showing.
                            refreshLayout.setVisibility(View.GONE);
                            ll_none.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Only a toast is shown; the list and the page counter stay as they were.
                        UiUtil.showToast(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateView() {
        // The empty view appears only when no rows have been collected at all, not just when the
        // latest page is empty.
        if (mAddList.isEmpty()) {
            refreshLayout.setVisibility(View.GONE);
            ll_none.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            ll_none.setVisibility(View.GONE);
            adapter.setNewData(mAddList);
            // A page shorter than page_size ends paging. For example, 3 rows against a page_size
            // of 10 turns load-more off.
            refreshLayout.setNoMoreData(mList.size() < page_size);
        }
    }

    private void finishRefreshLoadMore() {
        // Both are finished because the code does not track which of the two gestures started the
        // request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
