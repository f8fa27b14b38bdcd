/*
 * Shows a coin account screen: a member info entry followed by a paged list of bill records, with
 * pull-to-refresh, load-more on reaching the bottom, and a title bar that fades in as the list
 * scrolls. Loading runs in two steps. getData fetches the member info, puts it first in the shared
 * array and on success calls loadList. loadList appends bill pages to that same array and hands
 * the whole array to BillsAdapter. The fields page, pageCount and isLoading are shared between the
 * network callbacks and the scroll and refresh listeners to decide whether another page may be
 * requested.
 */
package com.solveza.cxy.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.solveza.cxy.view.popwindow.SimpleLeftMsgTipPopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.enums.PopupAnimation;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBanlanceActivity extends BaseActivity {

    private XRefreshView xRefreshView;
    private RelativeLayout header_view1;
    /**
     * Rows requested per page. A response with exactly this many rows is taken as a sign that more
     * pages may follow.
     */
    private int pagesize = 10;
    private int page = 1;
    /**
     * Starts true, so scroll and pull events are refused until the first load settles. It is set
     * before each request and cleared when loadList finishes or a request fails.
     */
    private boolean isLoading = true;
    /**
     * Row count of the last loaded page, compared with pagesize in onScrolled.
     */
    private int pageCount = 10;
    private boolean isRefresh = false;
    private BillsAdapter adapter;
    private View view_top, refresh_bg;
    private LinearLayout ll_rv, ll_qa;
    private RecyclerView account_detail_rv;
    /**
     * Single list backing the adapter: index 0 holds member_info from getData, followed by bills
     * in page order.
     */
    private JSONArray array = new JSONArray();
    private ImageView back_iv;
    private TextView tv_title, tv_reload;
    private View net_error_cl, title_bg_view;
    private FrameLayout frame_title;
    /**
     * Running sum of vertical scroll deltas, used for the title fade.
     */
    private int mDistance;
    private JSONObject member_info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before getData, because getData's offline path and callbacks use the views
        // and the refresh view wired there.
        setContentView(R.layout.activity_account_banlance);
        ImmersionBar.with(this).navigationBarColor(R.color.white).init();
        init();
        getData();
    }


    /**
     * Requests the current page of bills and appends its rows to array. It expects getData to have
     * already put member_info at the front.
     */
    private void loadList() {
        HashMap params = new HashMap<>();
        params.put("page", page + "");
        params.put("pagesize", pagesize + "");
        NetUtil.get(mContext, "app/finance/bills_list", params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String body, Call call, Response response, boolean isFromCache) {
                net_error_cl.setVisibility(View.GONE);
                UiUtil.hideLoading(mContext);
                isLoading = false;
                xRefreshView.stopRefresh(true);
                try {
                    JSONObject json = new JSONObject(body);
                    // Any code other than 200 shows the server message and leaves the list
                    // unchanged.
                    if (json.optInt("code") == 200) {
                        JSONArray data = json.optJSONArray("data");

                        if (data != null) {
                            // pageCount records this page's size, so onScrolled can tell whether a
                            // further page may exist.
                            pageCount = data.length();
                            for (int i = 0; i < data.length(); i++) {
                                array.put(data.optJSONObject(i));
                            }
                            // Only on the first page with no rows is a marker object appended,
                            // giving the adapter one entry after member_info.
                            if(page == 1 &&pageCount == 0){
                                JSONObject empty_obj = new JSONObject("{\"lg_add_time\":\"empty\"}");
                                array.put(empty_obj);
                            }
                            // The whole accumulated array is passed each time, not just the new
                            // page.
                            adapter.updateData(array);
                        } else {
                            // With no data array, the adapter gets what is already accumulated. In
                            // the else path pageCount becomes 0, so onScrolled requests no further
                            // page.
                            if (page == 0) {
                                adapter.updateData(array);
                            } else {
                                pageCount = 0;
                                JSONArray noData=new JSONArray();
                                adapter.updateData(array);
                            }
                        }
                    } else {
                        UiUtil.showToast(mContext, json.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, @Nullable Response response, @Nullable Exception e) {
                isLoading = false;
                // Rolls back the increment made in onScrolled so the same page is retried. For
                // example, if page 3 fails, page returns to 2 and the next bottom scroll asks for
                // 3 again. Page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                xRefreshView.stopRefresh(true);
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getString(R.string.net_error));

            }
        });
    }

    /**
     * Entry point for loading: checks connectivity, fetches the member info and, on success,
     * chains into loadList.
     */
    private void getData() {
        // Offline: shows the error panel, hides the list, gives the header an opaque background
        // since the list beneath it is hidden, and stops the refresh so the header resets.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.hideLoading(mContext);
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            net_error_cl.setVisibility(View.VISIBLE);
            ll_rv.setVisibility(View.GONE);
            header_view1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            xRefreshView.stopRefresh(true);
            isLoading = false;
            return;
        }
        UiUtil.showLoading(mContext);
        NetUtil.get(mContext, "app/memberrechange/rechange").execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String body, Call call, Response response, boolean isFromCache) {
                UiUtil.hideLoading(mContext);
                net_error_cl.setVisibility(View.GONE);
                ll_rv.setVisibility(View.VISIBLE);
                // The header goes transparent again once the list is visible behind it.
                header_view1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("code") == 200) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            member_info = data.optJSONObject("member_info");
                            // member_info goes in before any bills, so it sits at index 0. On a
                            // pull refresh the array has been replaced just before getData runs.
                            array.put(member_info);
                            loadList();
                        }
                    } else {
                        UiUtil.showToast(mContext, json.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, @Nullable Response response, @Nullable Exception e) {

                isLoading = false;
                xRefreshView.stopRefresh(true);
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getString(R.string.net_error));

            }
        });
    }

    private void init() {
        refresh_bg = findViewById(R.id.refresh_bg);
        back_iv = findViewById(R.id.back_iv);
        ll_qa = findViewById(R.id.ll_qa);
        ll_rv = findViewById(R.id.ll_rv);
        view_top = findViewById(R.id.view_top);
        header_view1 = findViewById(R.id.header_view1);
        // Spacer sized to the status bar height, keeping the content below clear of the status
        // bar.
        RelativeLayout.LayoutParams rl_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImmersionBar.getStatusBarHeight(this));
        view_top.setLayoutParams(rl_param);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_qa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                XPopup.get(mContext).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).asCustom(new SimpleLeftMsgTipPopup(mContext, "金币说明", AccountBanlanceActivity.this.getString(R.string.gold_introduce))).autoOpenSoftInput(true).show();

            }
        });
        account_detail_rv = findViewById(R.id.account_detail_rv);
        tv_title = findViewById(R.id.tv_title);
        xRefreshView = findViewById(R.id.xRefreshView);
        net_error_cl = findViewById(R.id.net_error_cl);
        tv_reload = findViewById(R.id.tv_reload);
        title_bg_view = findViewById(R.id.title_bg_view);
        tv_title.setText("金币明细");
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the network error panel starts over at page 1 and shows the loading
                // indicator before getData.
                isRefresh = true;
                page = 1;
                isLoading = true;
                UiUtil.showLoading(mContext);
                getData();
            }
        });
        xRefreshView.setPinnedTime(1000);
        HeaderRefreshView headerRefreshView = new HeaderRefreshView(mContext);
        headerRefreshView.setBgColor(getResources().getColor(R.color.colorPrimary));
        xRefreshView.setCustomHeaderView(headerRefreshView);
        adapter = new BillsAdapter(mContext);
        account_detail_rv.setAdapter(adapter);
        account_detail_rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
                                                 @Override
                                                 public void onRefresh() {
                                                 }

                                                 @Override
                                                 public void onLoadMore(boolean isSlience) {

                                                 }

                                                 @Override
                                                 public void onRelease(float direction) {

                                                 }

                                                 @Override
                                                 public void onHeaderMove(double headerMovePercent, int offsetY) {
                                                     // Moves the background behind the header down by the
                                                     // pull offset, so it follows the pulled header.
                                                     refresh_bg.setTranslationY(offsetY);
                                                 }

                                                 @Override
                                                 public void onRefresh(boolean isPullDown) {
                                                     // A refresh resets paging and replaces array before
                                                     // getData, so the new member_info lands at index 0
                                                     // again. If a load is in flight, the pull is ended
                                                     // at once with a toast.
                                                     if (!isLoading) {
                                                         isLoading = true;
                                                         page = 1;
                                                         isRefresh = true;
                                                         array = new JSONArray();
                                                         getData();
                                                     } else {
                                                         isLoading = false;
                                                         UiUtil.showToast(mContext, "正在加载数据");
                                                         xRefreshView.stopRefresh(true);
                                                     }

                                                 }
                                             }
        );

        account_detail_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) account_detail_rv.getLayoutManager();
                if (layoutManager != null) {
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    // Load-more is considered only when the last adapter position is visible.
                    if (lastPosition == adapter.getItemCount() - 1) {
                        //一个完整Item可能拆分成多个Holder显示,
                        View lastVisibleView = layoutManager.findViewByPosition(lastPosition);
                        // The last item counts as fully shown when its top equals the list height
                        // minus its own height, so its bottom meets the list bottom. For example,
                        // with a 1000 px list and a 120 px item, the top must be 880.
                        if (lastVisibleView != null) {
                            //判断完整Item
                            if ((account_detail_rv.getHeight() - lastVisibleView.getHeight()) == lastVisibleView
                                    .getTop()) {
                                //1.分页判断 2.数据长度判断
                                if (pagesize == pageCount) {
                                    // Reached only when the last page came back full, for example
                                    // 10 rows of 10, since a shorter page means no more data. page
                                    // is advanced here and rolled back by loadList on error.
                                    if (!isLoading) {
                                        isLoading = true;
                                        isRefresh = false;
                                        page++;
                                        UiUtil.showLoading(mContext);
                                        loadList();
                                    } else {
                                        UiUtil.showToast(mContext, "正在加载数据");
                                    }
                                }

                            }
                        }
                    }

                    //计算整个RecyclerView 的包括滚出的界面
                    if (recyclerView.getChildAt(0) != null) {
                        // Uses the measured height of the first attached child, cast to
                        // LinearLayout, as the fade distance. For example, a height of 400 with
                        // 280 px scrolled gives a percent of 0.7, which is also applied as the
                        // title background alpha.
                        float height = ((LinearLayout) recyclerView.getChildAt(0)).getMeasuredHeight();
                        mDistance += dy;
                        float percent = mDistance * 1.f / height;
                        //颜色渐变值，累加过程的百分比值
                        title_bg_view.setAlpha(percent);
                        // The title text appears from 70% of that height onward and hides again
                        // when scrolling back above it.
                        if (percent >= 0.7) {
                            tv_title.setVisibility(View.VISIBLE);
                        } else {
                            tv_title.setVisibility(View.GONE);
                        }
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending NetUtil requests under the mContext tag when the screen closes.
        NetUtil.cancelTag(mContext);
    }

}
