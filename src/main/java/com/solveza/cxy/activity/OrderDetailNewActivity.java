/*
 * Shows one order group: it fetches its details from the server, fills the screen from them, and
 * offers actions such as paying, confirming receipt, buying again, cancelling, deleting, viewing
 * the map and calling. The group's id arrives as the "order_id" extra and is kept in pay_id, which
 * every request sends. onCreate hides the content and then either loads the details through
 * refreshData or, after a restore with a payment in progress, syncs that payment first. A
 * successful load stores the parsed OrderDetailBean in mOrderBean, and setData2Ui then fills each
 * section from it. Payment runs from showPayWindow through popPayWindow to
 * PayGoodsWindowUtil.payAgain, and payCode and paySn mark the payment until onResume or a restore
 * syncs its result and reloads.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.solveza.cxy.adapter.OrderDetailStoreAdapter;
import com.solveza.cxy.bean.OrderDetailBean;
import com.solveza.cxy.bean.PayMethodBean;
import com.solveza.cxy.bean.ShippingData;
import com.solveza.cxy.event.AllOrderNeedRefreshEvent;
import com.solveza.cxy.event.EvaluateGoodsEvent;
import com.solveza.cxy.event.PayGoodsServerResultEvent;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.CommonUtil;
import com.solveza.cxy.util.QiYuKeFuUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.util.netutil.SyncPayResultUtil;
import com.solveza.cxy.util.payutils.PayGoodsWindowUtil;
import com.solveza.cxy.util.payutils.PayUtil;
import com.solveza.cxy.view.popwindow.GoodsErrorPopup;
import com.solveza.cxy.view.popwindow.OrderAmountChangePop;
import com.solveza.cxy.view.popwindow.PayMethodChoosePopup;
import com.solveza.cxy.view.popwindow.PhoneCallPopup;
import com.solveza.cxy.view.widget.TextCountDownNewView;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.enums.PopupStatus;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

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
import org.json.JSONObject;

/******
 *
 *新版订单详情
 *
 *****/
public class OrderDetailNewActivity extends BaseActivity {

    /**
     * Codes compared with mOrderBean.logistics_type. DELIVERY alone uses the delivery address
     * block. DELIVERY and POINT_PICK show the shipping fee section. STALL_PICK shows its address
     * as the pick-point name and hides the map link.
     */
    public static final int DELIVERY = 1;
    public static final int PLAT_PICK = 2;
    public static final int POINT_PICK = 3;
    public static final int STALL_PICK = 4;
    /**
     * ButterKnife fills these fields from the ids in activity_order_detail_new; the names match
     * the ids.
     */
    @BindView(R.id.rl_platform_service)
    RelativeLayout rl_platform_service;
    @BindView(R.id.rl_seller_service)
    RelativeLayout rl_seller_service;
    @BindView(R.id.tv_pd)
    TextView tv_pd;
    @BindView(R.id.constraintPickAddress)
    ConstraintLayout constraintPickAddress;
    @BindView(R.id.constraintDeliveryAddress)
    ConstraintLayout constraintDeliveryAddress;
    @BindView(R.id.tv_pick_title)
    TextView tv_pick_title;
    @BindView(R.id.tv_view_map)
    TextView tv_view_map;
    @BindView(R.id.iv_view_map)
    ImageView iv_view_map;
    @BindView(R.id.iv_shipping_qa)
    ImageView iv_shipping_qa;
    @BindView(R.id.ll_pay_method)
    LinearLayout ll_pay_method;
    @BindView(R.id.ll_pay_time)
    LinearLayout ll_pay_time;
    @BindView(R.id.rv_shop_goods)
    RecyclerView rv_shop_goods;
    @BindView(R.id.tv_pay_time)
    TextView tv_pay_time;
    @BindView(R.id.tv_pay_method)
    TextView tv_pay_method;
    @BindView(R.id.tv_submit_time)
    TextView tv_submit_time;
    @BindView(R.id.tv_order_sn)
    TextView tv_order_sn;
    @BindView(R.id.tv_rpt)
    TextView tv_rpt;
    @BindView(R.id.tv_order_type)
    TextView tv_order_type;
    @BindView(R.id.tv_delivery_title)
    TextView tv_delivery_title;
    @BindView(R.id.tv_delivery_name)
    TextView tv_delivery_name;
    @BindView(R.id.tv_delivery_phone)
    TextView tv_delivery_phone;
    @BindView(R.id.tv_delivery_address)
    TextView tv_delivery_address;
    @BindView(R.id.tv_pick_name)
    TextView tv_pick_name;
    @BindView(R.id.tv_pick_phone)
    TextView tv_pick_phone;
    @BindView(R.id.tv_pick_point_title)
    TextView tv_pick_point_title;
    @BindView(R.id.tv_pick_point_name)
    TextView tv_pick_point_name;
    @BindView(R.id.tv_pick_point_address)
    TextView tv_pick_point_address;
    @BindView(R.id.tv_order_info)
    TextView tv_order_info;
    @BindView(R.id.tv_shipping_fee_title)
    TextView tv_shipping_fee_title;
    @BindView(R.id.ll_shipping_module)
    LinearLayout ll_shipping_module;
    @BindView(R.id.ll_shipping_should_pay)
    LinearLayout ll_shipping_should_pay;
    @BindView(R.id.tv_origin_with_goods_num)
    TextView tv_origin_with_goods_num;
    @BindView(R.id.tv_origin_price)
    TextView tv_origin_price;
    @BindView(R.id.tv_discount_price)
    TextView tv_discount_price;
    @BindView(R.id.tv_shipping_price)
    TextView tv_shipping_price;
    @BindView(R.id.tv_box_price)
    TextView tv_box_price;
    @BindView(R.id.tv_store_total_amount)
    TextView tv_store_total_amount;
    @BindView(R.id.tv_store_total_amount_title)
    TextView tv_store_total_amount_title;
    @BindView(R.id.tv_mark)
    TextView tv_mark;
    @BindView(R.id.tv_cancel_order)
    TextView tv_cancel_order;
    @BindView(R.id.tv_del_order)
    TextView tv_del_order;
    @BindView(R.id.tv_buy_again)
    TextView tv_buy_again;
    @BindView(R.id.tv_confirm_receive)
    TextView tv_confirm_receive;
    @BindView(R.id.tv_go_pay)
    TextView tv_go_pay;
    @BindView(R.id.tv_order_tips)
    TextView tv_order_tips;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.rl_buttons)
    RelativeLayout rl_buttons;
    @BindView(R.id.countDownView)
    TextCountDownNewView countDownView;
    @BindView(R.id.frameLayoutOrderTips)
    FrameLayout frameLayoutOrderTips;
    @BindView(R.id.constraint_coupon)
    ConstraintLayout constraint_coupon;
    /**
     * Bundle keys shared by onSaveInstanceState and getDataMayFromSave. The ORDER_SN key holds the
     * paySn field.
     */
    private static final String ORDER_SN ="order_sn";
    private static final String PAY_METHOD_CODE ="pay_code";
    private static final String PAY_ID ="pay_id";
    /**
     * Passed to showTipsDialog as its type. It decides whether confirming the tip reloads the
     * order detail or reopens the payment-method list.
     */
    private static final int ORDER_DETAIL_TYPE = 1;//订单详情查询
    private static final int PAY_METHOD_TYPE = 2;//支付方式查询
    /**
     * paySn and payCode are set together when a pay method is confirmed and are cleared after a
     * sync. Both being non-empty is the sign that a payment is waiting to be synced.
     */
    private String paySn;
    private String payCode;
    /**
     * The group id sent as "pay_id" in every request. It is read from the intent, and restored
     * from the bundle after a restore.
     */
    private String pay_id;
    /**
     * Holds the last successfully parsed detail and stays null until the first successful load.
     * setData2Ui and most click handlers read it.
     */
    private OrderDetailBean mOrderBean;
    /**
     * Kept so that popPayWindow can refuse to open a second popup while one is still showing.
     */
    private PayMethodChoosePopup mPayMethodPop;
    /**
     * Sent as the is_force parameter. It becomes "1" only after the user confirms a tips dialog,
     * and goes back to "0" once a detail load succeeds.
     */
    private String is_force ="0";//tips提示窗标志
    @BindView(R.id.tv_volume)
    TextView tv_volume;

    @BindView(R.id.tv_today_total_shipping)
    TextView tv_today_total_shipping;
    @BindView(R.id.tv_today_paid_shipping)
    TextView tv_today_paid_shipping;
    @BindView(R.id.tv_ship_coupon_amounts)
    TextView tv_ship_coupon_amounts;

    @BindView(R.id.tv_over_shipping_price)
    TextView tv_over_shipping_price;//返还运费
    @BindView(R.id.tv_over_shipping_tips)
    TextView tv_over_shipping_tips;//返还运费提示

    /**
     * The id is stored under "order_id"; getDataFromPre reads it back into pay_id.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, OrderDetailNewActivity.class);
        intent.putExtra("order_id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_new);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        // The subscriber is registered before the first load, so pay-result and evaluation events
        // that arrive during loading still trigger refreshData.
        EventBus.getDefault().register(this);
        // pay_id must be read before getDataMayFromSave, because refreshData and syncPayResult
        // both send it.
        getDataFromPre();
        // Hides the content until data arrives, so empty views are never shown.
        initView();
        getDataMayFromSave(savedInstanceState);
    }

    /**
     * On a fresh start, or a restore with no saved paySn, this loads the detail directly. On a
     * restore with a saved paySn, it restores paySn, payCode and pay_id and, when both pay fields
     * are set, runs syncPayResult; that call's success and failure callbacks both reload the
     * detail.
     */
    private void getDataMayFromSave(Bundle savedInstanceState) {
        if(savedInstanceState==null||TextUtils.isEmpty(savedInstanceState.getString(ORDER_SN))){
            // Clears any leftover paying flag, so that onResume does not try to sync a payment
            // this screen never started.
            PayUtil.isPaying = false;
            refreshData();
        }else{
            paySn = savedInstanceState.getString(ORDER_SN);
            payCode = savedInstanceState.getString(PAY_METHOD_CODE);
            pay_id = savedInstanceState.getString(PAY_ID);
            if(!TextUtils.isEmpty(payCode)&&!TextUtils.isEmpty(paySn)) syncPayResult();
        }
    }

    private void initView() {
        setGoneOrVisible(false);
    }

    /**
     * Shows or hides the tips frame, the scroll content and the button bar together. It is called
     * with false before the first load and with true once mOrderBean exists.
     */
    private void setGoneOrVisible(boolean flag) {
        if(flag){
            frameLayoutOrderTips.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            rl_buttons.setVisibility(View.VISIBLE);
        }else {
            frameLayoutOrderTips.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            rl_buttons.setVisibility(View.GONE);
        }
    }

    private void getDataFromPre() {
        pay_id = getIntent().getStringExtra("order_id");
    }

    /**
     * Every case except back and online service reads mOrderBean, which only a successful
     * refreshData sets.
     */
    @OnClick({R.id.iv_back, R.id.rl_seller_service, R.id.rl_platform_service,
            R.id.rl_online_service, R.id.tv_go_pay, R.id.tv_confirm_receive, R.id.tv_buy_again, R.id.tv_cancel_order, R.id.ll_order_sn,R.id.tv_del_order,R.id.tv_view_map,R.id.iv_view_map,R.id.iv_shipping_qa})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_platform_service:
                showCallDialog(mOrderBean.customer_service_phone);
                break;
            case R.id.rl_seller_service:
                showCallDialog(mOrderBean.sale_phone);
                break;
            case R.id.ll_order_sn:
                copyOrderSn();
                break;
            case R.id.rl_online_service:
                QiYuKeFuUtil.consultService(mContext);
                break;
            case R.id.tv_go_pay:
                // The first payment attempt is unforced ("0"). The forced "1" is sent only after
                // the user confirms a tip through showTipsDialog.
                showPayWindow(mOrderBean.pay_sn,"0");
                break;
            case R.id.tv_confirm_receive:
                showConfirmReceiveDialog();
                break;
            case R.id.tv_buy_again:
                // An empty id makes buyAgain leave out order_id and send only pay_id. The confirm
                // value "0" asks for the first, unconfirmed attempt.
                buyAgain("", "0");
                break;
            case R.id.tv_cancel_order:
                // An empty id makes cancelOrder send only pay_id. The per-store cancel from the
                // goods list passes a real order_id instead.
                showCancelConfirmDialog("");
                break;
            case R.id.tv_del_order:
                showDelConfirmDialog();
                break;
            case R.id.tv_view_map:
            case R.id.iv_view_map:
                navigateToMap();//跳转地图
                break;
            case R.id.iv_shipping_qa:
                startShippingRule();
                break;
        }
    }

    /**
     * Opens the shipping rule page only when the group has shipping_data. The intent gets
     * FLAG_ACTIVITY_NEW_TASK before it starts.
     */
    private void startShippingRule() {
        if(mOrderBean.order_group.shipping_data == null) return;
        Intent intent = NetUtil.getIntentWithUrl(mContext,mOrderBean.order_group.shipping_data.shipping_rule_url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows the loading indicator and asks for the pay methods of pay_id with the given force
     * flag. The callback hides the loading indicator. A non-empty tip opens a PAY_METHOD_TYPE tips
     * dialog instead of the method list; confirming that dialog calls this method again with "1".
     * Otherwise the list and pay_sn go to popPayWindow.
     */
    private void showPayWindow(String pay_sn,String force) {
        UiUtil.showLoading(mContext);
        PayGoodsWindowUtil.loadPayMethodNew(mContext, pay_id,force, new PayGoodsWindowUtil.OnPayMethodWrapListener() {
            @Override
            public void onGotPayMethodList(List<PayMethodBean> data, String tip, String amount) {
                UiUtil.hideLoading(mContext);
                if (!TextUtils.isEmpty(tip)) {
                    showTipsDialog(tip,amount,PAY_METHOD_TYPE);
                    return;
                }
                popPayWindow(pay_sn,data);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PayUtil.isPaying is set outside this screen while a payment is in progress. The sync
        // starts first and the flag is cleared right after, so a later resume does not sync again.
        // syncPayResult still returns at once when payCode or paySn is empty.
        if(PayUtil.isPaying){
            syncPayResult();
            PayUtil.isPaying = false;
        }
    }

    /**
     * paySn and payCode only decide whether a sync is due. The pay_sn actually sent comes from
     * CartUtil.getPay_sn, and payCode is mapped to a pay type through PayUtil.choosePayType. Both
     * outcomes clear the pending markers and reload, so the screen shows the server's state
     * whether or not the sync call succeeded.
     */
    private void syncPayResult() {
        if(TextUtils.isEmpty(payCode)||TextUtils.isEmpty(paySn)) return;
        Map<String,String> params = new HashMap<>();
        params.put("pay_sn", CartUtil.getPay_sn(mContext));
        int payType = PayUtil.choosePayType(payCode);
        SyncPayResultUtil.syncPayResultNew(mContext, params, payType, new SyncPayResultUtil.OnSyncPayResultListener() {
            @Override
            public void onSuccess() {
                payCode = "";
                paySn ="";
                refreshData();
            }
            @Override
            public void onFailed(int code, String msg) {
                payCode = "";
                paySn = "";
                refreshData();
            }
        });
    }

    /**
     * Returns early while an earlier popup's status is anything other than Dismiss, so a double
     * tap on pay cannot stack two popups. A new popup with a fresh listener is built every time.
     */
    private void popPayWindow(String pay_sn,List<PayMethodBean> data) {
        if (mPayMethodPop != null && mPayMethodPop.popupStatus != PopupStatus.Dismiss) {
            return;
        }
        mPayMethodPop = new PayMethodChoosePopup(mContext, data);
        mPayMethodPop.setListener(new PayMethodChoosePopup.OnSelectListener() {
            @Override
            public void confirm(String payCode) {
                OrderDetailNewActivity.this.payCode = payCode;
                OrderDetailNewActivity.this.paySn = pay_sn;
                PayGoodsWindowUtil.payAgain(mContext,payCode,pay_sn);
            }
        });
        XPopup.get(mContext)
                .asCustom(mPayMethodPop)
                .show();
    }

    /**
     * An empty or null number shows nothing, which keeps the call popup from opening with a blank
     * number.
     */
    private void showCallDialog(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        XPopup.get(mContext)
                .asCustom(new PhoneCallPopup(mContext, mobile))
                .show();
    }

    /**
     * Without a connection this only shows a toast and hides any loading indicator. Otherwise it
     * sends pay_id and the current is_force to app/order/order-detail. A response code of 200
     * parses "data" with Gson into mOrderBean and renders it. Any other code shows the server's
     * message. A parse exception is printed and leaves the previous screen as it was.
     */
    private void refreshData() {
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            return;
        }
        UiUtil.showLoading(mContext);
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_id", pay_id);
        params.put("is_force", is_force);
        NetUtil.getNew(mContext, "app/order/order-detail", params).execute(new NetStringCallback(mContext){
            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    if (code == 200) {
                        // Reset before rendering, so the next reload is unforced unless the user
                        // confirms another tip.
                        is_force = "0";
                        String data = object.optString("data");
                        mOrderBean = new Gson().fromJson(data, OrderDetailBean.class);
                        setData2Ui();
                    }else {
                        UiUtil.showToast(mContext,message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext,getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * With no bean, the content stays hidden. Otherwise the tips dialog check runs first, and each
     * section setter then reads its own part of mOrderBean.
     */
    private void setData2Ui() {
        if(mOrderBean==null){
            setGoneOrVisible(false);
            return;
        }
        showTipsDialog(mOrderBean.dialog_tips,mOrderBean.need_pay_amount,ORDER_DETAIL_TYPE);//每次有新的数据都检查是否有确认弹窗
        setGoneOrVisible(true);
        setTitleTips();
        setAddress();
        setOrderInfo();
        setGoodsInfo();
        setContactInfo();
        setOrderTimePointInfo();
        setBottomButtons();
    }

    /**
     * Nothing is shown for an empty tip. The popup cannot be closed with back or an outside touch,
     * so the user has to answer it. The last constructor argument is true only for
     * ORDER_DETAIL_TYPE. Only a confirmed answer acts: is_force becomes "1", and the type decides
     * between reloading the detail and reopening the payment methods. A declined answer leaves
     * everything as it was.
     */
    private void showTipsDialog(String tip,String amount,int type) {
        if(TextUtils.isEmpty(tip)) return;
        //显示tips弹窗
        OrderAmountChangePop orderAmountChangePop = new OrderAmountChangePop(mContext,pay_id,tip,amount,type==ORDER_DETAIL_TYPE);
        orderAmountChangePop.setCallback(new OrderAmountChangePop.Callback() {
            @Override
            public void onConfirmOrderAmount(String param,boolean confirmed) {
                if(confirmed){
                    is_force ="1";
                    if(type==ORDER_DETAIL_TYPE){
                        refreshData();
                    }else {
                        // Reopens the method list with the group's pay_sn from the loaded bean and
                        // with the forced flag now set to "1".
                        showPayWindow(mOrderBean.pay_sn,is_force);
                    }
                }
            }
        });
        XPopup.get(mContext)
                .asCustom(orderAmountChangePop)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .show();
    }

    /**
     * Saves the pending payment and the group id so getDataMayFromSave can resume. For example, if
     * the process is killed while a payment app is open, the restored screen finds paySn and
     * payCode and runs syncPayResult instead of a plain load.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ORDER_SN, paySn);
        outState.putString(PAY_ID, pay_id);
        outState.putString(PAY_METHOD_CODE, payCode);
    }

    /**
     * Each call row is shown only when its number is non-empty, which matches the guard in
     * showCallDialog.
     */
    private void setContactInfo() {
        rl_seller_service.setVisibility(TextUtils.isEmpty(mOrderBean.sale_phone)?View.GONE:View.VISIBLE);
        rl_platform_service.setVisibility(TextUtils.isEmpty(mOrderBean.customer_service_phone)?View.GONE:View.VISIBLE);
    }

    /**
     * A new adapter is built on every render from the group's order_list. Child clicks act on one
     * order_id: buy again unconfirmed, cancel after a confirmation dialog, or open evaluation.
     */
    private void setGoodsInfo() {
        OrderDetailStoreAdapter goodsAdapter = new OrderDetailStoreAdapter(mOrderBean.order_group.order_list);
        rv_shop_goods.setLayoutManager(new LinearLayoutManager(mContext));
        rv_shop_goods.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which is the order_list passed in
                // above.
                OrderDetailBean.OrderGroupBean.OrderListBean orderListBean = goodsAdapter.getData().get(position);
                String order_id = orderListBean.order_id;
                switch (view.getId()) {
                    case R.id.tv_buy_again:
                        buyAgain(order_id, "0");
                        break;
                    case R.id.tv_cancel_order:
                        showCancelConfirmDialog(order_id);
                        break;
                    case R.id.tv_go_comment:
                        goComment(order_id);
                        break;
                }
            }
        });
    }

    /**
     * Evaluation finishes on another screen, which posts EvaluateGoodsEvent; onGoodsEvaluateResult
     * then reloads this screen.
     */
    private void goComment(String order_id) {
        Intent intent = new Intent(mContext,GoodsEvaluationActivity.class);
        intent.putExtra("order_id",order_id);
        startActivity(intent);
    }

    /**
     * The receive request is sent only when the dialog's confirm listener fires.
     */
    private void showConfirmReceiveDialog() {
        UiUtil.showConfirmDialog(mContext, "确认收到货物了吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmReceiveOrder();
            }
        });
    }

    /**
     * Sends pay_id to app/order/receive. On code 200 it first posts the list-refresh event and
     * then reloads this screen. Other codes show the server's message, and network errors show the
     * generic error toast.
     */
    private void confirmReceiveOrder() {
        if(!NetUtil.isConnect(mContext)){
            UiUtil.hideLoading(mContext);
            UiUtil.showToast(mContext,getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        Map<String,String> params = new HashMap<>();
        params.put("pay_id",pay_id);
        NetUtil.postNew(mContext,"app/order/receive",params).execute(new NetStringCallback(mContext){
            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    if (code == 200) {
                        postRefreshEvent();
                        refreshData();
                    }else {
                        UiUtil.showToast(mContext, message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext,getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Posted after receive, cancel and delete succeed, for any subscriber that holds order lists.
     */
    private void postRefreshEvent() {
        EventBus.getDefault().post(new AllOrderNeedRefreshEvent());
    }

    /**
     * The first call sends confirm "0". An empty or absent cart_error opens the cart tab ("type" =
     * "cart"). Otherwise the goods_image of each error entry goes into the popup together with
     * data's message, and confirming the popup repeats the request for the same _id with confirm
     * "1". For example, two error entries produce a popup with two images.
     */
    private void buyAgain(String _id, String confirm) {
        if(!NetUtil.isConnect(mContext)){
            UiUtil.hideLoading(mContext);
            UiUtil.showToast(mContext,getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        Map<String,String> params = new HashMap<>();
        params.put("pay_id",pay_id);
        if(!TextUtils.isEmpty(_id)) params.put("order_id",_id);
        params.put("confirm",confirm);
        NetUtil.postNew(mContext,"app/order/order-buy-again",params).execute(new NetStringCallback(mContext){
            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    if (code == 200) {
                        JSONObject data = object.optJSONObject("data");
                        String message2 = data.optString("message");
                        JSONArray arrays = data.optJSONArray("cart_error");
                        if(arrays==null||arrays.length()==0){
                            UiUtil.showToast(mContext,"加入购物车成功");
                            Intent intent = new Intent(mContext, CartAndClassActivity.class);
                            intent.putExtra("type", "cart");
                            startActivity(intent);
                            return;
                        }
                        // Only goods_image is taken from each error entry, in the server's order.
                        List<String> errorList = new ArrayList<>();
                        int len = arrays.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = arrays.optJSONObject(i);
                            String goods_image = obj.optString("goods_image");
                            errorList.add(goods_image);
                        }
                        //显示异常提示弹窗
                        GoodsErrorPopup pop = new GoodsErrorPopup(mContext,errorList,message2);
                        pop.setCallBack(new GoodsErrorPopup.OnConfirmListener() {
                            @Override
                            public void confirm() {
                                // Same id as before, so the confirmed retry covers the same group
                                // or single order.
                                buyAgain(_id, "1");
                            }
                        });
                        XPopup.get(mContext).asCustom(pop).show();

                    }else {
                        UiUtil.showToast(mContext,message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext,getResources().getString(R.string.net_error));
            }
        });
    }

    private void showCancelConfirmDialog(String order_id) {
        UiUtil.showConfirmDialog(mContext, "确认取消该订单吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder(order_id);
            }
        });
    }

    /**
     * Deleting is reached only through this confirmation, and the dialog text warns that it cannot
     * be undone.
     */
    private void showDelConfirmDialog() {
        UiUtil.showConfirmDialog(mContext, "此操作不可恢复，确认删除该订单吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delOrder();
            }
        });
    }

    /**
     * On code 200 it posts the refresh event and closes the screen rather than reloading, because
     * the group was removed. Other codes show the server's message.
     */
    private void delOrder() {
        if(!NetUtil.isConnect(mContext)){
            UiUtil.hideLoading(mContext);
            UiUtil.showToast(mContext,getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        Map<String,String> params = new HashMap<>();
        params.put("pay_id",pay_id);
        NetUtil.postNew(mContext, "app/order/order-del",params).execute(new NetStringCallback(mContext){
            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    if (code == 200) {
                        postRefreshEvent();
                        finish();
                    }else {
                        UiUtil.showToast(mContext,message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext,getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Sends pay_id, plus order_id when one is given, so the same call cancels either the whole
     * group or one store's order. Success refreshes other lists and reloads this screen.
     */
    private void cancelOrder(String order_id) {
        if(!NetUtil.isConnect(mContext)){
            UiUtil.hideLoading(mContext);
            UiUtil.showToast(mContext,getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        Map<String,String> params = new HashMap<>();
        params.put("pay_id",pay_id);
        if(!TextUtils.isEmpty(order_id)) params.put("order_id",order_id);
        NetUtil.postNew(mContext,"app/order/cancel-order",params).execute(new NetStringCallback(mContext){
            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    if (code == 200) {
                        postRefreshEvent();
                        refreshData();
                    }else {
                        UiUtil.showToast(mContext,message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext,getResources().getString(R.string.net_error));
            }
        });
    }


    /**
     * The pay time and pay method rows are hidden through setText when their values are empty. The
     * order number and submit time are always set.
     */
    private void setOrderTimePointInfo() {
        tv_order_sn.setText(mOrderBean.pay_sn);
        tv_submit_time.setText(mOrderBean.create_time);
        setText(ll_pay_time,tv_pay_time,mOrderBean.pay_time);
        setText(ll_pay_method,tv_pay_method,mOrderBean.payment_code);
    }


    /**
     * Copies the group's pay_sn, which is also the number shown in tv_order_sn.
     */
    private void copyOrderSn() {
        CommonUtil.copyContent(mContext,mOrderBean.pay_sn,"已复制订单编号");
    }

    /**
     * Fills the amounts from order_group: plain amounts get a "¥" prefix and deductions a "-¥"
     * prefix. The total's label depends on order_state, and the shipping section depends on
     * logistics_type and on whether shipping_data exists.
     */
    private void setOrderInfo() {
        OrderDetailBean.OrderGroupBean orderGroup = mOrderBean.order_group;
        tv_order_type.setText(orderGroup.group_type);
        tv_order_info.setText(orderGroup.delivery_date_tips);
        tv_origin_with_goods_num.setText(String.format("商品原价(共%s件)", orderGroup.goods_num));
        tv_origin_price.setText(String.format("¥%s", orderGroup.goods_original_total));
        tv_discount_price.setText(String.format("-¥%s", orderGroup.goods_discount_amount));
        tv_box_price.setText(String.format("¥%s",orderGroup.box_amount));
        tv_mark.setText(TextUtils.isEmpty(orderGroup.order_remark)?"--":orderGroup.order_remark);
        tv_rpt.setText(String.format("-¥%s",orderGroup.rpt_amount));
        tv_pd.setText(String.format("-¥%s",orderGroup.pd_amount));
        // State 10 selects the amount-due label, 20, 30 and 40 select the amount-paid label, and
        // every other state selects the subtotal label.
        if(10==mOrderBean.order_state){
            tv_store_total_amount_title.setText("应付金额：");
        }else if(20==mOrderBean.order_state||30==mOrderBean.order_state||40==mOrderBean.order_state){
            tv_store_total_amount_title.setText("实付金额：");
        }else {
            tv_store_total_amount_title.setText("小计：");
        }
        tv_store_total_amount.setText(String.format("¥%s",orderGroup.pay_amount));

        //配送/自提点自提时显示运费，其余方式隐藏运费
        if(mOrderBean.logistics_type==DELIVERY||mOrderBean.logistics_type==POINT_PICK){
            ll_shipping_should_pay.setVisibility(View.VISIBLE);
            ll_shipping_module.setVisibility(View.VISIBLE);
            tv_shipping_price.setText(String.format("¥%s",orderGroup.shipping_amount));
            // The shipping fee title follows the same state-10 split as the total's label above.
            if(mOrderBean.order_state==10){
                tv_shipping_fee_title.setText("应付运费");
            }else {
                tv_shipping_fee_title.setText("本单支付运费");
            }

            ShippingData shippingData = mOrderBean.order_group.shipping_data;
            // With no shipping_data, the detail module and both refund views are hidden, and the
            // volume and coupon fields below are never touched.
            if(shippingData==null) {
                ll_shipping_module.setVisibility(View.GONE);
                tv_over_shipping_price.setVisibility(View.GONE);
                tv_over_shipping_tips.setVisibility(View.GONE);
                return;
            }

            // The refund amount and its description are each shown only when non-empty, so either
            // one can appear without the other.
            if(!TextUtils.isEmpty(shippingData.refund_shipping_amount)){
                tv_over_shipping_price.setVisibility(View.VISIBLE);
                tv_over_shipping_price.setText(shippingData.refund_shipping_amount);
            }else {
                tv_over_shipping_price.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(shippingData.refund_shipping_desc)){
                tv_over_shipping_tips.setVisibility(View.VISIBLE);
                tv_over_shipping_tips.setText(shippingData.refund_shipping_desc);
            }else {
                tv_over_shipping_tips.setVisibility(View.GONE);
            }

            tv_volume.setText(String.format("(体积%sm³)",shippingData.goods_total_volume));
            tv_today_total_shipping.setText(String.format("¥%s",shippingData.today_total_shipping_amount));
            tv_today_paid_shipping.setText(String.format("-¥%s",shippingData.paid_shipping_amount));
            //只有配送的
            constraint_coupon.setVisibility(mOrderBean.logistics_type==DELIVERY?View.VISIBLE:View.GONE);
            // The coupon amount is written even when the coupon row is hidden for POINT_PICK.
            tv_ship_coupon_amounts.setText(String.format("-¥%s",orderGroup.shipping_coupon_amount));
        }else{
            ll_shipping_should_pay.setVisibility(View.GONE);
            ll_shipping_module.setVisibility(View.GONE);
            tv_over_shipping_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Delivery orders fill the delivery block; every other type fills the pick block with the same
     * receiver name and phone. For STALL_PICK, the address goes in the name line and the address
     * line and map link are hidden. Other pick types show address_name and address, and the map
     * link appears only when both coordinates are greater than 1.
     */
    private void setAddress() {
        OrderDetailBean.AddressBean addressBean = mOrderBean.address;
        if(mOrderBean.logistics_type==DELIVERY){
            constraintDeliveryAddress.setVisibility(View.VISIBLE);
            constraintPickAddress.setVisibility(View.GONE);
            tv_delivery_title.setText(addressBean.logistics_type_lable);//标题
            tv_delivery_name.setText(addressBean.reciver_name);
            tv_delivery_phone.setText(addressBean.reciver_phone);
            tv_delivery_address.setText(addressBean.address);
        }else {
            constraintDeliveryAddress.setVisibility(View.GONE);
            constraintPickAddress.setVisibility(View.VISIBLE);
            tv_pick_title.setText(addressBean.logistics_type_lable);//标题
            tv_pick_name.setText(addressBean.reciver_name);
            tv_pick_phone.setText(addressBean.reciver_phone);
            if(mOrderBean.logistics_type==STALL_PICK){
                //商家自提，名称就是地址
                tv_pick_point_name.setText(addressBean.address);
                tv_pick_point_address.setVisibility(View.GONE);
                tv_view_map.setVisibility(View.GONE);
                iv_view_map.setVisibility(View.GONE);
            }else {
                tv_pick_point_name.setText(addressBean.address_name);
                tv_pick_point_address.setVisibility(View.VISIBLE);
                tv_pick_point_address.setText(addressBean.address);
                // This is the same coordinate check that navigateToMap uses, so a visible link
                // always opens the map.
                if(addressBean.address_dimension>1&&addressBean.address_longitude>1){
                    tv_view_map.setVisibility(View.VISIBLE);
                    iv_view_map.setVisibility(View.VISIBLE);
                }else{
                    tv_view_map.setVisibility(View.GONE);
                    iv_view_map.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns before any data has loaded. It opens MapShowLocationActivity only when both
     * coordinates are greater than 1, with the same name and address shown in the pick block.
     */
    private void navigateToMap() {
        if(mOrderBean==null) return;
        OrderDetailBean.AddressBean addressBean = mOrderBean.address;
        if(addressBean.address_dimension>1&&addressBean.address_longitude>1){
            MapShowLocationActivity.startMapPage(mContext,addressBean.address_dimension,addressBean.address_longitude,addressBean.address_name,addressBean.address);
        }
    }

    /**
     * A non-empty order_state_tip always takes priority over the countdown. remain is in seconds:
     * with a device time of 1,000,000 s, an offset of 0 and an order_cancel_time of 1,000,900,
     * remain is 900, so the countdown starts with 15 minutes left. When it finishes, refreshData
     * reloads the state. With no tip and remain ≤ 0, the tips frame is hidden.
     */
    private void setTitleTips() {
        tv_title.setText(mOrderBean.order_state_label);
        // The device time is converted to seconds and NetUtil.TIME_STAMP is added, which gives the
        // same unit as order_cancel_time.
        long currentTime = System.currentTimeMillis() / 1000 + NetUtil.TIME_STAMP;
        long endTime = mOrderBean.order_cancel_time;
        long remain = endTime - currentTime;
        if(!TextUtils.isEmpty(mOrderBean.order_state_tip)){
            frameLayoutOrderTips.setVisibility(View.VISIBLE);
            tv_order_tips.setVisibility(View.VISIBLE);
            countDownView.setVisibility(View.GONE);
            tv_order_tips.setText(mOrderBean.order_state_tip);
        }else if(remain>0){
            frameLayoutOrderTips.setVisibility(View.VISIBLE);
            tv_order_tips.setVisibility(View.GONE);
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setStyle("#F18e00",12);
            countDownView.setFormat("mm分ss秒后自动关闭");
            countDownView.setCompareTime(mOrderBean.order_cancel_time,"bigger");
            countDownView.setCountDownListener(new TextCountDownNewView.CountDownListener() {
                @Override
                public void onFinish() {
                    refreshData();
                }
            });
            countDownView.countDownTime(remain);
        }else {
            frameLayoutOrderTips.setVisibility(View.GONE);
        }
    }


    /**
     * Each action button follows its server flag in button_group, so the server decides which
     * actions are offered.
     */
    private void setBottomButtons() {
        OrderDetailBean.ButtonGroupBean buttonGroup = mOrderBean.button_group;
        setVisible(tv_go_pay,buttonGroup.if_payment);
        setVisible(tv_confirm_receive,buttonGroup.if_receive);
        setVisible(tv_buy_again,buttonGroup.if_buy_again);
        setVisible(tv_cancel_order,buttonGroup.if_cancel);
        setVisible(tv_del_order,buttonGroup.if_delete);
    }

    /**
     * false means GONE, not INVISIBLE, so a hidden button takes no space in the bar.
     */
    private void setVisible(View view,boolean b) {
        view.setVisibility(b?View.VISIBLE:View.GONE);
    }

    /**
     * Hides the whole container row, not only the value, when the content is empty or null.
     */
    private void setText(View ll, TextView textView, String content) {
        if (!TextUtils.isEmpty(content)) {
            ll.setVisibility(View.VISIBLE);
            textView.setText(content);
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    /**
     * Each payment result reported through PayGoodsServerResultEvent reloads the detail on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlePayResult(PayGoodsServerResultEvent event) {
        //处理支付回调
        refreshData();
    }

    /**
     * Evaluation finished on GoodsEvaluationActivity reloads the detail, so the comment button
     * state updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsEvaluateResult(EvaluateGoodsEvent event) {
        //处理评价回调
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelTag is called with the same mContext that every request here was started with.
        // Unregistering pairs with the register call in onCreate.
        NetUtil.cancelTag(mContext);
        EventBus.getDefault().unregister(this);
    }
}
