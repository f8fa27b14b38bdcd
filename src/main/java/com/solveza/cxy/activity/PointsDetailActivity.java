/*
 * Shows the member's points records as a paged list loaded from "app/finance/points_list". Every
 * load goes through refreshData, which reads the shared fields page, needShowLoad and needPage.
 * The scroll listener, the pull-to-refresh listener, the reload button and the response callback
 * all change these fields. Pulling down starts again at page 1 and replaces the list. Scrolling to
 * the exact bottom asks for the next page and appends it. Loading stops once a page comes back
 * shorter than pageSize.
 */
package com.solveza.cxy.activity;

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
import com.solveza.cxy.adapter.PointsAdapter;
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

public class PointsDetailActivity extends BaseActivity {

    private LinearLayout ll_right;
    private TextView tv_menu;
    private TextView tv_title;
    private ImageView iv_back;
    private RecyclerView rv_main;
    private XRefreshView xRefresh;
    private PointsAdapter mAdapter;
    private LinearLayout ll_none;
    /**
     * Sent as "pagesize" and also compared with the returned row count to detect the end. For
     * example, 15 rows mean another page may follow, while 9 rows mean the list is complete.
     */
    public static int pageSize = 15;
    /**
     * One-based page to request next. The success callback advances it only after a full page
     * arrives, and pull-down resets it to 1.
     */
    private int page = 1;
    /**
     * Gate for scroll-triggered loading. It is cleared before a request so repeated onScrolled
     * calls cannot queue duplicate requests, and set again when a full page arrives or the request
     * fails.
     */
    private boolean needPage = true;
    private MenuBlurView menuBlurView;
    private MenuAndForkView menuForkView;
    private RelativeLayout rl_net_error;
    private TextView tv_reload;
    /**
     * Decides whether refreshData shows the blocking loading dialog. Pull-down clears it because
     * the refresh header already animates. refreshData sets it back to true after reading it, so
     * every other caller gets the dialog by default.
     */
    private boolean needShowLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_detail);
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true,0.2f)
            .fitsSystemWindows(true)
            .navigationBarColor(R.color.white)
            .init();
        menuForkView = findViewById(R.id.menuForkView);
        menuBlurView = findViewById(R.id.menuBlurView);
        xRefresh = findViewById(R.id.xRefresh);
        rv_main = findViewById(R.id.rv_main);
        ll_none = findViewById(R.id.ll_none);
        ll_right = findViewById(R.id.ll_right);
        tv_title = findViewById(R.id.tv_title);
        tv_menu = findViewById(R.id.tv_menu);
        iv_back = findViewById(R.id.iv_back);
        rl_net_error = findViewById(R.id.rl_net_error);
        tv_reload = findViewById(R.id.tv_reload);
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries from the error layout with the dialog shown, keeping the current page
                // value.
                needShowLoad = true;
                refreshData();
            }
        });
        tv_title.setText("积分明细");
        mAdapter = new PointsAdapter(this);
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
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv_main.getLayoutManager();
                if (layoutManager != null) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Only the last adapter item can trigger paging; with an empty adapter
                    // getItemCount() - 1 is -1 and nothing fires.
                    if (lastVisibleItemPosition == mAdapter.getItemCount() - 1) {
                        View lastVisibleView = layoutManager.findViewByPosition(lastVisibleItemPosition);
                        // Fires only when the last item's bottom edge sits exactly on the list's
                        // bottom edge. For example, with a list 1000 px high and an item 120 px
                        // high, it fires when the item's top is at 880, so a partly visible last
                        // row does not trigger it.
                        if (lastVisibleView != null && rv_main.getHeight() - lastVisibleView.getHeight() == lastVisibleView.getTop() && needPage) {
                            needPage = false;
                            needShowLoad = true;
                            refreshData();
                        }
                    }
                }
            }
        });
        HeaderRefreshView headerUI = new HeaderRefreshView(this);
        xRefresh.setCustomHeaderView(headerUI);
        xRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // The header animation replaces the dialog, and resetting page makes the response
                // go through the replace branch rather than the append branch.
                needShowLoad = false;
                page = 1;
                refreshData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRefresh() {

            }
        });
        tv_menu.setVisibility(View.GONE);
        menuForkView.setVisibility(View.VISIBLE);
        // Links the blur overlay to the fork icon so the two can coordinate when the menu is shown
        // or hidden.
        menuBlurView.setMenuAndForkView(menuForkView);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // status 4: menu closed, status 3: menu open
                if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                    menuForkView.goToNext();
                } else if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                    menuForkView.goToNext();
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Initial load of page 1 with the loading dialog.
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refreshData() {
        // When offline, no request is sent: the dialog and refresh header are stopped and the
        // error layout is shown. needPage is reopened so a later scroll can retry the same page.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext,getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            rl_net_error.setVisibility(View.VISIBLE);
            if (xRefresh != null) {
                xRefresh.stopRefresh();
            }
            needPage = true;
            return;
        }
        if (needShowLoad) {
            UiUtil.showLoading(mContext);
        }
        // Resets the flag for the next call; the pull-to-refresh listener clears it again before
        // each of its calls.
        needShowLoad = true;
        HashMap<String, String> map = new HashMap<>();
        // All parameters travel as strings; "point" is always "1" here.
        map.put("page",page+"");
        map.put("pagesize",pageSize+"");
        map.put("point","1");
        NetUtil.get(mContext, "app/finance/points_list", map).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                // Loading indicators and both placeholder layouts are reset before parsing, so a
                // parse failure still leaves the list area showing.
                UiUtil.hideLoading(mContext);
                xRefresh.stopRefresh();
                ll_none.setVisibility(View.INVISIBLE);
                rl_net_error.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.optInt("code") == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        // A missing "list" shows the empty layout but keeps the adapter contents
                        // and leaves needPage cleared.
                        JSONArray array = data.optJSONArray("list");
                        if (array == null) {
                            ll_none.setVisibility(View.VISIBLE);
                        } else {
                            ll_none.setVisibility(View.INVISIBLE);
                            // Page 1 replaces the adapter contents and later pages append. An
                            // empty first page shows the empty layout and clears the adapter.
                            if (page == 1) {
                                if (array.length() == 0) {
                                    ll_none.setVisibility(View.VISIBLE);
                                }
                                mAdapter.update(NetUtil.getJsonObjectList(array));
                            } else {
                                mAdapter.add(NetUtil.getJsonObjectList(array));
                            }
                            // A short page is treated as the last one, so scroll paging stays off
                            // until a later full page, error or offline path reopens it.
                            if (array.length() < pageSize) {
                                needPage = false;
                            } else {
                                needPage = true;
                                page++;
                            }
                        }
                    } else {
                        // A non-200 code keeps the current list and page, shows the server
                        // message and lets scrolling try again.
                        needPage = true;
                        UiUtil.showToast(mContext,obj.optString("message"));
                    }
                } catch (JSONException e) {
                    // Unparsable JSON keeps the page number, so the next scroll requests the same
                    // page.
                    e.printStackTrace();
                    needPage = true;
                    UiUtil.showToast(mContext,getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // On a failed request, page is not advanced and needPage is reopened, so scrolling
                // to the bottom retries the same page.
                UiUtil.hideLoading(mContext);
                xRefresh.stopRefresh();
                needPage = true;
                UiUtil.showToast(mContext,getResources().getString(R.string.net_error));
            }
        });
    }
}
