/*
 * Shows the details of today's orders for one address, warehouse, delivery date and batch, and
 * lets the user cancel an order. startActivity packs the four keys into extras, onCreate copies
 * them into fields and wires the list and pull-to-refresh, and onResume calls loadData, which GETs
 * the detail, parses it into bean and hands off to setData2Ui. Its helpers fill the title,
 * address, amounts and store list from bean and logistics_type. A row's cancel goes through a
 * confirm dialog to a POST, and success reloads through refreshData. The screen closes on an empty
 * order list, a parse failure, or an OrderDetailEmptyMessage posted on the EventBus.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.TodayOrderDetailNewStoreAdapter;
import com.solveza.cxy.bean.TodayOrderDetailNewBean;
import com.solveza.cxy.event.OrderDetailEmptyMessage;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.popwindow.PhoneCallPopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 今日订单详情
 */
public class TodayOrderDetailNewActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_container)
    LinearLayout ll_container;
    @BindView(R.id.tv_order_title)
    TextView tv_order_title;
    @BindView(R.id.tv_order_tips)
    TextView tv_order_tips;
    @BindView(R.id.tv_pick_detail_detail)
    TextView tv_pick_detail_detail;
    @BindView(R.id.tv_order_should_pay)
    TextView tv_order_should_pay;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_origin_price)
    TextView tv_origin_price;
    @BindView(R.id.tv_discount_price)
    TextView tv_discount_price;
    @BindView(R.id.tv_box_price)
    TextView tv_box_price;
    @BindView(R.id.tv_rpt)
    TextView tv_rpt;
    @BindView(R.id.tv_pd)
    TextView tv_pd;
    @BindView(R.id.tv_store_total_amount)
    TextView tv_store_total_amount;
    @BindView(R.id.tv_goods_num)
    TextView tv_goods_num;
    @BindView(R.id.tv_today_total_shipping)
    TextView tv_today_total_shipping;
    @BindView(R.id.tv_volume)
    TextView tv_volume;
    @BindView(R.id.buyer_name_tv)
    TextView buyer_name_tv;
    @BindView(R.id.tv_remark)
    TextView tv_remark;
    @BindView(R.id.address_tv)
    TextView address_tv;
    @BindView(R.id.delivery_date_tv)
    TextView delivery_date_tv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.net_error_cl)
    RelativeLayout net_error_cl;
    @BindView(R.id.scroll_view)
    NestedScrollView scroll_view;
    @BindView(R.id.tv_over_shipping_tips)
    TextView tv_over_shipping_tips;
    @BindView(R.id.tv_over_shipping_price)
    TextView tv_over_shipping_price;
    @BindView(R.id.tv_ship_coupon_amounts)
    TextView tv_ship_coupon_amounts;
    @BindView(R.id.ll_view_map)
    LinearLayout ll_view_map;
    @BindView(R.id.ll_community_bottom)
    LinearLayout ll_community_bottom;
    @BindView(R.id.ll_call)
    LinearLayout ll_call;
    @BindView(R.id.rl_address_container)
    RelativeLayout rl_address_container;
    @BindView(R.id.ll_pick_nav)
    LinearLayout ll_pick_nav;
    @BindView(R.id.constraint_shipping_price)
    ConstraintLayout constraint_shipping_price;
    @BindView(R.id.constraint_coupon)
    ConstraintLayout constraint_coupon;

    /**
     * Set once from the launch intent in getDataFromPre and sent unchanged as query parameters on
     * every loadData call.
     */
    private String address_id;
    private String warehouse_id;
    private String delivery_date;
    private String delivery_batch;
    /**
     * Last parsed detail response; it stays null until the first successful load, so the click
     * handlers that read it can run before any data exists.
     */
    private TodayOrderDetailNewBean bean;
    /**
     * Copied from bean in setData2Ui before any helper runs; the title, address block and amount
     * rows all branch on it.
     */
    private int logistics_type;
    private TodayOrderDetailNewStoreAdapter adapter;

    /**
     * Values compared against logistics_type: setTitleAndVisible gives 3 the site pickup title, 2
     * the central warehouse pickup title, 1 the logistics delivery title, and every other value, 4
     * included, the stall pickup title.
     */
    final int ORDER_TYPE_NOMAL = 1;
    final int ORDER_TYPE_DLYP = 2;
    final int ORDER_TYPE_STORE = 4;
    final int ORDER_TYPE_COMMUNITY = 3;

    /**
     * Launch point; the four extra keys must match the ones read back in getDataFromPre, or the
     * fields stay null.
     */
    public static void startActivity(Context context, String address_id, String warehouse_id,
                                     String delivery_date, String delivery_batch) {
        Intent intent = new Intent(context, TodayOrderDetailNewActivity.class);
        intent.putExtra("address_id", address_id);
        intent.putExtra("warehouse_id", warehouse_id);
        intent.putExtra("delivery_date", delivery_date);
        intent.putExtra("delivery_batch", delivery_batch);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_order_new_detail);
        // Paired with the unregister in onDestroy so OnOrderDetailEmpty is only delivered while
        // the activity exists.
        EventBus.getDefault().register(this);
        // 初始化沉浸式
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f).fitsSystemWindows(true)
                .navigationBarColor(R.color.white).init();
        // Must run before onResume triggers loadData, because the request parameters come from the
        // fields it fills; setAdapter must also precede any load, since setListView writes to
        // adapter.
        getDataFromPre();
        setAdapter();
        setListener();
    }

    /**
     * Only pull-down refresh is enabled; every path through loadData ends with finishRefresh, so
     * the header never stays spinning.
     */
    private void setListener() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData();
            }
        });

    }

    private void setAdapter() {
        adapter = new TodayOrderDetailNewStoreAdapter();
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);
        // Any child-view click on a row is treated as a cancel request; the position indexes the
        // adapter data, which setListView fills from bean.list.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int positon) {
                TodayOrderDetailNewBean.OrderBean orderBean = adapter.getData().get(positon);
                showCancelConfirmDialog(orderBean.pay_id, orderBean.order_id);
            }
        });
    }

    private void showCancelConfirmDialog(String pay_id, String order_id) {
        UiUtil.showConfirmDialog(mContext, "确认取消该订单吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder(pay_id, order_id);
            }
        });
    }

    /**
     * Offline, it hides any loading dialog and toasts without sending. On a response, code 200
     * reloads through refreshData so the cancelled order drops out of the list, and any other code
     * toasts the server message. A body that fails to parse is only logged, because the loading
     * dialog was already hidden.
     */
    private void cancelOrder(String pay_id, String order_id) {
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.hideLoading(mContext);
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("pay_id", pay_id);
        tempMap.put("order_id", order_id);
        NetUtil.postNew(mContext, "app/order/cancel-order", tempMap).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.optInt("code");
                    String msg = json.optString("message");
                    if (code == 200) {
                        refreshData();
                    } else {
                        UiUtil.showToast(mContext, msg);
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
     * Reloads every time the activity returns to the foreground, including right after onCreate,
     * so the details reflect changes made on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Offline, it swaps the scroll content for the error pane. Otherwise the loading dialog is
     * shown only while isshow is true, and the first successful response clears that flag, so
     * later resumes and pulls reload silently.
     */
    private void loadData() {
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            refreshLayout.finishRefresh();
            net_error_cl.setVisibility(View.VISIBLE);
            scroll_view.setVisibility(View.GONE);
            return;
        }
        Map<String, String> tempMap = new HashMap<>();
        // Concatenation turns an absent address_id into the text "null", while the other three
        // values are put as they are.
        tempMap.put("address_id", address_id + "");
        tempMap.put("warehouse_id", warehouse_id);
        tempMap.put("delivery_date", delivery_date);
        tempMap.put("delivery_batch", delivery_batch);
        if (isshow) {
            UiUtil.showLoading(mContext);
        }
        NetUtil.getNew(mContext, "app/order/today-order-detail", tempMap).execute(new NetStringCallback(mContext) {

            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                //loading框
                if (isshow) {
                    UiUtil.hideLoading(mContext);
                }
                // Cleared after the first success whatever the code, so a failed business response
                // still suppresses the dialog on the next load.
                isshow = false;
                refreshLayout.finishRefresh();
                // The content is made visible before parsing, so a non-200 code leaves the
                // previous data on screen with a toast.
                ll_container.setVisibility(View.VISIBLE);
                scroll_view.setVisibility(View.VISIBLE);
                net_error_cl.setVisibility(View.GONE);
                JSONObject json = null;
                try {
                    json = new JSONObject(s);
                    int code = json.optInt("code");
                    if (code == 200) {
                        JSONObject jsob = json.optJSONObject("data");
                        Gson gson = new Gson();
                        // If "data" is missing, jsob is null and toString throws; the catch below
                        // then closes the screen.
                        bean = gson.fromJson(jsob.toString(), TodayOrderDetailNewBean.class);
                        setData2Ui();
                    } else {
                        UiUtil.showToast(mContext, json.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or mapping failure closes the activity rather than leaving a
                    // half-filled page.
                    finish();
                }

            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // Hides the dialog without checking isshow, then shows the error pane in place of
                // the content.
                UiUtil.hideLoading(mContext);
                refreshLayout.finishRefresh();
                net_error_cl.setVisibility(View.VISIBLE);
                scroll_view.setVisibility(View.GONE);
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }

    /**
     * A response without an address is ignored entirely. logistics_type must be assigned before
     * the helpers read it, and setListView runs last because it may finish the activity.
     */
    private void setData2Ui() {
        if (bean == null || bean.address == null) {
            return;
        }
        logistics_type = bean.logistics_type;
        setTitleAndVisible();
        setAddrInfo();
        setAmounts();
        setListView();
    }

    private void setTitleAndVisible() {
        if (logistics_type == ORDER_TYPE_COMMUNITY) {
            tv_title.setText("站点自提订单详情");
        } else if (logistics_type == ORDER_TYPE_DLYP) {
            tv_title.setText("中心仓自提订单详情");
        } else if (logistics_type == ORDER_TYPE_NOMAL) {
            tv_title.setText("物流配送订单详情");
        } else {
            tv_title.setText("档口自提订单详情");
        }
        tv_order_title.setText(bean.delivery_tip);
        tv_order_tips.setText(bean.delivery_date);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Reload after a successful cancel; clearing the flag keeps loadData from opening a second
        // loading dialog.
        isshow = false;
        loadData();
    }

    private void setListView() {
        // An empty or missing list closes the screen; for example, cancelling the only remaining
        // order makes the reload return no orders and the page finishes.
        if (bean.list == null || bean.list.isEmpty()) {
            finish();
        } else {
            adapter.setNewData(bean.list);
        }
    }

    private void setAmounts() {
        // Without total_amount the amount rows keep whatever text they had from the layout or an
        // earlier load.
        if (bean.total_amount == null) {
            return;
        }
        // Server values are inserted as strings with %s, so "12.50" shows as "¥12.50"; a null
        // value would show as "¥null".
        tv_origin_price.setText(String.format("¥%s", bean.total_amount.goods_original_amount));
        tv_discount_price.setText(String.format("-¥%s", bean.total_amount.activity_discount_amount));
        tv_box_price.setText(String.format("¥%s", bean.total_amount.box_amount));
        tv_rpt.setText(String.format("-¥%s", bean.total_amount.rpt_amount));
        tv_pd.setText(String.format("-¥%s", bean.total_amount.pd_amount));
        tv_store_total_amount.setText(String.format("¥%s", bean.total_amount.pay_amount));
        tv_goods_num.setText(String.format("(共%s件)", bean.total_amount.goods_num));

        // 预计使用运费和超重运费
        tv_order_should_pay.setText(String.format("¥%s", bean.total_amount.total_amount));
        // Shipping estimate and volume appear only for types 1 and 3, and the shipping coupon row
        // only for type 1.
        if (logistics_type == ORDER_TYPE_NOMAL||logistics_type == ORDER_TYPE_COMMUNITY) {
            constraint_shipping_price.setVisibility(View.VISIBLE);
            tv_today_total_shipping.setText(String.format("¥%s", bean.total_amount.predict_shipping_amount));
            tv_volume.setText(String.format("(%s)", bean.total_amount.order_volume));

            //如果是站点自提则不用根据优惠券
            if (logistics_type == ORDER_TYPE_COMMUNITY) {
                constraint_coupon.setVisibility(View.GONE);
            } else {
                constraint_coupon.setVisibility(View.VISIBLE);
                tv_ship_coupon_amounts.setText(String.format("-¥%s", bean.total_amount.shipping_coupon_amount));
            }
            // The overweight refund rows appear only when the server sends a non-empty tip, paired
            // with its amount, such as "(超出¥3)".
            if (!TextUtils.isEmpty(bean.total_amount.refund_shipping_tip)) {
                tv_over_shipping_tips.setVisibility(View.VISIBLE);
                tv_over_shipping_price.setVisibility(View.VISIBLE);
                tv_over_shipping_tips.setText(bean.total_amount.refund_shipping_tip);
                tv_over_shipping_price.setText(String.format("(超出¥%s)", bean.total_amount.refund_shipping_amount));
            } else {
                tv_over_shipping_tips.setVisibility(View.GONE);
                tv_over_shipping_price.setVisibility(View.GONE);
            }
        } else {
            constraint_shipping_price.setVisibility(View.GONE);
            constraint_coupon.setVisibility(View.GONE);
            tv_over_shipping_tips.setVisibility(View.GONE);
            tv_over_shipping_price.setVisibility(View.GONE);
        }
    }


    private void setAddrInfo() {
        // Name and phone share one line, separated by two spaces.
        buyer_name_tv.setText(bean.address.true_name + "  " + bean.address.mob_phone);
        if (!TextUtils.isEmpty(bean.address.order_remark)) {
            tv_remark.setText(bean.address.order_remark);
        } else {
            tv_remark.setHint("无备注信息");
        }
        // For pickup types 2 and 3 the shop name is the main line and the full address goes in the
        // second line. Type 4 shows only the address, and all other types show shop name plus
        // address on one line.
        if (logistics_type == ORDER_TYPE_DLYP
                || logistics_type == ORDER_TYPE_COMMUNITY) {
            address_tv.setText(bean.address.shopname);
            tv_pick_detail_detail.setVisibility(View.VISIBLE);
            tv_pick_detail_detail.setText(bean.address.address);
        } else {
            if (logistics_type == ORDER_TYPE_STORE) {
                address_tv.setText(bean.address.address);
                tv_pick_detail_detail.setVisibility(View.GONE);
            } else {
                address_tv.setText(bean.address.shopname + "  " + bean.address.address);
                tv_pick_detail_detail.setVisibility(View.GONE);
            }

        }

        // Only type 1 is labelled as an expected delivery time; every other type is labelled as a
        // pickup time, with the same date field.
        String tips = logistics_type == ORDER_TYPE_NOMAL ? "预计送达 " + bean.address.delivery_date : "自提时间 " + bean.address.delivery_date;
        delivery_date_tv.setText(tips);
        // Type 3 shows the extra bottom block and drops the 14dp bottom padding; the other types
        // hide that block and keep the padding.
        if (logistics_type == ORDER_TYPE_COMMUNITY) {
            rl_address_container.setPadding(0, DisplayUtil.dip2px(mContext, 11), 0, 0);
            ll_community_bottom.setVisibility(View.VISIBLE);
        } else {
            rl_address_container.setPadding(0, DisplayUtil.dip2px(mContext, 11), 0, DisplayUtil.dip2px(mContext, 14));
            ll_community_bottom.setVisibility(View.GONE);
        }

    }

    /**
     * One handler for the back, shipping-rule, map, navigation and call views; the map and
     * navigation ids share one branch.
     */
    @OnClick({R.id.iv_back, R.id.iv_shipping_qa, R.id.ll_view_map, R.id.ll_call, R.id.ll_pick_nav})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_shipping_qa:
                // Opens the shipping rule page only once a load has supplied its URL.
                if (bean != null && !TextUtils.isEmpty(bean.shipping_rule_url)) {
                    Intent intent = NetUtil.getIntentWithUrl(mContext, bean.shipping_rule_url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.ll_view_map:
            case R.id.ll_pick_nav:
                startMapNavPage();
                break;
            case R.id.ll_call:
                // The call popup opens only when the site receiver phone is non-empty.
                if (!TextUtils.isEmpty(bean.address.community_reciver_phone)) {
                    XPopup.get(mContext).asCustom(new PhoneCallPopup(mContext, bean.address.community_reciver_phone)).show();
                }
                break;
        }
    }

    /**
     * Returns early while no detail is loaded, and toasts when address_dimension is empty.
     * address_dimension and address_longitude are parsed as doubles and passed as the first two
     * coordinates. Type 3 also passes the site receiver name and phone.
     */
    private void startMapNavPage() {
        if (bean == null || bean.address == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.address.address_dimension)) {
            UiUtil.showToast(mContext, "地址经纬度为空");
            return;
        }
        if (logistics_type == ORDER_TYPE_COMMUNITY) {
            MapShowLocationActivity.startMapPage(mContext,
                    Double.parseDouble(bean.address.address_dimension),
                    Double.parseDouble(bean.address.address_longitude),
                    bean.address.shopname,
                    bean.address.address,
                    bean.address.community_reciver_name,
                    bean.address.community_reciver_phone);
        } else {
            MapShowLocationActivity.startMapPage(mContext,
                    Double.parseDouble(bean.address.address_dimension),
                    Double.parseDouble(bean.address.address_longitude),
                    bean.address.shopname,
                    bean.address.address);

        }
    }


    /**
     * 接收启动页面传入的数据
     */
    private void getDataFromPre() {
        // Reads the four extras written by startActivity; a missing key leaves its field null.
        Intent intent = getIntent();
        address_id = intent.getStringExtra("address_id");
        warehouse_id = intent.getStringExtra("warehouse_id");
        delivery_date = intent.getStringExtra("delivery_date");
        delivery_batch = intent.getStringExtra("delivery_batch");
    }

    /**
     * Delivered on the main thread, so finishing here is done on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnOrderDetailEmpty(OrderDetailEmptyMessage message) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs before EventBus unregister and super.onDestroy, passing the same mContext that
        // every request on this screen was issued with.
        NetUtil.cancelTag(mContext);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
