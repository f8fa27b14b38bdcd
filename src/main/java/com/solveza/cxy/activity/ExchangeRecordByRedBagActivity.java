/*
 * Shows a paged list from app/pointmall/exchange_list_by_pgoodsid for one pgoods_id taken from the
 * launching Intent. The screen has pull-down refresh, empty and network-error layers, and a
 * title-bar menu toggle. Each load trigger (onResume, the reload button, pull-down, scrolling the
 * last row to the list bottom) sets page, needPage and needShowLoad and then calls
 * refreshDataList. Its callbacks fill the adapter and update those fields. onCreate assigns
 * goods_id before the first onResume, so every request carries the Intent's value.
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
import com.solveza.cxy.adapter.ExchangeRecordByRedBagAdapter;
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

public class ExchangeRecordByRedBagActivity extends BaseActivity {

    private TextView tv_reload,tv_menu,tv_title;
    private LinearLayout ll_right,ll_none;
    private ImageView iv_back;
    private RelativeLayout rl_net_error;
    private MenuAndForkView menuAndForkView;
    private MenuBlurView menuBlurView;
    private ExchangeRecordByRedBagAdapter mAdapter;

    private XRefreshView xRefresh;
    private RecyclerView rv_main;
    /**
     * Next page to request; 1 replaces the adapter contents, higher values append to them.
     */
    private int page = 1;
    /**
     * Both the requested pagesize and the cutoff below which a response counts as the last page.
     */
    public static int pageSize = 15;
    //是否还有下一页，可上滑加载
    private boolean needPage = false;
    //是否显示加载框
    private boolean needShowLoad = true;
    //红包id
    private String goods_id = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record_by_red_bag);

        xRefresh = findViewById(R.id.xRefresh);
        rv_main = findViewById(R.id.rv_main);
        tv_title = findViewById(R.id.tv_title);
        tv_menu = findViewById(R.id.tv_menu);
        ll_right = findViewById(R.id.ll_right);
        ll_none = findViewById(R.id.ll_none);
        iv_back = findViewById(R.id.iv_back);
        menuAndForkView = findViewById(R.id.menuForkView);
        menuBlurView = findViewById(R.id.menuBlurView);
        rl_net_error = findViewById(R.id.rl_net_error);
        tv_reload = findViewById(R.id.tv_reload);
        // The reload button always shows the loading dialog and restarts from page 1.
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
        // Status 4 shows the blur menu and status 3 hides it, each advancing the icon with
        // goToNext; any other status does nothing.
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

        // Advances the icon when the menu is dismissed by an outside tap, which bypasses ll_right.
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

        mAdapter = new ExchangeRecordByRedBagAdapter(this);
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
                // Checked on every scroll delta; it proceeds only when the last adapter position
                // is visible and its view exists.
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
                        // Example: with an 800 px list and a 100 px last row, the next page loads
                        // only when that row's top equals 700, so its bottom touches the list
                        // bottom exactly.
                        int lastChildTop = lastChildView.getTop();
                        int recyclerBottom = rv_main.getHeight() - 0;
                        int lastItemHeight = lastChildView.getHeight();
                        // 最后一个item刚好贴住列表底部时加载下一页
                        if (lastChildTop == recyclerBottom-lastItemHeight) {
                            // Clearing needPage before the request stops repeated scroll callbacks
                            // from sending the same page twice; success with a full page, failure,
                            // or the offline branch sets it again.
                            if (needPage) {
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
                // Pull-down reloads page 1 without the loading dialog; stopRefresh in each
                // callback closes the header.
                needShowLoad = false;
                page = 1;
                refreshDataList();
            }

            @Override
            public void onRefresh() {

            }

            // Left empty; next pages are requested only by the scroll listener above.
            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });
        // Read after the listeners are set, but still before onResume triggers the first request.
        goods_id = getIntent().getStringExtra("pgoods_id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, and reloads from the first page.
        page = 1;
        // needShowLoad is true here unless a pull-down is mid-flight, so resuming shows the
        // loading dialog.
        refreshDataList();
    }

    /**
     * 刷新数据
     */
    private void refreshDataList() {
        // Offline: page stays unchanged and a next-page scroll re-arms needPage, so a later call
        // retries the same page.
        if(!NetUtil.isConnect(mContext)) {
            if (page > 1) {
                needPage = true;
            }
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
        // Restored right after use, so a pull-down's false skips the dialog for that single
        // request.
        needShowLoad = true;
        HashMap<String, String> maps = new HashMap<>();
        // Example: a second-page request sends the Intent's pgoods_id with page=2 and pagesize=15.
        maps.put("pgoods_id", ""+goods_id);
        maps.put("page", "" + page);
        maps.put("pagesize", "" + pageSize);
        NetUtil.get(mContext, "app/pointmall/exchange_list_by_pgoodsid", maps).execute(new NetStringCallback(mContext) {
            @Override
            public void onSidInvalid() {
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                xRefresh.stopRefresh();
                // A failed next-page request allows paging again; page is unchanged, so the retry
                // asks for the same page.
                if (page > 1) {
                    needPage = true;
                }
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isValid) {
                UiUtil.hideLoading(mContext);
                xRefresh.stopRefresh();
                // Any response that reaches onSuccess hides the error layer, whatever its code.
                rl_net_error.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.optInt("code");
                    // A non-200 code only shows the server message; the adapter and paging fields
                    // are left unchanged.
                    if (code == 200) {
                        JSONArray jsonArray = json.optJSONArray("data");
                        // No data array shows the empty layer without touching the adapter or
                        // page.
                        if(jsonArray==null){
                            ll_none.setVisibility(View.VISIBLE);

                        }else {
                            ll_none.setVisibility(View.INVISIBLE);
                            // The first page replaces the contents via update and later pages
                            // append via add; an empty first page just shows the empty layer.
                            if (page == 1) {
                                if(jsonArray.length() == 0){
                                    ll_none.setVisibility(View.VISIBLE);
                                }else {
                                    mAdapter.update(NetUtil.getJsonObjectList(jsonArray));
                                }
                            } else {
                                mAdapter.add(NetUtil.getJsonObjectList(jsonArray));
                            }
                            // Example: 15 items set needPage and move page from 2 to 3; 4 items
                            // end paging and keep page at 2.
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
                    // A JSON parse failure shows only the generic error toast.
                    e.printStackTrace();
                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }
            }
        });
    }
}
