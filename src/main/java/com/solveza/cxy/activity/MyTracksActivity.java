/*
 * Shows a paged list of browsed goods records, with an edit mode for deleting selected rows and a
 * cart button with a count badge. onCreate binds the views, wires the listeners and adapter, then
 * calls loadData. loadData fetches one page, parses it with Gson and passes it to handleData,
 * which owns the page counter and the shared mAddList that the adapter shows and the click
 * handlers index into. The isEdit flag decides whether a row tap opens goods details or only the
 * checkbox toggles selection; editOrFinishState keeps the bottom bar, load-more and cart button in
 * step with it. Cart counts come from loadCartNum at startup and from UpdateCartNumEvent over
 * EventBus, registered in onCreate and unregistered in onDestroy.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.MyTracksAdapter;
import com.solveza.cxy.bean.TrackBean;
import com.solveza.cxy.event.HandleCartEvent;
import com.solveza.cxy.event.UpdateCartNumEvent;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.decoration.StickHeaderDecoration;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的足迹
 */

public class MyTracksActivity extends BaseActivity {
    @BindView(R.id.tv_right_one)
    TextView tv_right_one;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;
    @BindView(R.id.iv_empty)
    ImageView iv_empty;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.iv_check_all)
    ImageView iv_check_all;
    @BindView(R.id.rl_cart)
    RelativeLayout rl_cart;
    @BindView(R.id.iv_cart)
    ImageView iv_cart;
    @BindView(R.id.tv_cart_num)
    TextView tv_cart_num;

    /**
     * Created in initRvData with the cart badge and cart icon views passed in directly.
     */
    private MyTracksAdapter mTracksAdapter;
    /**
     * isEdit switches between browse mode and selection mode; isAllSelect mirrors the select-all
     * icon and is reset to false whenever edit mode ends.
     */
    private boolean isEdit, isAllSelect;
    /**
     * Rows from every page loaded since the last page-1 load, and the same list instance the
     * adapter is given. It stays null until the first successful response, so readers check for
     * null before indexing.
     */
    private List<TrackBean> mAddList;
    /**
     * page is the next page to request and is advanced only by handleData; page_size is also the
     * threshold that handleData uses to detect the last page.
     */
    private int page = 1, page_size = 10;//有数据默认10条

    /**
     * The adapter must exist before loadData runs, because handleData and the click handlers use
     * it. When state is being restored, the list request is left to onRestoreInstanceState so that
     * it is not sent twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tracks);
        EventBus.getDefault().register(this);
        initView();
        setListener();
        initRvData();
        if (savedInstanceState == null) {
            loadData();
        }
        loadCartNum();
    }

    /**
     * The bottom edit bar starts hidden because isEdit starts false.
     */
    private void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
        tv_empty.setText("暂无浏览记录");
        iv_empty.setImageResource(R.mipmap.track_empty);
        ll_bottom.setVisibility(View.GONE);

    }

    /**
     * Hides the list, the title actions, the edit bar and the cart button, leaving only the empty
     * placeholder; isEdit is left as it was.
     */
    private void setEmptyView() {
        refreshLayout.setVisibility(View.GONE);
        ll_empty.setVisibility(View.VISIBLE);
        tv_right_one.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
        rl_cart.setVisibility(View.GONE);
    }

    /**
     * Shows the list and the title actions, then lets editOrFinishState set the edit bar, cart
     * button and load-more to match the current isEdit.
     */
    private void setUnEmpty() {
        refreshLayout.setVisibility(View.VISIBLE);
        ll_empty.setVisibility(View.GONE);
        tv_right_one.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);
        editOrFinishState();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Requests page with the current value of page; onCreate skips its request when state is
        // restored.
        loadData();
    }

    private void initRvData() {
        mTracksAdapter = new MyTracksAdapter(tv_cart_num, iv_cart);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(mTracksAdapter);
        rv.addItemDecoration(new StickHeaderDecoration(mContext));
        mTracksAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row taps navigate only outside edit mode, and only for a position that exists in
                // mAddList. An item whose goods_state is not 1, or whose goods_storage is zero or
                // below, shows a toast and does not open details.
                if (mAddList != null && mAddList.size() > position && !isEdit) {
                    TrackBean trackBean = mAddList.get(position);
                    if (trackBean.goods_state != 1) {
                        UiUtil.showToast(mContext, "商品已下架");
                        return;
                    }
                    if (trackBean.goods_storage <= 0) {
                        UiUtil.showToast(mContext, "商品已售罄");
                        return;
                    }
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    // goods_id is held as a string and parsed here, so a non-numeric value throws
                    // NumberFormatException.
                    intent.putExtra("goods_id", Integer.parseInt(trackBean.goods_id));
                    intent.putExtra("page", MyTracksActivity.this.getClass().getSimpleName());
                    startActivity(intent);
                }
            }
        });
        mTracksAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks count only in edit mode. Only the iv_check view flips that item's
                // isCheck and redraws that single row.
                if (mAddList != null && mAddList.size() > position && isEdit) {
                    switch (view.getId()) {
                        case R.id.iv_check:
                            TrackBean trackBean = mAddList.get(position);
                            trackBean.isCheck = !trackBean.isCheck;
                            mTracksAdapter.notifyItemChanged(position);
                            break;
                    }
                }
            }
        });
    }

    private void setListener() {
        // Pull-to-refresh is off, so only load-more calls loadData, and it continues from the
        // current page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Schedules the load-more footer to finish after 25000 ms, unsuccessful and
                // without marking no-more-data. finishRefreshLoad normally ends it sooner when the
                // request returns.
                refreshlayout.finishLoadMore(25000, false, false);
                loadData();
            }
        });
    }

    /**
     * One dispatcher for every bound click. showConfirmDialog type 1 deletes the checked rows and
     * type 2 clears all records; tv_right toggles edit mode.
     */
    @OnClick({R.id.tv_right_one, R.id.tv_right, R.id.tv_go, R.id.iv_back, R.id.tv_del, R.id.ll_choose_all, R.id.rl_cart})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right_one:
                showConfirmDialog("确定清空浏览记录？", 2);
                break;
            case R.id.tv_go:
                startMainPage();
                break;
            case R.id.tv_right:
                isEdit = !isEdit;
                editOrFinishState();
                break;
            case R.id.tv_del:
                showConfirmDialog("确定删除选中的浏览记录？", 1);
                break;
            case R.id.ll_choose_all:
                chooseAllOrNot();
                break;
            case R.id.rl_cart:
                goCar();
                break;
        }
    }

    /**
     * Stores sum, count and per-goods data through CartUtil, refreshes the badge and posts
     * HandleCartEvent. The badge hides when sum is "0.00", "0" or empty, while a sum of "12.50"
     * shows it. A code other than 200 is ignored; a network error shows a toast.
     */
    private void loadCartNum() {
        rl_cart.setVisibility(View.VISIBLE);
        GetRequest getRequest = NetUtil.get(mContext, "app/new-cart/cart_list");
        getRequest.tag(mContext);
        getRequest.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.optInt("code") == 200) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        String sum = jsonObject.optString("sum");
                        int cart_num = jsonObject.optInt("cart_count");
                        CartUtil.saveCartSum(mContext, sum);
                        CartUtil.saveCartNum(mContext, cart_num);
                        CartUtil.updateCurrentCartNum(mContext, tv_cart_num);
                        CartUtil.saveCartGoodsNumber(mContext, jsonObject);
                        EventBus.getDefault().post(new HandleCartEvent());
                        if ("0.00".equals(sum) || "0".equals(sum) || TextUtils.isEmpty(sum)) {
                            tv_cart_num.setVisibility(View.GONE);
                        } else {
                            tv_cart_num.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, mContext.getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Applies the new select-all value to every row currently in mAddList and updates the icon to
     * match.
     */
    private void chooseAllOrNot() {
        isAllSelect = !isAllSelect;
        iv_check_all.setImageResource(isAllSelect ? R.mipmap.track_choice : R.mipmap.track_choice_un);
        resetAddListCheckState(isAllSelect);
    }

    /**
     * confirmDelTracks runs only from the dialog's confirm listener, with type captured for it.
     */
    private void showConfirmDialog(String text, final int type) {
        UiUtil.showConfirmDialog(mContext, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelTracks(type);
            }
        });
    }

    /**
     * Checks connectivity before building anything. Type 1 sends the comma-joined ids of the
     * checked rows to the delete endpoint; any other type calls the clear endpoint with no
     * parameters. On code 200 it resets page to 1 and reloads, and handleData then replaces
     * mAddList.
     */
    private void confirmDelTracks(int type) {
        boolean isConnect = NetUtil.isConnect(mContext);
        if (!isConnect) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        String url;
        Map<String, String> params = new HashMap<>();
        if (type == 1) {
            boolean hasCheckOne = false;
            StringBuilder stringBuilder = new StringBuilder();
            for (TrackBean trackBean : mAddList) {
                if (trackBean.isCheck) {
                    stringBuilder.append(trackBean.id);
                    stringBuilder.append(",");
                    hasCheckOne = true;
                }
            }
            if (!hasCheckOne) {
                UiUtil.showToast(mContext, "请至少选择一个要删除的记录");
                return;
            }
            // Drops the trailing comma: checked ids 5 and 9 build "5,9," and send "5,9".
            // hasCheckOne guarantees the builder is not empty at this point.
            String substring = stringBuilder.toString().substring(0, stringBuilder.length() - 1);
            params.put("id", substring);
            url = "app/goods-browse/del_goods_browse";
        } else {
            url = "app/goods-browse/empty_goods_browse";
        }
        // Both callbacks hide the loading indicator before doing anything else.
        UiUtil.showLoading(mContext);
        GetRequest getRequest = NetUtil.get(mContext, url, params);
        getRequest.tag(mContext);
        getRequest.execute(new NetStringCallback(mContext) {
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200) {
                        UiUtil.showToast(mContext, "删除成功");
                        page = 1;
                        loadData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Edit mode hides the clear button and the cart button, disables load-more, shows the bottom
     * bar and pads rl_content by 60dp at the bottom. Leaving edit mode sets the padding back to 0,
     * unchecks every row, clears select-all, and restores the cart button and load-more.
     */
    private void editOrFinishState() {
        mTracksAdapter.setCheckMode(isEdit);
        int dp60 = 0;
        if (isEdit) {
            tv_right.setText("完成");
            tv_right_one.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(false);
            dp60 = DisplayUtil.dip2px(mContext, 60);
            ll_bottom.setVisibility(View.VISIBLE);
            rl_cart.setVisibility(View.GONE);
            mTracksAdapter.setCheckMode(isEdit);
        } else {
            tv_right.setText("编辑");
            tv_right_one.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(true);
            resetAddListCheckState(false);
            isAllSelect = false;
            iv_check_all.setImageResource(R.mipmap.track_choice_un);
            ll_bottom.setVisibility(View.GONE);
            rl_cart.setVisibility(View.VISIBLE);
        }
        rl_content.setPadding(0, 0, 0, dp60);
    }

    /**
     * Changes no items until mAddList has been created by a first successful load.
     */
    private void resetAddListCheckState(boolean check) {
        if (mAddList != null) {
            for (TrackBean trackBean : mAddList) {
                trackBean.isCheck = check;
            }
        }
        mTracksAdapter.notifyDataSetChanged();
    }

    /**
     * Requests page with page_size rows. Without a connection it ends the active indicator and
     * shows a toast, leaving page unchanged. Only a code-200 response with a data array reaches
     * handleData; anything else leaves the list as it was.
     */
    private void loadData() {
        boolean isConnect = NetUtil.isConnect(mContext);
        if (!isConnect) {
            finishRefreshLoad();
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("page_size", page_size + "");
        GetRequest getRequest = NetUtil.get(mContext, "app/goods-browse/goods_browse_list", params);
        getRequest.tag(mContext);
        getRequest.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                finishRefreshLoad();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200) {
                        JSONArray data = jsonObject.optJSONArray("data");
                        Gson gson = new Gson();
                        // TypeToken keeps the generic List<TrackBean> type so that Gson builds
                        // each element as a TrackBean.
                        Type type = new TypeToken<List<TrackBean>>() {
                        }.getType();
                        if (data == null) return;
                        List<TrackBean> list = gson.fromJson(data.toString(), type);
                        handleData(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, getString(R.string.net_error));
                finishRefreshLoad();
            }
        });
    }

    /**
     * Page 1 empties or creates mAddList, and later pages append to it. page advances only after a
     * successful response, so a failed load-more retries the same page. If the combined list is
     * empty, the method switches to the empty view and skips the adapter update. The last-page
     * check uses this batch alone: with page_size 10, a batch of 10 keeps load-more on, and a
     * batch of 7 sets no-more-data.
     */
    private void handleData(List<TrackBean> data) {
        if (page == 1) {
            if (mAddList != null) {
                mAddList.clear();
            } else {
                mAddList = new ArrayList<>();
            }
        }
        page++;
        mAddList.addAll(data);
        if (mAddList.isEmpty()) {
            setEmptyView();
            return;
        } else {
            setUnEmpty();
        }
        mTracksAdapter.setNewData(mAddList);
        refreshLayout.setNoMoreData(data.size() >= page_size ? false : true);
    }

    /**
     * Runs before handleData advances page, so page still names the page just requested. A value
     * of 1 ends the refresh indicator, and any higher value ends load-more.
     */
    private void finishRefreshLoad() {
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Cancels the requests tagged with mContext, which is the tag that every request in this class
     * sets.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NetUtil.cancelTag(mContext);
    }

    /**
     * Opens MainActivity on tab 0 and closes this screen.
     */
    private void startMainPage() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("tab", 0);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the cart only when CartUtil holds a non-empty session id; otherwise it opens the login
     * screen.
     */
    private void goCar() {
        String session = CartUtil.getSessionId(mContext);
        if (!TextUtils.isEmpty(session)) {
            Intent intent = new Intent(mContext, CartAndClassActivity.class);
            intent.putExtra("type", "cart");
            startActivity(intent);
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    /**
     * Runs on the main thread because it updates tv_cart_num. Nothing changes when no session id
     * is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateCartNum(UpdateCartNumEvent event) {
        String session = CartUtil.getSessionId(mContext);
        if (!TextUtils.isEmpty(session)) {
            CartUtil.updateCurrentCartNum(mContext, tv_cart_num);
        }
    }
}
