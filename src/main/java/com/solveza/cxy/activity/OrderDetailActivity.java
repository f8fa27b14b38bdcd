/*
 * Shows one order's details. It reads the order id from the launching intent and fetches the order
 * from app/order/order_detail on every resume or reload tap. The header, address, amount, goods
 * list, timestamp and pay-time rows are filled from the first element of the response's data
 * array. The same element's botton_group flags decide which action buttons updateBottomButtons
 * builds; each button confirms through a dialog, then calls cancelOrder, deleteOrder,
 * confirmReceive or allRefund, which post the order id and on code 200 either refresh the state
 * label and buttons from the returned data or close the screen. Buyer name, mobile, order number
 * and store id are kept in fields by the detail load, so the customer-service and shop handlers
 * can use them later.
 */
package com.solveza.cxy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solveza.cxy.R;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.QiYuKeFuUtil;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.AutoSplitTextView;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.gyf.immersionbar.ImmersionBar;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.ProductDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Labels filled by refreshData's success handler. This tv_box_amounts shows the order-level
     * box total; a local variable with the same name inside the goods loop hides it there.
     */
    private TextView tv_title, tv_menu, tv_receiver, tv_phone, tv_pay_time,
            tv_goods_total, tv_fee, tv_red_package, tv_total_amount, tv_order_sn,
            tv_create_time, tv_shop_name, tv_send_time, tv_finish_time,
            tv_send_way, tv_pay_way, tv_pay_state, tv_reload, tv_pay_bi, tv_store_name,
            tv_delivery_date, tv_box_amounts;
    /**
     * ll_btns holds the action buttons that updateBottomButtons clears and rebuilds.
     * ll_order_detail_goods_list is emptied and refilled on each successful detail load.
     */
    private LinearLayout ll_right, ll_none, ll_pay_time, ll_btns, ll_kefu, ll_phone,
            ll_receive_time, ll_stall_tips, ll_order_detail_goods_list;
    private ImageView iv_back;
    private MenuAndForkView menuAndForkView;
    private MenuBlurView menuBlurView;
    /**
     * rl_net_error is made visible only when refreshData finds no connection, and any server
     * response hides it again.
     */
    private RelativeLayout rl_net_error, rl_shop, rl_send_time, rl_finish_time;
    private AutoSplitTextView atv_address;

    /**
     * The empty defaults hold until a detail load succeeds. onCreate replaces order_id with the
     * intent extra, which is null if the launcher did not set it. buyer_name and buyer_mobile feed
     * the customer-service card.
     */
    private String order_id = "", buyer_name = "", buyer_mobile = "";
    private String pay_sn;
    /**
     * Refilled from order_sn on each successful load and sent as the description of the
     * customer-service card.
     */
    private String order_sn = "";
    /**
     * store_id stays 0 until the first load, so tapping the shop row before then opens the shop
     * screen with "0". order_type chooses the delivery-mode label.
     */
    private int store_id = 0, order_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the registration spans the whole
        // activity lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_order_detail);
        // White status and navigation bars with dark status icons; fitsSystemWindows keeps the
        // content from drawing under the status bar.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).navigationBarColor(R.color.white).init();

        // Read before any refreshData call. onResume runs after onCreate and sends this value as
        // the only request parameter.
        order_id = getIntent().getStringExtra("order_id");

        tv_title = findViewById(R.id.tv_title);
        tv_menu = findViewById(R.id.tv_menu);
        tv_box_amounts = findViewById(R.id.tv_box_amounts);
        ll_right = findViewById(R.id.ll_right);
        ll_none = findViewById(R.id.ll_none);
        ll_kefu = findViewById(R.id.ll_kefu);
        ll_phone = findViewById(R.id.ll_phone);
        ll_btns = findViewById(R.id.ll_btns);
        ll_pay_time = findViewById(R.id.ll_pay_time);
        ll_receive_time = findViewById(R.id.ll_receive_time);
        ll_stall_tips = findViewById(R.id.ll_stall_tips);
        ll_order_detail_goods_list = findViewById(R.id.ll_order_detail_goods_list);
        iv_back = findViewById(R.id.iv_back);
        menuAndForkView = findViewById(R.id.menuForkView);
        menuBlurView = findViewById(R.id.menuBlurView);
        rl_net_error = findViewById(R.id.rl_net_error);
        rl_shop = findViewById(R.id.rl_shop);
        rl_send_time = findViewById(R.id.rl_send_time);
        rl_finish_time = findViewById(R.id.rl_finish_time);
        tv_reload = findViewById(R.id.tv_reload);
        tv_receiver = findViewById(R.id.tv_receiver);
        tv_phone = findViewById(R.id.tv_phone);
        tv_goods_total = findViewById(R.id.tv_goods_total);
        tv_fee = findViewById(R.id.tv_fee);
        tv_red_package = findViewById(R.id.tv_red_package);
        tv_pay_bi = findViewById(R.id.tv_pay_bi);
        tv_total_amount = findViewById(R.id.tv_total_amount);
        tv_store_name = findViewById(R.id.tv_store_name);
        tv_order_sn = findViewById(R.id.tv_order_sn);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_send_way = findViewById(R.id.tv_send_way);
        tv_pay_way = findViewById(R.id.tv_pay_way);
        tv_pay_state = findViewById(R.id.tv_pay_state);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_send_time = findViewById(R.id.tv_send_time);
        tv_finish_time = findViewById(R.id.tv_finish_time);
        tv_delivery_date = findViewById(R.id.tv_delivery_date);
        atv_address = findViewById(R.id.atv_address);

        // The reload link re-runs the whole fetch, including the connectivity check, so tapping it
        // while still offline only repeats the toast.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });


        // The shared header's menu text is hidden; the menu/fork icon on the right is used
        // instead.
        tv_title.setText("订单详情");
        tv_menu.setVisibility(View.GONE);

        menuAndForkView.setVisibility(View.VISIBLE);
        // The right header area toggles a blurred menu. Status 4 shows the menu and status 3 hides
        // it, and both call goToNext to advance the icon. Any other status leaves the tap without
        // effect.
        ll_right.setOnClickListener(v -> {
            if (menuAndForkView.getStatus() == 4) {
                menuBlurView.showBlurMenu();
                menuAndForkView.goToNext();
            }
            else if (menuAndForkView.getStatus() == 3) {
                menuBlurView.hideBlurMenu();
                menuAndForkView.goToNext();
            }
        });
        // A dismissal from outside the menu also advances the icon, so the icon stays in step even
        // when the header tap is not the path that closed the menu.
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

        ll_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening customer service needs a non-empty session id; without one, the handler
                // only shows a login toast. The card carries the buyer name, mobile and order
                // number from the last successful load, so before that load they are empty
                // strings.
                if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                    ProductDetail productDetail = new ProductDetail.Builder()
                            .setTitle("买家姓名：" + buyer_name)
                            .setPicture("http://m.shop.example/img/favicon.ico")
                            .setNote("买家电话：" + buyer_mobile)
                            .setDesc("订单号：" + order_sn)
                            .setAlwaysSend(true)
                            .setShow(0)
                            .create();
                    QiYuKeFuUtil.consultService(mContext, "", "", productDetail, new OnMessageItemClickListener() {
                        @Override
                        public void onURLClicked(Context context, String url) {
                            // Links under the web host's store path hide the loading indicator and
                            // finish the activity that shows the chat. The cast to BaseActivity
                            // assumes that activity extends it. Other http links open in an
                            // external browser, and all other links are ignored.
                            if (url.startsWith(NetUtil.WEB_HOST + "store/")) {
                                if (context instanceof Activity) {
                                    UiUtil.hideLoading(context);

                                    ((BaseActivity) context).finish();
                                }
                            }
                            else if (url.startsWith("http")) {
                                NetUtil.openBrowser(context, url);
                            }
                        }
                    });

                    // The click is tracked only when the chat is opened, not when the login toast
                    // is shown.
                    TrackUtil.clickCustomerService(mContext);
                }
                else {
                    UiUtil.showToast(mContext, "请登录");
                }
            }
        });

        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-button confirmation. The first listener does nothing, and the second opens
                // the dialer with the number filled in.
                String[] btnTexts = new String[]{"取消", "确认"};
                View.OnClickListener[] btnListeners = new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL opens the dialer without placing the call.
                                // startActivity throws when no app handles the intent, and the
                                // catch turns that into a toast instead of a crash.
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:400-555-0100");
                                    intent.setData(data);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    UiUtil.showToast(mContext, "您的设备没有拨打电话的功能");
                                }
                            }
                        }
                };
                int[] fontColors = new int[]{1};

                UiUtil.showButtonMessage(mContext, "提示", "是否拨打400-555-0100?", null, fontColors, btnTexts, btnListeners);
            }
        });

        // The shop row always opens the shop screen using the store_id saved by the last load.
        rl_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenation with "" turns the int into the string id the shop screen takes,
                // e.g. 12 becomes "12".
                ShopNewActivity.startActivity(mContext, store_id + "");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume means that returning from the evaluation screen or the dialer
        // shows the server's latest state and buttons.
        refreshData();
    }

    // 刷新数据
    private void refreshData() {
        // Offline path: no request is sent. Any loading indicator left from an earlier call is
        // hidden, and the error panel with its reload link is shown.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));

            UiUtil.hideLoading(mContext);

            rl_net_error.setVisibility(View.VISIBLE);
        }
        else {
            UiUtil.showLoading(mContext);

            String url = "app/order/order_detail";
            HashMap<String, String> params = new HashMap<>();
            params.put("order_id", order_id);
            // GET request with the single order_id parameter. The success handler redraws nearly
            // the whole screen from the reply.
            NetUtil.get(mContext, url, params).execute(new NetStringCallback(mContext) {
                @Override
                public void onSuccess(String s, Call call, Response response, boolean sidOk) {
                    UiUtil.hideLoading(mContext);

                    // The panel is hidden for any reply that reaches onSuccess, even one whose
                    // code is not 200.
                    rl_net_error.setVisibility(View.GONE);

                    // All parsing sits inside this try. A missing data object, an empty data
                    // array, a missing goods_list or botton_group, or a non-numeric pd_amount
                    // throws, and the catch shows the generic network error. Views that were set
                    // before the failure keep their new values.
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // Only the first entry of data.data is used. getJSONObject(0) throws
                            // if the array is empty.
                            JSONObject objectData = data.optJSONArray("data").getJSONObject(0);
                            JSONObject orderCommonExtend = objectData.optJSONObject("order_common_extend");
                            JSONObject reviverInfo = orderCommonExtend.optJSONObject("reciver_info");
                            String true_name = reviverInfo.optString("true_name", "");
                            String shopname = reviverInfo.optString("shopname", "");
                            String mob_phone = reviverInfo.optString("mob_phone", "");
                            JSONObject reciver_info = objectData.optJSONObject("order_common_extend").optJSONObject("reciver_info");
                            String area_info = reciver_info.optString("area_info", "");
                            String address = reciver_info.optString("address", "");
                            // Amounts stay as the strings the server sends and only get a prefix,
                            // e.g. "12.50" becomes "+¥12.50". pd_amount is the only amount parsed
                            // as a number.
                            String goods_amount = objectData.optString("goods_amount", "0.00");
                            // delivery_date, box_amount and total_amount have no fallback, so a
                            // missing key gives an empty string, and their labels then show only
                            // the prefix.
                            String delivery_date = objectData.optString("delivery_date");
                            String shipping_fee = objectData.optString("shipping_fee", "0.00");    // 运费
                            String rpt_amount = objectData.optString("rpt_amount", "0.00");  //红包抵扣
                            String order_amount = objectData.optString("order_amount", "0.00");
                            String store_name = objectData.optString("store_name", "");
                            String pd_amount = objectData.optString("pd_amount", "0.00");
                            // Stored in the field and used only by the delivery-mode branch below.
                            order_type = objectData.optInt("order_type", 0);
                            String order_state_name = objectData.optString("order_state_name", "");//付款状态
                            String payment_name = objectData.optString("payment_name", "");//支付方式
                            String box_amount = objectData.optString("box_amount");
                            String total_amount = objectData.optString("total_amount");
                            // The coin-deduction note appears only for a positive amount. "3.00"
                            // parses to 3.0 and shows the note with ¥3.00, while the default
                            // "0.00" hides it.
                            if (Double.parseDouble(pd_amount) > 0) {
                                tv_pay_bi.setVisibility(View.VISIBLE);
                                tv_pay_bi.setText("(含金币抵扣" + "¥" + pd_amount + ")");
                            }
                            else {
                                tv_pay_bi.setVisibility(View.GONE);
                            }
                            // These values are saved for later use by the shop-row and
                            // customer-service handlers. The buyer name is read from the
                            // buyer_dname key.
                            store_id = objectData.optInt("store_id", 0);
                            pay_sn = objectData.optString("pay_sn1");
                            buyer_name = objectData.optString("buyer_dname");
                            buyer_mobile = objectData.optString("buyer_mobile");
                            tv_delivery_date.setText(delivery_date);
                            // When shopname is empty, the label falls back to the receiver's phone
                            // followed by 的门店.
                            tv_shop_name.setText("门店：" + (TextUtils.isEmpty(shopname) ? mob_phone + "的门店" : shopname));
                            tv_receiver.setText("收货人：" + true_name);
                            tv_phone.setText(mob_phone);
                            atv_address.setText(area_info + " " + address);
                            tv_goods_total.setText("+¥" + goods_amount);
                            tv_fee.setText("+¥" + shipping_fee);
                            tv_red_package.setText("-¥" + rpt_amount);
                            tv_total_amount.setText("¥" + total_amount);
                            tv_store_name.setText(store_name);
                            tv_box_amounts.setText("+¥" + box_amount);

                            // The delivery mode comes from order_type. Type 4 is labelled
                            // central-warehouse pickup and type 6 stall pickup, and both hide the
                            // shop name. Type 8 is labelled site pickup and keeps the shop name.
                            // Any other value means ordinary logistics, with the shop name shown.
                            String send_way = "普通物流";
                            boolean visible = true;

                            if (order_type == 4) {
                                send_way = "中心仓自提";
                                visible = false;
                            }
                            else if (order_type == 6) {
                                send_way = "档口自提";
                                // Only the type-6 branch touches the receive-time row and the
                                // stall tips; the other branches leave those two views unchanged.
                                ll_receive_time.setVisibility(View.GONE);
                                visible = false;
                                ll_stall_tips.setVisibility(View.VISIBLE);
                            }
                            else if (order_type == 8) {
                                send_way = "站点自提";
                                visible = true;
                            }
                            tv_send_way.setText(send_way);
                            tv_pay_way.setText(payment_name);
                            tv_pay_state.setText(order_state_name);


                            if (visible) {
                                tv_shop_name.setVisibility(View.VISIBLE);
                            }
                            else {
                                tv_shop_name.setVisibility(View.GONE);
                            }
                            // Clearing first means repeated loads from each onResume do not stack
                            // duplicate goods rows.
                            ll_order_detail_goods_list.removeAllViews();
                            JSONArray goodsArr = objectData.optJSONArray("goods_list");
                            for (int i = 0; i < goodsArr.length(); i++) {
                                View goodsView;
                                // Each goods entry gets its own row view. The findViewById calls
                                // below search that row, not the activity.
                                goodsView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_goods_item, null);

                                TextView tv_name = goodsView.findViewById(R.id.atv_name);
                                LinearLayout ll_box = goodsView.findViewById(R.id.ll_box);
                                TextView tv_box_info = goodsView.findViewById(R.id.tv_box_info);
                                // This local hides the field of the same name, so the setText
                                // further down changes the row's box count, not the order's box
                                // total.
                                TextView tv_box_amounts = goodsView.findViewById(R.id.tv_box_amounts);
                                TextView tv_size = goodsView.findViewById(R.id.tv_size);
                                TextView tv_price = goodsView.findViewById(R.id.tv_price);
                                TextView tv_count = goodsView.findViewById(R.id.tv_count);
                                ImageView iv_pic = goodsView.findViewById(R.id.iv_pic);
                                View fl_line = goodsView.findViewById(R.id.fl_line);

                                JSONObject goodsItem = goodsArr.optJSONObject(i);
                                String goods_name = goodsItem.optString("goods_name", "");
                                String goods_grade = goodsItem.optString("goods_grade", "");
                                String goods_unit_num = goodsItem.optString("goods_unit_num", "");
                                String goods_unit_name = goodsItem.optString("goods_unit_name", "");
                                String goods_pay_amount = goodsItem.optString("goods_pay_amount", "");
                                String goods_num = goodsItem.optString("goods_num", "");
                                String image_240_url = goodsItem.optString("image_240_url", "");
                                int goods_id = goodsItem.optInt("goods_id", 0);
                                // The box row is shown only when fruit_box_id is positive and a
                                // fruit_box object is present; if either is missing, the row is
                                // hidden.
                                int fruit_box_id = goodsItem.optInt("fruit_box_id");
                                JSONObject fruit_box = goodsItem.optJSONObject("fruit_box");
                                if (fruit_box_id > 0 && fruit_box != null) {
                                    ll_box.setVisibility(View.VISIBLE);
                                    // The formatted text is coloured red from its first opening
                                    // parenthesis to the end. The box count repeats the item
                                    // quantity, e.g. goods_num "2" shows "x 2".
                                    String box_info = String.format(mContext.getString(R.string.confirm_fruit_box), fruit_box.optString("fruit_box_name"), fruit_box.optString("fruit_box_price"));
                                    tv_box_info.setText(SpannableUtil.getFontColorSpan(box_info, box_info.indexOf("("), box_info.length(), "#FF0000"));
                                    tv_box_amounts.setText("x " + goods_num);
                                }
                                else {
                                    ll_box.setVisibility(View.GONE);
                                }
                                UiUtil.setTagName(tv_name, goods_grade, goods_name);
                                tv_size.setText(goods_unit_num + goods_unit_name);
                                tv_price.setText("¥" + goods_pay_amount);
                                tv_count.setText("数量：" + goods_num);
                                // Glide shows the placeholder image until the goods image loads.
                                Glide.with(mContext).load(image_240_url).placeholder(R.mipmap.pic_none).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_pic);

                                // The divider is hidden only on the last row, e.g. with three
                                // goods, i == 2 hides it.
                                if (i == goodsArr.length() - 1) {
                                    fl_line.setVisibility(View.GONE);
                                }
                                // Rows whose goods_id is 0 get no click handler, and 0 is also the
                                // result when the key is absent. Other rows open goods detail with
                                // the id and this class's simple name as the page.
                                if (goods_id > 0) {
                                    goodsView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                                            intent.putExtra("goods_id", goods_id);
                                            intent.putExtra("page", OrderDetailActivity.class.getSimpleName());
                                            startActivity(intent);
                                        }
                                    });
                                }
                                ll_order_detail_goods_list.addView(goodsView);
                            }
                            order_sn = objectData.optString("order_sn", "");
                            // Times arrive in seconds and are multiplied by 1000 because Calendar
                            // takes milliseconds, e.g. 1,500 seconds becomes 1,500,000 ms. A
                            // missing add_time reads as 0, which formats as the epoch instant.
                            // SimpleDateFormat uses the device's default time zone and a 24-hour
                            // clock.
                            long add_time = objectData.optLong("add_time");
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(add_time * 1000);
                            String ctime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
                            tv_order_sn.setText(order_sn);
                            tv_create_time.setText(ctime);
                            // shipping_time is read from order_common_extend, unlike
                            // finnshed_time, which sits on the order itself. A zero or absent
                            // value hides the send-time row.
                            long shipping_time = orderCommonExtend.optLong("shipping_time", 0);
                            if (shipping_time > 0) {
                                calendar.setTimeInMillis(shipping_time * 1000);
                                String send_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
                                tv_send_time.setText(send_time);
                                rl_send_time.setVisibility(View.VISIBLE);
                            }
                            else {
                                rl_send_time.setVisibility(View.GONE);
                            }
                            // A zero or absent value hides the finish row. The same Calendar is
                            // reused, and each setTimeInMillis overwrites the previous time.
                            long finnshed_time = objectData.optLong("finnshed_time", 0);
                            if (finnshed_time > 0) {
                                calendar.setTimeInMillis(finnshed_time * 1000);
                                String finish_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
                                tv_finish_time.setText(finish_time);
                                rl_finish_time.setVisibility(View.VISIBLE);
                            }
                            else {
                                rl_finish_time.setVisibility(View.GONE);
                            }
                            // The same botton_group object is read again inside
                            // updateBottomButtons. Here it only controls the pay-time row.
                            JSONObject bottonGroup = objectData.optJSONObject("botton_group");
                            boolean if_payment = bottonGroup.optBoolean("if_payment", false);


                            // While payment is still possible, the remaining-time text is shown
                            // exactly as the server supplies it; this screen does not count it
                            // down.
                            if (if_payment) {
                                String order_residual_time = objectData.optString("order_residual_time", "");
                                tv_pay_time.setText(order_residual_time);
                                ll_pay_time.setVisibility(View.VISIBLE);
                            }
                            else {
                                ll_pay_time.setVisibility(View.GONE);
                            }
                            updateBottomButtons(objectData);
                        }
                        else {
                            // For a code other than 200, the server's message is shown and every
                            // other view keeps its previous content.
                            UiUtil.showToast(mContext, jsonObject.optString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                    }
                }

                @Override
                public void onErrorWithSafe(Call call, Response response, Exception e) {
                    // On a transport failure, the loader is hidden and the error panel keeps
                    // whatever state it had.
                    UiUtil.hideLoading(mContext);

                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }

                // Left empty, so the detail load takes no further action on this callback.
                @Override
                public void onSidInvalid() {
                }
            });
        }
    }


    /**
     * Appends a primary-coloured button to the end of ll_btns, with flag choosing the action. 1001
     * asks for confirmation before calling confirmReceive. 1002 and 1003 open the evaluation
     * screen with this order id.
     */
    void addRightButton(String text, int flag) {
        TextView textView = getColorPriaryButton(text);
        ll_btns.addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (flag) {
                    case 1001:
                        // Only the second listener acts; the first, for the cancel button, does
                        // nothing.
                        UiUtil.showButtonMessage(mContext, "订单操作", "确认已收到货，此操作不可恢复", null, new int[]{0}, new String[]{"取消", "确定"}, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmReceive();
                            }
                        });

                        break;
                    case 1002:
                    case 1003:
                        // The evaluation screen receives only the order id. When the user comes
                        // back, onResume reloads the order and its buttons.
                        Intent intent = new Intent(mContext, GoodsEvaluationActivity.class);
                        intent.putExtra("order_id", order_id);
                        startActivity(intent);
                        break;
                }
            }
        });

    }

    /**
     * Inserts a grey button at index 0, so each later call places its button further left. Flag
     * 2000 cancels, 2001 deletes, 2002 requests a full refund, and 2003 offers a call to customer
     * service. Each action sits behind a confirmation dialog whose first listener does nothing.
     */
    void addLeftButton(String text, int flag) {
        TextView textView = getLightGrayButton(text);
        ll_btns.addView(textView, 0);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (flag) {
                    case 2000:
                        UiUtil.showButtonMessage(mContext, "订单操作", "确认取消订单，此操作不可逆转", null, new int[]{1, 1}, new String[]{"先留着", "不买啦"}, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelOrder();
                            }
                        });
                        break;
                    case 2001:
                        UiUtil.showButtonMessage(mContext, "订单操作", "确认删除订单，此操作不可恢复", null, new int[]{0}, new String[]{"取消", "确定"}, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteOrder();
                            }
                        });
                        break;
                    case 2002:
                        UiUtil.showButtonMessage(mContext, "订单操作", "确定申请全额退款", null, new int[]{0}, new String[]{"取消", "确定"}, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                allRefund();
                            }
                        });
                        break;
                    case 2003:
                        UiUtil.showButtonMessage(mContext, "退款退货", "是否拨打客服电话进行该操作", null, new int[]{0}, new String[]{"取消", "确定"}, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:400-555-0100");
                                    intent.setData(data);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    UiUtil.showToast(mContext, "您的设备没有拨打电话的功能");
                                }
                            }
                        });
                        break;
                }
            }
        });

    }

    /**
     * Both button builders make a centred 70×25 dp label with 13 sp text and a 10 dp right margin.
     * This one uses grey text and the order-button background.
     */
    private TextView getLightGrayButton(String text) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setPadding(DisplayUtil.dip2px(mContext, 0), 0, DisplayUtil.dip2px(mContext, 0), 0);
        textView.setTextSize(13);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.black_66));
        textView.setBackgroundResource(R.drawable.my_order_btn_bg);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 70), DisplayUtil.dip2px(mContext, 25));
        layoutParams.setMargins(0, 0, DisplayUtil.dip2px(mContext, 10), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Same sizing as getLightGrayButton, but with primary-coloured text and a stroked background.
     */
    private TextView getColorPriaryButton(String text) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setPadding(DisplayUtil.dip2px(mContext, 0), 0, DisplayUtil.dip2px(mContext, 0), 0);
        textView.setTextSize(13);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        textView.setBackgroundResource(R.drawable.textview_yellow_stroke_bg1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 70), DisplayUtil.dip2px(mContext, 25));
        layoutParams.setMargins(0, 0, DisplayUtil.dip2px(mContext, 10), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Rebuilds the action row from data.botton_group. That object must be present, or optBoolean
     * is called on null and throws; every caller catches that. Each flag defaults to false, so a
     * missing key hides its button. Right-side buttons append and left-side buttons prepend, e.g.
     * with if_receive, if_delete and if_cancel all true, the row reads 取消订单, 删除订单, 确认收货.
     */
    public void updateBottomButtons(JSONObject data) {
        ll_btns.removeAllViews();

        JSONObject bottonGroup = data.optJSONObject("botton_group");

        boolean if_payment = bottonGroup.optBoolean("if_payment", false);
        boolean if_receive = bottonGroup.optBoolean("if_receive", false);
        boolean if_evaluation = bottonGroup.optBoolean("if_evaluation", false);
        boolean if_evaluation_again = bottonGroup.optBoolean("if_evaluation_again", false);


        if (if_receive) {
            addRightButton("确认收货", 1001);
        }
        if (if_evaluation) {
            addRightButton("评价订单", 1002);
        }

        boolean if_cancel = bottonGroup.optBoolean("if_cancel", false);
        boolean if_delete = bottonGroup.optBoolean("if_delete", false);
        boolean if_refund_cancel = bottonGroup.optBoolean("if_refund_cancel", false);
        boolean if_return_rturn = bottonGroup.optBoolean("if_return_rturn", false);

        // Because each left-side button is inserted at index 0, these are added in the reverse of
        // their final left-to-right order.
        if (if_delete) {
            addLeftButton("删除订单", 2001);
        }
        if (if_return_rturn) {
            addLeftButton("退款退货", 2003);
        }
        if (if_refund_cancel) {
            addLeftButton("全额退款", 2002);
        }
        if (if_cancel) {
            addLeftButton("取消订单", 2000);
        }


    }

    /**
     * Posts the order id to order_cancel, and the server's message is toasted whatever the code.
     * On 200, the returned data supplies the new state label and botton_group, and the pay-time
     * row is hidden. A parse failure here only prints the stack trace and shows no toast.
     */
    private void cancelOrder() {
        UiUtil.showLoading(mContext);

        String url = "app/order/order_cancel";
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", "" + order_id);
        NetUtil.post(mContext, url, params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean sidOk) {
                UiUtil.hideLoading(mContext);

                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("code");
                    String msg = obj.optString("message");
                    UiUtil.showToast(mContext, msg);
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        String order_state_name = data.optString("order_state_name");
                        tv_pay_state.setText(order_state_name);

                        ll_pay_time.setVisibility(View.GONE);

                        updateBottomButtons(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);

                UiUtil.showToast(mContext, mContext.getString(R.string.net_error));
            }
        });

    }

    /**
     * Deletes the order. On code 200 the activity finishes and returns to the previous screen;
     * otherwise only the server's message is shown.
     */
    private void deleteOrder() {
        // cancelTag on this context runs before the loader is shown, the same as in confirmReceive
        // and allRefund.
        NetUtil.cancelTag(mContext);
        UiUtil.showLoading(mContext);

        String url = "app/order/order_delete";
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        NetUtil.post(mContext, url, params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean sidOk) {
                UiUtil.hideLoading(mContext);

                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("code");
                    String msg = obj.optString("message");
                    UiUtil.showToast(mContext, msg);
                    if (code == 200) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);

                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }

            @Override
            public void onSidInvalid() {
            }
        });

    }

    //确认收货
    public void confirmReceive() {
        // Posts the order id to order_receive. The handling matches cancelOrder, except that a
        // parse failure also shows the generic network error.
        NetUtil.cancelTag(mContext);
        UiUtil.showLoading(mContext);
        String url = "app/order/order_receive";

        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        NetUtil.post(mContext, url, params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean sidOk) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("code");
                    String msg = obj.optString("message");
                    UiUtil.showToast(mContext, msg);
                    // On success, the reply's data must carry order_state_name and botton_group.
                    // The state label, the hidden pay-time row and the rebuilt buttons then
                    // reflect the receipt without a full reload.
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        String order_state_name = data.optString("order_state_name");
                        tv_pay_state.setText(order_state_name);

                        ll_pay_time.setVisibility(View.GONE);

                        updateBottomButtons(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);

                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }

            @Override
            public void onSidInvalid() {
            }
        });
    }

    /**
     * Posts to order_refund_cancel and is reached from the full-refund button, flag 2002. The
     * reply is handled the same way as in confirmReceive, including the generic error toast when
     * parsing fails.
     */
    public void allRefund() {
        NetUtil.cancelTag(mContext);
        UiUtil.showLoading(mContext);
        String url = "app/order/order_refund_cancel";

        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        NetUtil.post(mContext, url, params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean sidOk) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("code");
                    String msg = obj.optString("message");
                    UiUtil.showToast(mContext, msg);
                    // Only code 200 changes the screen. The new state and button set come from the
                    // returned data, so the next onResume reload should show the same result.
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        String order_state_name = data.optString("order_state_name");
                        tv_pay_state.setText(order_state_name);

                        ll_pay_time.setVisibility(View.GONE);

                        updateBottomButtons(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.showToast(mContext, mContext.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);

                UiUtil.showToast(mContext, mContext.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSidInvalid() {
            }
        });
    }
}
