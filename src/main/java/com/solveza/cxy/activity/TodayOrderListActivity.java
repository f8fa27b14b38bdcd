/*
 * Shows today's orders in a pull-to-refresh list and lets the user add an order's goods to the
 * cart again or open the order's detail screen. The list is fetched from the today-order-total
 * endpoint on every onResume and on each pull. Gson parses the response into mList, and updateView
 * then shows exactly one of three panels: the list, the empty panel or the network error panel.
 * Buying again posts the order's goods as JSON. If the server reports problem goods, a popup shows
 * their images, and confirming resends the same goods with confirm set to "1".
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.TodayOrderAdapter;
import com.solveza.cxy.bean.TodayOrderBean;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.popwindow.GoodsErrorPopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayOrderListActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_none)
    LinearLayout ll_none;
    @BindView(R.id.rl_net_error)
    RelativeLayout rl_net_error;
    @BindView(R.id.rv_order)
    RecyclerView rv_order;

    /**
     * The most recently parsed list. It is replaced completely on each successful fetch and passed
     * straight to the adapter.
     */
    private List<TodayOrderBean> mList;
    /**
     * Starts true, so the first load from onResume shows a loading dialog. The refresh listener
     * sets it to false and nothing sets it back, so after any pull-to-refresh every later load,
     * including those from onResume, runs without the dialog.
     */
    private boolean isShowLoading = true;
    private TodayOrderAdapter adapter;

    /**
     * No extras are passed; the screen loads everything it shows from the server.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TodayOrderListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_order_list);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).navigationBarColor(R.color.white).init();
        initView();
        setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadOrderList();
    }

    /**
     * Uses rv_order, so the views must already be bound when onCreate calls this. The adapter
     * stays empty until a fetch calls setNewData.
     */
    private void setAdapter() {
        adapter = new TodayOrderAdapter();
        rv_order.setLayoutManager(new LinearLayoutManager(mContext));
        rv_order.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the buy-again button is handled; clicks on any other child view fall
                // through and do nothing.
                switch (view.getId()) {
                    case R.id.tv_buy_agin:
                        TodayOrderBean orderBean = ((TodayOrderAdapter) adapter).getData().get(position);
                        // Each goods entry becomes a map with goods_id and goods_num, and the list
                        // is serialized as a JSON array. An order with three goods therefore sends
                        // a three-element array as goods_ids, first with confirm "0".
                        List<Map<String, Object>> maps = new ArrayList<>();
                        for (TodayOrderBean.OrderGoodsBean goods : orderBean.order_goods) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("goods_id", goods.goods_id);
                            map.put("goods_num", goods.goods_num);
                            maps.add(map);
                        }
                        String goodsIds = new Gson().toJson(maps);
                        buyAgain(goodsIds, "0");
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TodayOrderBean orderBean = ((TodayOrderAdapter) adapter).getData().get(position);
                // The detail screen is identified by address, warehouse, delivery date and
                // delivery batch, not by a single order id.
                TodayOrderDetailNewActivity.startActivity(mContext,
                        orderBean.address_id,
                        orderBean.warehouse_id,
                        orderBean.delivery_date,
                        orderBean.delivery_batch);
            }
        });
    }

    private void initView() {
        tv_title.setText("今日订单");
        // Load-more is off because each fetch takes no paging parameters and replaces the whole
        // list. Over-scroll drag stays enabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isShowLoading = false;
                loadOrderList();
            }
        });
    }

    /**
     * Posts the goods and the confirm flag to the buy-again endpoint. If the response has no
     * cart_error goods, the cart screen opens. Otherwise confirming the popup calls this method
     * again with the same goods_ids and "1".
     */
    private void buyAgain(final String goods_ids, final String confirm) {
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.hideLoading(mContext);
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("goods_ids", goods_ids);
        map.put("confirm", confirm);
        NetUtil.postNew(mContext, "app/order/order-buy-again", map).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                // Hides the dialog before parsing, so it closes even if the body fails to parse.
                UiUtil.hideLoading(mContext);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // Any code other than 200 shows the server's message as it is.
                    if (code == 200) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        String dataMessage = dataObj.optString("message");
                        JSONArray jsonArray = dataObj.optJSONArray("cart_error");
                        // A missing cart_error array and an empty one both count as success.
                        if ((jsonArray == null) || (jsonArray.length() == 0)) {
                            UiUtil.showToast(mContext, "加入购物车成功");
                            Intent intent = new Intent(mContext, CartAndClassActivity.class);
                            intent.putExtra("type", "cart");
                            startActivity(intent);
                        } else {
                            // 有错误商品
                            // 获取商品图片链接
                            List<String> images = new ArrayList<>();
                            // Collects one image string for each problem goods entry, in the order
                            // the server sent them.
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject goodsObj = jsonArray.optJSONObject(i);
                                String image = goodsObj.optString("goods_image");
                                images.add(image);
                            }
                            // 弹窗提示
                            final GoodsErrorPopup popup = new GoodsErrorPopup(mContext, images, dataMessage);
                            // Confirming starts a new request that skips the connectivity result
                            // of this one: the retry checks the network again itself.
                            popup.setCallBack(new GoodsErrorPopup.OnConfirmListener() {
                                @Override
                                public void confirm() {
                                    // 确认继续加入购物车
                                    buyAgain(goods_ids, "1");
                                }
                            });
                            XPopup.get(mContext)
                                    .asCustom(popup)
                                    .show();
                        }
                    } else {
                        UiUtil.showToast(mContext, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Every exit path hides the loading dialog (when it is shown) and ends the refresh animation,
     * so a pull never keeps spinning. No network or a request error shows the error panel. A reply
     * with a code other than 200 leaves the current panel and list unchanged.
     */
    private void loadOrderList() {
        showLoading();
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            hideLoading();
            finishLoad();
            showNetErrorLayout();
            return;
        }
        // The request is tagged with mContext, and onDestroy passes the same context to
        // NetUtil.cancelTag.
        GetRequest request = NetUtil.getNew(mContext, "app/order/today-order-total")
                .tag(mContext);
        request.execute(new NetStringCallback(mContext) {
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, getString(R.string.net_error));
                hideLoading();
                finishLoad();
                showNetErrorLayout();
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                hideLoading();
                finishLoad();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        String dataObj = jsonObject.optString("data");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List<TodayOrderBean>
                        // type despite erasure, so Gson builds beans instead of maps.
                        Type type = new TypeToken<List<TodayOrderBean>>() {
                        }.getType();
                        // updateView treats a null result here the same as an empty list.
                        mList = gson.fromJson(dataObj, type);
                        updateView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null or empty list shows the empty panel without touching the adapter, so the adapter
     * keeps its earlier rows while hidden.
     */
    private void updateView() {
        if ((mList == null) || mList.isEmpty()) {
            showEmptyLayout();
        } else {
            showOrderLayout();
            adapter.setNewData(mList);
        }
    }

    /**
     * Each of the three show methods makes exactly one of refreshLayout, ll_none and rl_net_error
     * visible. While refreshLayout is gone no pull is possible, so within this class only onResume
     * can start the next load.
     */
    private void showNetErrorLayout() {
        refreshLayout.setVisibility(View.GONE);
        ll_none.setVisibility(View.GONE);
        rl_net_error.setVisibility(View.VISIBLE);
    }

    private void showOrderLayout() {
        refreshLayout.setVisibility(View.VISIBLE);
        ll_none.setVisibility(View.GONE);
        rl_net_error.setVisibility(View.GONE);
    }

    private void showEmptyLayout() {
        refreshLayout.setVisibility(View.GONE);
        ll_none.setVisibility(View.VISIBLE);
        rl_net_error.setVisibility(View.GONE);
    }

    private void finishLoad() {
        refreshLayout.finishRefresh();
    }

    /**
     * Skipped when isShowLoading is false, so loads started by a pull rely on the refresh header
     * instead of a dialog.
     */
    protected void showLoading() {
        if (isShowLoading) {
            UiUtil.showLoading(mContext);
        }
    }

    protected void hideLoading() {
        if (isShowLoading) {
            UiUtil.hideLoading(mContext);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests tagged with this context when the screen is destroyed.
        NetUtil.cancelTag(mContext);
    }

    /**
     * Back closes the screen. The buy button on the empty panel opens the main screen instead.
     */
    @OnClick({R.id.iv_back, R.id.tv_empty_buy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_empty_buy:
                startMainPage();
                break;
        }
    }

    /**
     * Passes tab 2 to MainActivity and finishes this screen, so pressing back from the main screen
     * does not return to the empty order list.
     */
    private void startMainPage() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("tab", 2);
        startActivity(intent);
        finish();
    }

}
