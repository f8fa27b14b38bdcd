/*
 * Shows a paged list of income and expense bills fetched from app/finance/bills_list and keeps it
 * current through pull-to-refresh, scroll-to-bottom paging and a reload button. Each trigger sets
 * page, isRefresh and isLoading and then calls getData, whose callbacks replace or extend
 * allBills, hand it to BillsAdapter and clear isLoading again. isLoading is a one-request guard
 * shared by the refresh listener, the scroll listener and the callbacks. Paging continues only
 * while the last page came back with exactly pagesize rows.
 */
package com.solveza.cxy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.BillsAdapter;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.HeaderRefreshView;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des: 收支明细页面
 */
public class AccountDetailActivity extends BaseActivity{
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_menu;
    private RecyclerView account_detail_rv;
    private MenuAndForkView menuForkView;
    private MenuBlurView menuBlurView;
    private LinearLayout ll_right;
    private BillsAdapter adapter;
    private View empty_view;
    private TextView rechange_tv;
    private XRefreshView xRefreshView;
    /**
     * pagesize is the row count sent with each request; pageCount holds the size of the last page
     * received, and scroll paging runs only while the two are equal.
     */
    private int pagesize = 15;
    private int page = 1;
    /**
     * Starts true, so pull-to-refresh and scroll paging are refused until the first request from
     * onCreate answers.
     */
    private boolean isLoading = true;
    private int pageCount = 15;
    /**
     * Rows of every loaded page; replaced on page 1 or a refresh, appended to on a load-more.
     */
    private JSONArray allBills = new JSONArray();
    /**
     * True after a pull-down or reload, false after a load-more; tells the callbacks whether to
     * replace or append, and whether a failure should step page back.
     */
    private boolean isRefresh = false;
    private View net_error_cl;
    private TextView tv_reload;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        init();
        // The loading dialog shown here is hidden by whichever getData path finishes.
        UiUtil.showLoading(mContext);
        getData();
    }

    /**
     * Requests the current page and merges it into allBills; callers must set page, isRefresh and
     * isLoading before calling.
     */
    private void getData() {
        if (!NetUtil.isConnect(mContext)){
            UiUtil.hideLoading(mContext);
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            net_error_cl.setVisibility(View.VISIBLE);
            xRefreshView.stopRefresh(true);
            isLoading = false;
            // Offline load-more undoes the page++ from the scroll listener, e.g. page 3 goes back
            // to 2 so the next bottom scroll asks for 3 again; refreshes and page 1 are left
            // alone.
            if (!isRefresh && page > 1) page--;
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("page",page+"");
        map.put("pagesize",pagesize + "");
        NetUtil.get(mContext, "app/finance/bills_list", map)
                .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String body, Call call, Response response, boolean isFromCache) {
                        net_error_cl.setVisibility(View.GONE);
                        UiUtil.hideLoading(mContext);
                        isLoading = false;
                        xRefreshView.stopRefresh(true);
                        try {
                            JSONObject object = new JSONObject(body);
                            int code = object.optInt("code");
                            if (code == 200){
                                JSONArray data = object.optJSONArray("data");
                                if (data != null){
                                    // Recorded before merging: 15 rows keep paging on, 9 rows end
                                    // it.
                                    pageCount = data.length();
                                    // Page 1 also counts as a replace, which covers the first load
                                    // from onCreate, where isRefresh is still false.
                                    if (isRefresh || page == 1){
                                        allBills = data;
                                        adapter.updateData(data);
                                    }else {
                                        // Copies each row after the earlier pages, e.g. 15 shown
                                        // plus 15 new gives 30 handed to the adapter.
                                        for (int i = 0; i < data.length(); i++) {
                                            allBills.put(data.opt(i));
                                        }
                                        adapter.updateData(allBills);
                                    }
                                }else {
                                    // A success response without a data array counts as an empty
                                    // last page: a first page or refresh clears the list, a later
                                    // page keeps the rows already shown.
                                    pageCount = 0;
                                    if (isRefresh || page == 1) allBills = new JSONArray();
                                    adapter.updateData(allBills);
                                }
                                // Switches the empty view registered in init on or off from the
                                // adapter's count after the update.
                                if (adapter.getAdapterItemCount() == 0){
                                    xRefreshView.enableEmptyView(true);
                                }else {
                                    xRefreshView.enableEmptyView(false);
                                }
                            }else {
                                // Any code other than 200 only shows the server message; rows,
                                // page and pageCount stay as they were.
                                UiUtil.showToast(mContext,object.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        // The flag and the UI are reset here; a failed load-more steps page back
                        // so the same page is requested again.
                        isLoading = false;
                        if (!isRefresh && page > 1) page--;
                        xRefreshView.stopRefresh(true);
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext,getString(R.string.net_error));
                    }
                });
    }

    private void init() {
        account_detail_rv = findViewById(R.id.account_detail_rv);
        menuForkView = findViewById(R.id.menuForkView);
        menuBlurView = findViewById(R.id.menuBlurView);
        ll_right = findViewById(R.id.ll_right);
        tv_menu = findViewById(R.id.tv_menu);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        empty_view = findViewById(R.id.empty_view);
        rechange_tv = findViewById(R.id.rechange_tv);
        xRefreshView = findViewById(R.id.xRefreshView);
        net_error_cl = findViewById(R.id.net_error_cl);
        tv_reload = findViewById(R.id.tv_reload);
        // The empty view is made visible and handed to XRefreshView, which shows or hides it
        // through enableEmptyView.
        empty_view.setVisibility(View.VISIBLE);
        xRefreshView.setEmptyView(empty_view);
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button forces a fresh page 1 without checking isLoading; the offline
                // layer stays visible until a success hides it.
                isRefresh = true;
                page = 1;
                isLoading = true;
                UiUtil.showLoading(mContext);
                getData();
            }
        });
        // Keeps the refresh header pinned for 1000 ms after a refresh finishes.
        xRefreshView.setPinnedTime(1000);
        HeaderRefreshView headerRefreshView = new HeaderRefreshView(mContext);
        xRefreshView.setCustomHeaderView(headerRefreshView);
        rechange_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);
        tv_title.setText("收支明细");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new BillsAdapter(mContext);
        account_detail_rv.setAdapter(adapter);
        account_detail_rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        //右上角菜单点击事件
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the blur menu depending on the fork view's current status, then
                // advances the fork view; any other status only advances it.
                if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }
                menuForkView.goToNext();
            }
        });
        //右上角菜单外部点击消失
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                // Outside dismissal advances the fork view too, matching the toggle in the title
                // bar.
                menuForkView.goToNext();
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // A pull-down during another request is refused with a toast and the header is
                // closed, rather than queued.
                if (!isLoading) {
                    isLoading = true;
                    page = 1;
                    isRefresh = true;
                    getData();
                } else {
                    UiUtil.showToast(mContext, "正在加载数据");
                    xRefreshView.stopRefresh(true);
                }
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
        });
        account_detail_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) account_detail_rv.getLayoutManager();
                if (manager != null){
                    int index = manager.findLastVisibleItemPosition();//当前显示的最后一条条目position
                    // Paging starts only when the last adapter position is visible and its row
                    // sits exactly at the bottom edge: with a 1000 px list and a 120 px last row,
                    // its top must be 880.
                    if (index == adapter.getItemCount() - 1) {
                        View itemView = manager.findViewByPosition(index);
                        if (itemView != null) {
                            int recyclerViewHeight = account_detail_rv.getHeight();//RecyclerView总的高度
                            int buttomHeight = itemView.getHeight();//最后一个条目的高度
                            int y = recyclerViewHeight - buttomHeight;
                            int top = itemView.getTop();
                            if (y == top) {
                                if (pagesize == pageCount){//请求返回数据的条目小于请求的条目,说明到最后一页了
                                    // While a request runs, further bottom scrolls only show a
                                    // toast; page is bumped only when a request is actually sent.
                                    if (!isLoading) {
                                        isLoading = true;
                                        isRefresh = false;
                                        // Incremented before the request so getData sends the next
                                        // page; the offline and error paths decrement it again.
                                        page++;
                                        UiUtil.showLoading(mContext);
                                        getData();
                                    } else {
                                        UiUtil.showToast(mContext, "正在加载数据");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this context when the activity is destroyed.
        NetUtil.cancelTag(mContext);
    }
}
