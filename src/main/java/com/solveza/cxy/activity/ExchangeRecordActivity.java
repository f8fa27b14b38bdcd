/*
 * Shows a paged list from the app/pointmall/my_point_prod_list endpoint in a RecyclerView, with a
 * pull-down refresh header, an empty-state layer, a network-error layer with a reload button, and
 * a title-bar menu toggle. Every load path (onResume, the reload button, pull-down, and scrolling
 * the last row flush with the list bottom) first sets the shared fields page, needPage and
 * needShowLoad and then calls refreshDataList. The callbacks of refreshDataList then fill the
 * adapter and update those same fields. page is the next page to request: it starts at 1, is reset
 * to 1 for full reloads, and advances only after a full page arrives.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.ExchangeRecordAdapter;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.HeaderRefreshView;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRecordActivity extends BaseActivity {

    private TextView tv_reload,tv_menu,tv_title,tv_go;
    private LinearLayout ll_right,ll_none;
    private ImageView iv_back;
    private RelativeLayout rl_net_error;
    private MenuAndForkView menuAndForkView;
    private MenuBlurView menuBlurView;
    private ExchangeRecordAdapter mAdapter;

    private XRefreshView xRefresh;
    private RecyclerView rv_main;
    /**
     * Number of the next page to request; 1 means the response replaces the adapter contents, any
     * higher value means it is appended.
     */
    private int page = 1;
    /**
     * Sent as pagesize and also used as the threshold for whether more pages exist: a response
     * with fewer items than this ends paging.
     */
    public static int pageSize = 15;
    //是否还有下一页，可上滑加载
    private boolean needPage = false;
    //是否显示加载框
    private boolean needShowLoad = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);

        // White status and navigation bars with dark status-bar icons; fitsSystemWindows keeps the
        // layout from drawing under the status bar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true,0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();

        xRefresh = findViewById(R.id.xRefresh);
        rv_main = findViewById(R.id.rv_main);
        tv_title = findViewById(R.id.tv_title);
        tv_menu = findViewById(R.id.tv_menu);
        ll_right = findViewById(R.id.ll_right);
        ll_none = findViewById(R.id.ll_none);
        iv_back = findViewById(R.id.iv_back);
        menuAndForkView = findViewById(R.id.menuForkView);
        menuBlurView = findViewById(R.id.menuBlurView);
        tv_go = findViewById(R.id.tv_go);
        rl_net_error = findViewById(R.id.rl_net_error);
        tv_reload = findViewById(R.id.tv_reload);
        // Reload from the error layer always shows the loading dialog and restarts from page 1.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needShowLoad = true;
                page = 1;
                refreshDataList();
            }
        });

        tv_title.setText("兑换记录");
        tv_menu.setVisibility(View.GONE);

        menuAndForkView.setVisibility(View.VISIBLE);
        // Toggles the blur menu by the icon's status: 4 shows the menu, 3 hides it, and both
        // advance the icon with goToNext; any other status ignores the tap.
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuAndForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                    menuAndForkView.goToNext();
                } else if (menuAndForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                    menuAndForkView.goToNext();
                }
            }
        });

        // An outside tap closes the menu without going through ll_right, so the icon is advanced
        // here to keep it in step.
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                menuAndForkView.goToNext();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens RedBagListActivity on top without finishing, so back returns to this list,
                // and onResume then reloads it.
                Intent intent = new Intent(mContext, RedBagListActivity.class);
                startActivity(intent);
            }
        });

        mAdapter = new ExchangeRecordAdapter(this);
        rv_main.setAdapter(mAdapter);
        rv_main.setLayoutManager(new LinearLayoutManager(this));
        rv_main.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging is checked on every scroll callback, but it passes only when the last
                // adapter position is visible and its view is laid out; a null view stops the
                // check.
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) rv_main.getLayoutManager();
                if (mLinearLayoutManager != null) {
                    int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    int itemCount = mAdapter.getItemCount();
                    if (lastVisibleItemPosition == itemCount - 1) {
                        // 获取最后一个itemView
                        View lastChildView = mLinearLayoutManager.findViewByPosition(lastVisibleItemPosition);
                        if (lastChildView == null) {
                            return;
                        }
                        // Example: in a list 1000 px high with a 120 px last row, loading starts
                        // only when that row's top is exactly 880, so its bottom sits flush with
                        // the list bottom.
                        int lastChildTop = lastChildView.getTop();
                        int recyclerBottom = rv_main.getHeight() - 0;
                        int lastItemHeight = lastChildView.getHeight();
                        // 最后一个item刚好贴住列表底部时加载下一页
                        if (lastChildTop == recyclerBottom-lastItemHeight) {
                            // False while a next-page request is in flight or after a short page,
                            // so further scrolling at the bottom sends nothing.
                            if (needPage) {
                                // needPage is cleared before the request so repeated scroll
                                // callbacks cannot send the same page twice. It is set again when
                                // a full page arrives or the request fails.
                                needPage = false;
                                needShowLoad = true;
                                refreshDataList();
                            }
                        }
                    }
                }
            }
        });

        xRefresh.setCustomHeaderView(new HeaderRefreshView(this));
        xRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // Pull-down reloads page 1 without the loading dialog; HeaderRefreshView is the
                // visible progress, and stopRefresh in every callback ends it.
                needShowLoad = false;
                page = 1;
                refreshDataList();
            }

            // The no-argument onRefresh and onLoadMore stay empty; next pages come only from the
            // scroll listener.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, and reloads from the first
        // page.
        page = 1;
        // Uses the current needShowLoad, which is true at start and again after every request, so
        // the dialog shows on resume.
        refreshDataList();
    }

    /**
     * 刷新数据
     */
    private void refreshDataList() {
        // Offline: shows the error layer and stops any pull-down animation; no request is made and
        // page stays unchanged.
        if(!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            rl_net_error.setVisibility(View.VISIBLE);
            if (xRefresh != null) {
                xRefresh.stopRefresh();
            }
            return;
        }
        if(needShowLoad){
            UiUtil.showLoading(mContext);
        }
        // Reset right after it is read, so a false set by pull-down hides the dialog for that one
        // request only.
        needShowLoad = true;
        HashMap<String, String> maps = new HashMap<>();
        // Example: the first load sends page=1 and pagesize=15 as strings.
        maps.put("page", "" + page);
        maps.put("pagesize", "" + pageSize);
        NetUtil.get(mContext, "app/pointmall/my_point_prod_list", maps).execute(new NetStringCallback(mContext) {
            @Override
            public void onSidInvalid() {
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // The list, page and error layer are left as they were; a failed next-page request
                // allows paging again.
                UiUtil.hideLoading(mContext);
                xRefresh.stopRefresh();
                if (page > 1) {
                    needPage = true;
                }
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isValid) {
                UiUtil.hideLoading(mContext);
                xRefresh.stopRefresh();
                // The error layer is hidden on any successful response, even when the code is not
                // 200.
                rl_net_error.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.optInt("code");
                    // Any code other than 200 only shows the server's message; the list, page and
                    // needPage stay as they were.
                    if (code == 200) {
                        JSONArray jsonArray = json.optJSONArray("data");
                        // A missing data array shows the empty layer and leaves the adapter and
                        // paging state untouched.
                        if(jsonArray==null){
                            ll_none.setVisibility(View.VISIBLE);

                        }else {
                            ll_none.setVisibility(View.INVISIBLE);
                            // Page 1 replaces the contents through update and later pages append
                            // through add; an empty first page only shows the empty layer and does
                            // not call the adapter.
                            if (page == 1) {
                                if(jsonArray.length() == 0){
                                    ll_none.setVisibility(View.VISIBLE);
                                }else {
                                    mAdapter.update(NetUtil.getJsonObjectList(jsonArray));
                                }
                            } else {
                                mAdapter.add(NetUtil.getJsonObjectList(jsonArray));
                            }
                            // Example with pageSize 15: 15 items set needPage and move page from 1
                            // to 2 for the next scroll load; 9 items stop paging and leave page at
                            // 1.
                            if (jsonArray.length() < pageSize) {
                                needPage = false;
                            } else {
                                needPage = true;
                                page++;
                            }
                        }
                    } else {
                        UiUtil.showToast(mContext, json.optString("message"));
                    }
                } catch (JSONException e) {
                    // An unparseable body only produces a toast; the layer changes already made
                    // above remain.
                    e.printStackTrace();
                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }
            }
        });
    }
}
