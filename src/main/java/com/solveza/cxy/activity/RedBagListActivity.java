/*
 * Shows a paged list of rows fetched with a GET to app/pointmall/exchange_list, sending page and
 * pagesize. refreshDataList is the single request path: onResume, pull-down refresh and the reload
 * text all set page to 1 before calling it, and reaching the exact bottom of the list calls it for
 * the next page. The fields page, needPage and needShowLoad are shared between these callers and
 * the response callback. That callback replaces the adapter rows on page 1, appends them on later
 * pages, and advances page only after a full page. Offline or failed requests show the network
 * error layout or a toast instead.
 */
package com.solveza.cxy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.RedBagListAdapter;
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

/**
 * 获取红包列表
 */
public class RedBagListActivity extends BaseActivity {
    /**
     * Pull-down container whose header is replaced with HeaderRefreshView; stopRefresh is called
     * on the offline, success and error paths of refreshDataList so the header closes after each
     * request.
     */
    private XRefreshView xRefresh;
    //recyclerview
    private RecyclerView rv_main;
    /**
     * Holds the rows: update replaces them when page is 1 and add appends them on later pages.
     */
    private RedBagListAdapter mAdapter;
    //暂无记录
    private LinearLayout ll_none;
    private TextView tv_reload;
    //当前页面
    private int page = 1;
    //每页的条数
    public static int pageSize = 15;
    //是否需要分页
    private boolean needPage = false;
    //控制刷新的时候，是否显示刷新，有时候自己刷新的时候，不需要显示
    private boolean needShowLoad = true;

    //顶部的标题文字
    private TextView tv_title;
    private ImageView iv_back;
    //顶部的下拉菜单
    private TextView tv_menu;
    //顶部控件
    private LinearLayout ll_right;
    //菜单
    private MenuAndForkView menuAndForkView;
    //模糊菜单
    private MenuBlurView menuBlurView;
    //网络错误
    private RelativeLayout rl_net_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_bag_list);
        // Gives a white status bar and navigation bar with dark status icons, and fits content to
        // the system windows before any view is looked up.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();

        xRefresh = (XRefreshView) findViewById(R.id.xRefresh);
        rv_main = (RecyclerView) findViewById(R.id.rv_main);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_none = (LinearLayout) findViewById(R.id.ll_none);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        menuAndForkView = (MenuAndForkView) findViewById(R.id.menuForkView);
        menuBlurView = (MenuBlurView) findViewById(R.id.menuBlurView);
        rl_net_error = findViewById(R.id.rl_net_error);
        tv_reload = (TextView) findViewById(R.id.tv_reload);
        // Retries from the first page with the loading dialog shown, whichever kind of refresh
        // failed before.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                needShowLoad = true;
                refreshDataList();
            }
        });

        tv_title.setText("礼包列表");
        tv_menu.setVisibility(View.GONE);
        menuAndForkView.setVisibility(View.VISIBLE);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goToNext only runs for status 4 or 3 here, so a tap in any other status does
                // nothing.
                if (menuAndForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                    menuAndForkView.goToNext();
                } else if (menuAndForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                    menuAndForkView.goToNext();
                }
            }
        });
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

        // Adapter and layout manager are both set here, before onResume triggers the first load.
        mAdapter = new RedBagListAdapter(this);
        rv_main.setAdapter(mAdapter);
        rv_main.setLayoutManager(new LinearLayoutManager(this));
        rv_main.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv_main.getLayoutManager();
                if (layoutManager != null) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    //滑动到底部的时候，进行分页。 lastVisibleItemPosition == adapter.getItemCount() -1 表示滑动到了底部，后面是判断滑动到底部的时候，是否滑满了一屏
                    if (lastVisibleItemPosition == mAdapter.getItemCount() - 1) {
                        View bottomView = layoutManager.findViewByPosition(lastVisibleItemPosition);
                        // The last item's top equals the list height minus the item height only
                        // when its bottom edge is flush with the list bottom; for example, a list
                        // height of 1000 and an item height of 120 match when the top is 880.
                        // needPage is false after a short page, so reaching the end of the data
                        // sends nothing.
                        if (bottomView != null && rv_main.getHeight() - bottomView.getHeight() == bottomView.getTop() && needPage) {
                            // Cleared before the request so later scroll events do not ask for the
                            // same page again. A full page or a failure sets it back to true.
                            needPage = false;
                            needShowLoad = true;
                            refreshDataList();
                        }
                    }
                }
            }
        });
        xRefresh.setCustomHeaderView(new HeaderRefreshView(this));
        //刷新控件的接口
        xRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                //下拉刷新，并不需要显示加载动画
                needShowLoad = false;
                //下拉的时候，一般是重新加载新的页面。所以page=1从第一页开始。
                page = 1;
                //请求网络，并且更新列表
                refreshDataList();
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
    }

    @Override
    protected void onResume() {
        // The first load also comes through here. Every return to this screen reloads from the
        // first page.
        super.onResume();
        page = 1;
        //通过进行网络请求，更新刷新列表。
        refreshDataList();
    }

    //请求网络，更新列表
    private void refreshDataList() {
        // Offline, no request is made; page still holds the page that was about to be fetched, so
        // setting needPage on later pages lets the next scroll to the bottom retry that same page.
        if(!NetUtil.isConnect(mContext)){
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            rl_net_error.setVisibility(View.VISIBLE);
            if(xRefresh!=null){
                xRefresh.stopRefresh();
            }
            if (page > 1) {
                needPage = true;
            }
            return;
        }

        // needShowLoad is read once and then set back to true, so only the call right after a
        // pull-down runs without the loading dialog.
        if(needShowLoad){
            UiUtil.showLoading(mContext);
        }
        needShowLoad = true;
        HashMap<String, String> map = new HashMap<>();
        
        // Both values are sent as strings; for example, page 2 with pageSize 15 sends page=2 and
        // pagesize=15.
        map.put("page", page+"");
        map.put("pagesize", pageSize+"");                //count
        NetStringCallback callback = new NetStringCallback(mContext) {

            @Override
            public void onSuccess(String response, Call call, Response response1, boolean cache) {

                // Loading, the pull-down header and the error layout are cleared before parsing,
                // so they are reset even when the code is not 200 or the JSON fails to parse.
                UiUtil.hideLoading(mContext);
                xRefresh.stopRefresh();
                rl_net_error.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.optInt("code")==200) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        // A missing data array shows the empty state but leaves the rows, page and
                        // needPage unchanged.
                        if(array==null){
                            //显示暂无记录
                            ll_none.setVisibility(View.VISIBLE);
                        }else{
                            ll_none.setVisibility(View.INVISIBLE);
                            // On page 1 an empty array shows the empty state and clears the
                            // adapter's previous rows.
                            if (page == 1) {
                                //第一页的时候，把之前的数据清空，再添加
                                if (array.length() == 0) {
                                    ll_none.setVisibility(View.VISIBLE);
                                    mAdapter.update(NetUtil.getJsonObjectList(array));
                                } else {
                                    mAdapter.update(NetUtil.getJsonObjectList(array));
                                }
                            } else {
                                mAdapter.add(NetUtil.getJsonObjectList(array));
                            }
                            // Worked example with pageSize 15: page 1 returning 15 rows sets
                            // needPage and moves page to 2; if page 2 then returns 7 rows, they
                            // are appended and needPage becomes false, so further scrolling loads
                            // nothing.
                            if (array.length() < pageSize) {
                                //数据已经没有，不需要再进行分页
                                needPage = false;
                            } else {
                                //数据满一页，继续分页
                                needPage = true;
                                page = page + 1;
                            }
                        }
                    }else{
                        // A non-200 code shows the message field from the response and leaves the
                        // rows, page and needPage as they were.
                        UiUtil.showToast(mContext, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // Request failures hide the loading dialog, stop the pull-down header and show a
                // toast. Page stays as it was; a failed next-page request allows paging again.
                UiUtil.hideLoading(mContext);
                xRefresh.stopRefresh();
                if (page > 1) {
                    needPage = true;
                }
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }

            @Override
            public void onSidInvalid() {

            }
        };
        // The callback reads the page field again rather than the value put in the map, so if page
        // is reset to 1 before the response is handled, the rows replace the list instead of being
        // appended.
        NetUtil.get(mContext, "app/pointmall/exchange_list", map).execute(callback);
    }

}
