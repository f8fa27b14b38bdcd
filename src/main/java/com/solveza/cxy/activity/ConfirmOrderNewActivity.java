/*
 * Runs the checkout screen for cart or buy-now purchases. It reads the purchase from the launching
 * Intent and may get a location fix first. It then posts to app/buy/pre_buy and draws the returned
 * address options, payment methods, coin balance, discounts, shipping coupons and goods groups.
 * The chosen fulfilment mode lives in defalutAddrKey and is resent on every refresh together with
 * the address, pick-point, red-packet and full-reduction ids, so most user actions just change a
 * field and call getData again. Submitting checks the mode's fields, may ask for a pay password,
 * posts app/buy/buy and hands the result to the pay utilities. Payment outcomes return through
 * onResume, EventBus events or restored state, and mostly end on the all-orders page.
 */
package com.solveza.cxy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.ConfirmOrderFirstAdapter;
import com.solveza.cxy.app.SolvezaCxyApplication;
import com.solveza.cxy.bean.ConfirmOrderItemNewBean;
import com.solveza.cxy.bean.ConfirmOrderTotalAmountBean;
import com.solveza.cxy.bean.DeliveryAddrBean;
import com.solveza.cxy.bean.Discount;
import com.solveza.cxy.bean.OrderRemarkBean;
import com.solveza.cxy.bean.PayMethodBean;
import com.solveza.cxy.bean.ShipCouponSellBean;
import com.solveza.cxy.bean.ShippingData;
import com.solveza.cxy.event.ConfirmOrderEvent;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.event.PayCouponServerResultEvent;
import com.solveza.cxy.event.PayGoodsServerResultEvent;
import com.solveza.cxy.module.order.ChoosePayMethodModuleView;
import com.solveza.cxy.module.order.ShippingCouponView;
import com.solveza.cxy.util.AnimateUtil;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.util.netutil.SyncPayResultUtil;
import com.solveza.cxy.util.payutils.PayCouponWindowUtil;
import com.solveza.cxy.util.payutils.PayGoodsWindowUtil;
import com.solveza.cxy.util.payutils.PayUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.solveza.cxy.view.popwindow.ChangeDeliveryPop;
import com.solveza.cxy.view.popwindow.CommunityEditInfoPopup;
import com.solveza.cxy.view.popwindow.DiscountDetailPopup;
import com.solveza.cxy.view.popwindow.PayMethodChoosePopup;
import com.solveza.cxy.view.popwindow.PayPwdPopup;
import com.solveza.cxy.view.widget.PrimaryTab;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.enums.PopupStatus;
import com.solveza.cxy.view.xpopup.interfaces.XPopupCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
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
 * Implements TencentLocationListener so that updates requested in startLocation arrive in
 * onLocationChanged, which stores the coordinates and then loads the order data.
 */
public class ConfirmOrderNewActivity extends BaseActivity implements TencentLocationListener {

    /**
     * The four mode strings are both the possible values of defalutAddrKey and the keys of the
     * address_arr object in the pre_buy response, so renaming one breaks the lookup in
     * setAddressUi as well as the mode checks throughout the class.
     */
    public static final String MODE_PICK = "is_dlyp";
    public static final String PICK_ONLY_TAG = "dlyp";
    public static final String MODE_DELIVERY = "isnot_dlyp";
    public static final String MODE_STALL = "is_talls";
    /**
     * Public request codes whose results onActivityResult routes to promotionRet and redPacketRet;
     * the selection screens are opened through static helpers that receive this activity.
     */
    public static final int REQUEST_CODE_PROMOTION = 5;
    public static final int REQUEST_CODE_RED_PACKET = 4;
    public static final String DELIVERY_TAG = "logistics";
    public static final String MODE_POINT_PICK = "is_community";
    /**
     * Bundle keys written in onSaveInstanceState and read back in getDataMayFromSave to resume a
     * payment after the activity is recreated.
     */
    private static final String ORDER_SN = "order_sn";
    private static final String ORDER_ADDR_ID = "order_addr_id";
    private static final String PAY_WHAT = "pay_for_what";
    private static final String PAY_METHOD_CODE = "pay_code";
    private static final String ORDER_DELIVERY_TYPE = "delivery_type";
    /**
     * Private request codes for the screens started with startActivityForResult; each value must
     * stay distinct from the public codes above because onActivityResult switches on all of them
     * together.
     */
    private static final int REQUEST_SELECT_CODE = 1;//选择地址
    private static final int REQUEST_ADD_CODE = 2;//添加地址
    private static final int REQUEST_MODIFY_GOLD_PAYPWD = 3;//修改金币支付密码
    private static final int REQUEST_CODE_PICK_STATION = 6;//选择自提站点
    private static final int REQUEST_CODE_SHIP_COUPONS = 7;//选择运费券
    private static final int REQUEST_CODE_COMMUNITY_POINT = 8;//选择店长自提点
    private static final int REQUEST_ADD_REMARK = 9;//订单备注
    /**
     * Sentinel returned by hasNotUseShipCoupon when no group has an unused coupon; any other
     * return is a scroll offset, so commitOrder compares against this exact value to decide
     * whether to prompt.
     */
    private final int MAX_UNABLE = 100000;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_menu)
    TextView tv_menu;
    @BindView(R.id.rv_goods)
    RecyclerView rv_goods;
    @BindView(R.id.total_tv)
    TextView total_tv;
    @BindView(R.id.confirm_order_tv)
    TextView confirm_order_tv;
    @BindView(R.id.balance_tv)
    TextView balance_tv;
    @BindView(R.id.balance_switch)
    SwitchCompat balance_switch;
    @BindView(R.id.net_error_cl)
    View net_error_cl;
    @BindView(R.id.ll_discount_introduce)
    LinearLayout ll_discount_introduce;
    @BindView(R.id.tv_discount_total_amount)
    TextView tv_discount_total_amount;
    @BindView(R.id.iv_discount_arrow)
    ImageView iv_discount_arrow;
    @BindView(R.id.ll_wrapper)
    LinearLayout ll_wrapper;
    @BindView(R.id.ll_bottom_confirm)
    LinearLayout ll_bottom_confirm;
    @BindView(R.id.constraint_anchor_point)
    ConstraintLayout constraint_anchor_point;

    //地址选择
    @BindView(R.id.ll_delivery_info)
    ConstraintLayout ll_delivery_info;//物流信息
    @BindView(R.id.ll_receive_name)
    LinearLayout ll_receive_name;//自提点联系人姓名点击
    @BindView(R.id.ll_receive_mobile)
    LinearLayout ll_receive_mobile;//自提点联系人电话点击
    @BindView(R.id.tv_delivery_address)
    TextView tv_delivery_address;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.ll_delivery_blank)
    LinearLayout ll_delivery_blank;
    @BindView(R.id.ll_pick_info)
    ConstraintLayout ll_pick_info;
    @BindView(R.id.iv_pick_next)
    ImageView iv_pick_next;
    @BindView(R.id.tv_pick_point)
    TextView tv_pick_point;
    @BindView(R.id.tv_pick_address)
    TextView tv_pick_address;
    @BindView(R.id.tv_pick_name)
    TextView tv_pick_name;
    @BindView(R.id.tv_pick_phone)
    TextView tv_pick_phone;
    @BindView(R.id.ll_view_nav_pick_map)
    LinearLayout ll_view_nav_pick_map;
    @BindView(R.id.ll_pick_person_name)
    LinearLayout ll_pick_person_name;
    @BindView(R.id.ll_pick_person_phone)
    LinearLayout ll_pick_person_phone;
    @BindView(R.id.tv_community_address)
    TextView tv_community_address;
    @BindView(R.id.tv_community_point)
    TextView tv_community_point;
    @BindView(R.id.tv_community_switch)
    TextView tv_community_switch;
    @BindView(R.id.tv_community_distance)
    TextView tv_community_distance;
    @BindView(R.id.ll_community_address_container)
    ConstraintLayout ll_community_address_container;
    @BindView(R.id.tv_receive_name)
    TextView tv_receive_name;
    @BindView(R.id.tv_receive_mobile)
    TextView tv_receive_mobile;

    //线下门店自提
    @BindView(R.id.ll_stall_info)
    LinearLayout ll_stall_info;
    @BindView(R.id.tv_stall_name)
    TextView tv_stall_name;
    @BindView(R.id.tv_stall_address)
    TextView tv_stall_address;
    @BindView(R.id.tv_stall_tips)
    TextView tv_stall_tips;
    @BindView(R.id.ll_view_map)
    LinearLayout ll_view_map;
    @BindView(R.id.ll_stall_name)
    LinearLayout ll_stall_name;
    @BindView(R.id.tv_name_stall)
    TextView tv_name_stall;
    @BindView(R.id.ll_stall_mobile)
    LinearLayout ll_stall_mobile;
    @BindView(R.id.tv_mobile_stall)
    TextView tv_mobile_stall;

    @BindView(R.id.constraintRedPacket)
    ConstraintLayout constraintRedPacket;
    @BindView(R.id.constraintGold)
    ConstraintLayout constraintGold;
    @BindView(R.id.ll_gold_packet_discount)
    LinearLayout ll_gold_packet_discount;
    @BindView(R.id.constraintReduction)
    ConstraintLayout constraintReduction;
    @BindView(R.id.tv_reduction)
    TextView tv_reduction;
    @BindView(R.id.tv_red_packet)
    TextView tv_red_packet;
    @BindView(R.id.menuForkView)
    MenuAndForkView menuForkView;
    @BindView(R.id.menuBlurView)
    MenuBlurView menuBlurView;
    @BindView(R.id.constraintReductionRight)
    ConstraintLayout constraintReductionRight;
    @BindView(R.id.shippingCouponSellModule)
    ShippingCouponView shippingCouponSellModule;
    @BindView(R.id.primaryTab)
    PrimaryTab primaryTab;
    @BindView(R.id.choosePayMethodModuleView)
    ChoosePayMethodModuleView choosePayMethodModuleView;
    @BindView(R.id.tv_bottom_pay_method)
    TextView tv_bottom_pay_method;
    @BindView(R.id.tv_more_red_packet)
    TextView tv_more_red_packet;
    @BindView(R.id.tv_most_red_packet_tips)
    TextView tv_most_red_packet_tips;

    @BindView(R.id.tv_reduction_label)
    TextView tv_reduction_label;
    @BindView(R.id.tv_reduction_label_right)
    TextView tv_reduction_label_right;
    @BindView(R.id.tv_reduction_hint)
    TextView tv_reduction_hint;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    /**
     * Rebuilt on every successful pre_buy response in setGoodsInfo, so references to it are only
     * valid until the next refresh.
     */
    private ConfirmOrderFirstAdapter adapter;
    private String cart_id;
    private int goods_num;
    private int goods_id;
    private String payment_code;
    private int address_id;
    /**
     * The predeposit object of the latest response; the balance switch's click handler reads it
     * again when tapped, not when the handler is set.
     */
    private JSONObject predeposit;
    /**
     * The data object of the latest successful pre_buy; it is null until the first success, which
     * makes commitOrder do nothing, and its hash field is sent with the order.
     */
    private JSONObject order;
    /**
     * Pay serial from app/buy/buy or the shipping-coupon purchase; it is saved across recreation,
     * and getDataMayFromSave only restores state when it is non-empty.
     */
    private String paySn;
    /**
     * Either 1 once a goods order is submitted in confirmOrder, or 2 when a shipping coupon is
     * bought or a coupon is picked; onResume and the restore path use it to choose between syncing
     * an order payment and simply reloading.
     */
    private int payWhat;
    /**
     * Payment code of the last payment started; syncPayResult uses it to decide whether to ask the
     * server for the result.
     */
    private String payCode;
    /**
     * Both ids are sent as strings on every request; mode switches reset them to "0",
     * setDiscountView fills in the recommended id, and promotionRet or redPacketRet set the
     * unchosen one, or both, to "-1".
     */
    private String mPacketId = "0";//  红包ID
    private String mFullId = "0";//  满减ID
    /**
     * Sent as is_use_pd: "1" while the coin switch is on, and forced back to "0" when stall mode
     * hides the coin row.
     */
    private String is_use_pd = "0";
    private List<ConfirmOrderItemNewBean> mList;
    private JSONArray store_goods_list;
    private boolean fromCart;
    private String pre_page;
    private ConfirmOrderTotalAmountBean totalAmountBean;
    private PayPwdPopup payPwdPopup;
    private String community_shipping_notice;
    private TencentLocationManager mLocationManager;
    private double lat;
    private double lng;
    private boolean mStarted;
    /**
     * Parameter map for app/buy/buy; callers clear it before confirmOrder because confirmOrder
     * only adds keys, so without the clear a password from an earlier attempt would be sent again.
     */
    private Map<String, String> paramz = new HashMap<>();
    private String logistics_method;
    private Discount mDiscount;
    private boolean mHasPacket;
    private boolean mHasPromotion;
    private DiscountDetailPopup discountPop;
    /**
     * Current fulfilment mode; it stays empty until the first response sets it from default_type,
     * and while empty getData sends zero ids plus logistics_method so the server chooses.
     */
    private String defalutAddrKey;
    private PayMethodChoosePopup mPayMethodPop;
    private List<PayMethodBean> mPaymentList;
    private CommunityEditInfoPopup mCommunityEditInfoPopup;
    /**
     * The community point and address ids come from the latest response; the *_change_ids come
     * from a contact lookup or point selection and take precedence in getData.
     */
    private int community_point_id;
    private String dlyp_address_id;
    private int community_address_id;
    private String shipping_coupon_template_id;//购买的运费券模板id
    /**
     * The per-group coupon choices last sent with a delivery-mode request; it is reused only while
     * the delivery address is unchanged.
     */
    private String shipCouponJson = "";
    private int community_address_change_id;
    private int community_point_change_id;
    private int dlyp_id;
    private String mobPhone;
    private String trueName;
    /**
     * Index of the goods group whose coupon list was opened, used when the selected coupon comes
     * back.
     */
    private int mChoosePos;//运费券列表所在posistion

    private DeliveryAddrBean deliveryAddrBean;//平台配送
    /**
     * The address id that the current coupon choices belong to; when address_id differs, getData
     * discards the choices and adopts the new address.
     */
    private int pre_address_id;//默认物流地址

    /**
     * Number of platform pick stations; above 1 the next arrow is shown and the station picker can
     * be opened.
     */
    private int dlyp_count;
    private DeliveryAddrBean communityAddrBean;//店长自提点
    private DeliveryAddrBean dlypAddrBean;//平台自提

    /**
     * Counts of goods entries that support each mode, compared with goodsTotalNum when a tab is
     * tapped; setPerDeliveryGoodsNum recomputes them on every refresh.
     */
    private int deliveryEnableNum; //平台配送支持数量
    private int platPickEnableNum;//平台自提支持数量
    private int pointPickEnableNum;//店长自提点支持数量
    private int stallPickEnableNum;//线下门店自提
    private int goodsTotalNum;//配送总件数

    /**
     * The remark TextView that was tapped and its group position are remembered until
     * AddOrderCommentActivity returns. The cache is keyed by that position and is handed to every
     * new adapter built in setGoodsInfo.
     */
    private TextView tvRemark;
    private int remarkPosition;
    private HashMap<Integer, String> remarkCacheMap;
    private DeliveryAddrBean stallAddrBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_new_order);
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
        // Registered here and unregistered in onDestroy; pay and login results arrive through
        // these subscriptions.
        EventBus.getDefault().register(this);
        // Must run before getDataMayFromSave, because getData reads the fromCart, cart_id,
        // goods_id and goods_num values that it fills in.
        getDataFromPre();
        getDataMayFromSave(savedInstanceState);
        setListener();
    }

    private void setListener() {
        // Hides the scroll-to-bottom anchor only when the view sits exactly at its end. For
        // example, content 2400 px tall in a 1600 px viewport is at the bottom when scrollY is
        // 800.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    constraint_anchor_point.setVisibility(View.GONE);
                } else {
                    constraint_anchor_point.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void getDataMayFromSave(Bundle savedInstanceState) {
        // State is restored only when a pay serial was saved, meaning a payment had been created;
        // otherwise the screen starts fresh even after recreation.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(ORDER_SN))) {
            paySn = savedInstanceState.getString(ORDER_SN);
            address_id = savedInstanceState.getInt(ORDER_ADDR_ID);
            defalutAddrKey = savedInstanceState.getString(ORDER_DELIVERY_TYPE);
            payWhat = savedInstanceState.getInt(PAY_WHAT);
            payCode = savedInstanceState.getString(PAY_METHOD_CODE);
            // payWhat 1 means a goods payment was in flight: it is synced with defaultSuccess 1
            // and no views are set up. payWhat 2 rebuilds the screen and reloads with the restored
            // mode. Any other saved value leaves the screen without loading.
            if (payWhat == 1) {
                PayUtil.isPaying = false;
                if (!TextUtils.isEmpty(paySn)) {
                    syncPayResult(1);
                } else {
                    startActivity();
                }
            } else if (payWhat == 2) {
                PayUtil.isPaying = false;
                initView();
                setDeliveryTypeChange();
                getData();
            }
        } else {
            // 1、初始化VIEW
            PayUtil.isPaying = false;
            // A fresh start initialises views, loads data, possibly after a location fix, attaches
            // tab handlers, and records the page-entry event.
            initView();
            // 2、加载数据
            loadDataFirst();
            // 3、选择物流方式
            setDeliveryTypeChange();
            // 4、埋点
            setAnalyse();
        }
    }

    private void loadDataFirst() {

        // With location permission the first getData is deferred to onLocationChanged. Without it,
        // lat and lng stay 0.0 and are sent as such.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            // 加载数据
            getData();
        }
    }

    //停止定位
    public void stopLocation() {
        // Guarded by mStarted so extra calls do nothing. It drops the manager so the next
        // startLocation fetches a fresh instance.
        if (mStarted) {
            mStarted = false;
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(this);
                mLocationManager = null;
            }
        }
    }

    //开始定位
    public void startLocation() {
        // The manager is created lazily, and mStarted stops a second request from being registered
        // while one is active.
        if (mLocationManager == null) {
            mLocationManager = TencentLocationManager.getInstance(this);
            mLocationManager.setCoordinateType(1);
        }
        if (mLocationManager == null || mStarted)
            return;
        mStarted = true;
        // Updates are requested every 3000 ms on the main looper and continue until
        // onLocationChanged receives a successful fix and calls stopLocation.
        TencentLocationRequest request = TencentLocationRequest.create()
                .setRequestLevel(3)
                .setAllowGPS(true)
                .setInterval(3000);
        mLocationManager.requestLocationUpdates(request, this, getMainLooper());
    }

    private void setAnalyse() {
        // Sends the page-entry tracking event, tagged with the page that opened checkout.
        HashMap<String, Object> pageMap = new HashMap<>();
        pageMap.put("pre_page", pre_page);
        TrackUtil.onEventOne(mContext, "into_confirm_order", pageMap);
    }

    private void getDataFromPre() {
        Intent intent = getIntent();
        // Two entry shapes exist: a cart checkout carrying cart_id, or a buy-now carrying goods_id
        // and goods_num, which default to 0 when missing. fromCart decides which of them every
        // request sends.
        fromCart = intent.getBooleanExtra("fromCart", false);
        if (fromCart) {
            cart_id = intent.getStringExtra("cart_id");
            pre_page = "购物车";
        } else {
            goods_id = intent.getIntExtra("goods_id", 0);
            goods_num = intent.getIntExtra("goods_num", 0);
            pre_page = "商品详情页";
        }

        // Passed to the server only on the first request, while no mode has been chosen yet.
        logistics_method = intent.getStringExtra("logistics_method");
        remarkCacheMap = new HashMap<>();
    }

    private void getData() {
        // When offline, the error layer is shown and nothing is sent; its reload button calls
        // getData again.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            net_error_cl.setVisibility(View.VISIBLE);
            return;
        }
        UiUtil.showLoading(mContext);
        Map<String, String> map = new HashMap<>();
        if (fromCart) {
            map.put("cart_id", cart_id);
        } else {
            map.put("goods_id", "" + goods_id);
            map.put("goods_num", "" + goods_num);
        }
        // First request: all location ids are "0", so the server returns its default_type, which
        // setAddressUi adopts.
        if (TextUtils.isEmpty(defalutAddrKey)) {
            map.put("address_id", "0");
            map.put("dlyp_id", "0");
            map.put("community_point_id", "0");
            map.put("logistics_method", logistics_method);
        } else if (MODE_DELIVERY.equals(defalutAddrKey)) {
            //平台配送
            map.put("address_id", "" + address_id);
            // Keeps coupon choices only for the same address. For example, if choices were made
            // for address 12 and the user then picks 15, 15 differs from 12, so "[]" is sent and
            // pre_address_id becomes 15. If serialising throws, the previous string is sent.
            if (pre_address_id == address_id) {
                try {
                    shipCouponJson = parseShipCouponJson().toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                pre_address_id = address_id;
                shipCouponJson = "[]";
            }
            map.put("shipping_coupon_json", shipCouponJson);
        } else if (MODE_PICK.equals(defalutAddrKey)) {
            //平台自提
            map.put("dlyp_id", "" + dlyp_id);
            // dlyp_address_id is "" when the response had no platform pick option.
            map.put("address_id", "" + dlyp_address_id);

        } else if (MODE_POINT_PICK.equals(defalutAddrKey)) {
            //店长自提点
            if (community_address_change_id > 0) {
                map.put("address_id", "" + community_address_change_id);
            } else if (community_point_change_id > 0) {
                map.put("community_point_id", "" + community_point_change_id);
            } else if (community_address_id > 0) {
                map.put("address_id", "" + community_address_id);
            } else {
                map.put("community_point_id", "" + community_point_id);
            }
        } else if (MODE_STALL.equals(defalutAddrKey)) {
            //线下门店
            map.put("is_talls", "1");
        }

        map.put("is_use_pd", is_use_pd);
        // Longitude and latitude are sent as 0.0 when no fix has been obtained; the key
        // "dimension" carries the latitude.
        map.put("longitude", "" + lng);
        map.put("dimension", "" + lat);
        // Stall mode always sends "-1" for both discount ids, whatever mPacketId and mFullId hold.
        map.put("rpacket_id", MODE_STALL.equals(defalutAddrKey) ? "-1" : mPacketId);
        map.put("activity_full_reduction_rule_id", MODE_STALL.equals(defalutAddrKey) ? "-1" : mFullId);
        // Tagged with the context so that NetUtil.cancelTag in onDestroy can cancel it.
        NetUtil.postNew(mContext, "app/buy/pre_buy", map).tag(mContext).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                UiUtil.hideLoading(mContext);
                net_error_cl.setVisibility(View.GONE);
                ll_wrapper.setVisibility(View.VISIBLE);
                setData(s);
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }

    private void setData(String s) {
        try {
            // Only code 200 with a data object updates the screen. Any other code shows the
            // message and closes the page. Parse or runtime errors are only logged, which leaves
            // the later render steps undone.
            JSONObject jsonObject = new JSONObject(s);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                order = jsonObject.optJSONObject("data");
                if (order == null) return;
                // setAddressUi must run first, because on the first response it sets
                // defalutAddrKey, which the coin, coupon, goods-adapter and stall-tip steps all
                // read.
                setAddressUi();
                setPayment();
                setGoldDiscountRedPacket();
                setShipCouponModule();
                setGoodsInfo();
                setDiscountInfo();
                setStallTips();
            } else {
                UiUtil.showToast(mContext, jsonObject.optString("message"));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGoldDiscountRedPacket() {
        // Stall mode hides the coin and discount section and also unchecks the switch and resets
        // is_use_pd, so later requests stop asking for coins.
        if (!MODE_STALL.equals(defalutAddrKey)) {
            ll_gold_packet_discount.setVisibility(View.VISIBLE);
            setGoldCoinPay();
            setDiscountAndRedPocket();
        } else {
            ll_gold_packet_discount.setVisibility(View.GONE);
            balance_switch.setChecked(false);
            is_use_pd = "0";
        }
    }

    //去支付
    private void showNavPayDialog(String message) {
        // Shown for response code 9000 from app/buy/buy. The second button opens InvoiceActivity,
        // and the first only closes the dialog.
        UiUtil.showConfirmDialog(mContext, null, message, "取消", "去支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvoiceActivity.startActivity(mContext);
            }
        });
    }


    /**
     * 设置整个订单应交金额和标识(是否有优惠)
     */
    private void setDiscountInfo() {
        String amountTotalJson = order.optString("amount_total");
        // amount_total arrives as a JSON string and is parsed with Gson. Its pay_amount text is
        // shown as is, not recalculated.
        totalAmountBean = new Gson().fromJson(amountTotalJson, ConfirmOrderTotalAmountBean.class);
        if (totalAmountBean != null) {
            //设置金额
            String amount = String.format("¥%s", totalAmountBean.pay_amount);
            // The span covers the digits before the decimal point. For example, pay_amount
            // "128.50" gives "¥128.50", and the range 1 to 4 ("128") gets size argument 20. With
            // no point, everything after the currency sign is covered.
            SpannableString spannableString = SpannableUtil.getSizeSpan(amount, 1, amount.contains(".") ? amount.indexOf(".") : amount.length(), 20);
            total_tv.setText(spannableString);

            //设置订单优惠文字是否显示
            if (!TextUtils.isEmpty(totalAmountBean.platform_discount_amount) && Double.parseDouble(totalAmountBean.platform_discount_amount) > 0) {
                ll_discount_introduce.setVisibility(View.VISIBLE);
                tv_discount_total_amount.setText(String.format("共优惠¥%s", totalAmountBean.platform_discount_amount));
            } else {
                ll_discount_introduce.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置线下门店自提tips提示
     */
    private void setStallTips() {
        if (MODE_STALL.equals(defalutAddrKey)) {
            tv_stall_tips.setVisibility(View.VISIBLE);
            tv_stall_tips.setText("档口自提订单不支持线上售后，请验货后再离开现场～");
        } else {
            tv_stall_tips.setVisibility(View.GONE);
        }
    }

    private void setAddressUi() {
        Gson gson = new Gson();
        // Without address_arr nothing about the address area changes. Each of the four mode
        // objects may be missing, and the community and stall tabs are shown only when their
        // objects exist.
        JSONObject addrJson = order.optJSONObject("address_arr");
        if (addrJson == null) return;
        JSONObject platPick = addrJson.optJSONObject(MODE_PICK);
        JSONObject deliverJson = addrJson.optJSONObject(MODE_DELIVERY);
        JSONObject pointPickJson = addrJson.optJSONObject(MODE_POINT_PICK);
        JSONObject stallObj = addrJson.optJSONObject(MODE_STALL);

        if (TextUtils.isEmpty(defalutAddrKey)) {
            defalutAddrKey = addrJson.optString("default_type");
        }
        primaryTab.setTabsVisibleMode(pointPickJson != null, stallObj != null);

        // The platform pick and delivery beans are parsed only while none is held, so a station or
        // address chosen in onActivityResult survives refreshes. The community and stall beans are
        // parsed again from every response.
        if (dlypAddrBean == null) {
            if (platPick == null) {
                dlyp_id = -1;
                dlyp_address_id = "";
            } else {
                dlypAddrBean = gson.fromJson(platPick.toString(), DeliveryAddrBean.class);
                dlyp_id = dlypAddrBean == null ? -1 : dlypAddrBean.dlyp_id;
                dlyp_address_id = dlypAddrBean != null ? "" + dlypAddrBean.address_id : "";
            }
        }

        if (deliveryAddrBean == null) {
            if (deliverJson == null) {
                // -1 marks that no delivery address exists; commitOrder then refuses to submit in
                // delivery mode.
                address_id = -1;
            } else {
                deliveryAddrBean = gson.fromJson(deliverJson.toString(), DeliveryAddrBean.class);
                address_id = deliveryAddrBean == null ? -1 : deliveryAddrBean.address_id;
            }
            // Aligns the coupon-owner address with the first known delivery address, so the first
            // delivery refresh keeps coupon choices.
            pre_address_id = address_id;
        }

        if (pointPickJson == null) {
            // -1 makes commitOrder reject community pickup until a point and address are known.
            community_point_id = -1;
            community_address_id = -1;
        } else {
            communityAddrBean = gson.fromJson(pointPickJson.toString(), DeliveryAddrBean.class);
            community_point_id = communityAddrBean.community_point_id;
            community_address_id = communityAddrBean.address_id;
        }

        if (stallObj != null) {
            stallAddrBean = gson.fromJson(stallObj.toString(), DeliveryAddrBean.class);
        }

        // The final else covers stall mode and also any unexpected default_type, which then
        // selects the fourth tab.
        if (MODE_DELIVERY.equals(defalutAddrKey)) {
            ll_pick_info.setVisibility(View.GONE);
            ll_community_address_container.setVisibility(View.GONE);
            ll_stall_info.setVisibility(View.GONE);
            // An address id of -1 inside the bean is treated like a missing address, and the "add
            // address" layer is shown instead.
            if (deliveryAddrBean != null && deliveryAddrBean.address_id != -1) {
                ll_delivery_blank.setVisibility(View.GONE);
                ll_delivery_info.setVisibility(View.VISIBLE);
                setDeliveryData();
            } else {
                ll_delivery_blank.setVisibility(View.VISIBLE);
                ll_delivery_info.setVisibility(View.GONE);
            }
            primaryTab.setLeftSelect();
        } else if (MODE_PICK.equals(defalutAddrKey)) {
            ll_pick_info.setVisibility(View.VISIBLE);
            ll_delivery_blank.setVisibility(View.GONE);
            ll_delivery_info.setVisibility(View.GONE);
            ll_stall_info.setVisibility(View.GONE);
            ll_community_address_container.setVisibility(View.GONE);
            setPickData();
            primaryTab.setCenterSelect();
        } else if (MODE_POINT_PICK.equals(defalutAddrKey)) {
            ll_pick_info.setVisibility(View.GONE);
            ll_delivery_blank.setVisibility(View.GONE);
            ll_delivery_info.setVisibility(View.GONE);
            ll_stall_info.setVisibility(View.GONE);
            ll_community_address_container.setVisibility(View.VISIBLE);
            setCommunityAddressData();
            primaryTab.setRightSelect();
        } else {
            ll_pick_info.setVisibility(View.GONE);
            ll_delivery_blank.setVisibility(View.GONE);
            ll_delivery_info.setVisibility(View.GONE);
            ll_community_address_container.setVisibility(View.GONE);
            ll_stall_info.setVisibility(View.VISIBLE);
            setStallAddressData();
            primaryTab.setFourSelect();
        }

    }

    private void setCommunityAddressData() {
        if (communityAddrBean != null) {
            tv_community_point.setText(communityAddrBean.community_address_name);
            tv_community_address.setText(communityAddrBean.community_address);
            // Name and phone are copied only when non-empty, so values typed earlier stay in
            // place. trueName and mobPhone decide whether selectCommunityAddress runs a lookup.
            if (!TextUtils.isEmpty(communityAddrBean.true_name)) {
                tv_receive_name.setText(communityAddrBean.true_name);
                trueName = communityAddrBean.true_name;
            }

            if (!TextUtils.isEmpty(communityAddrBean.mob_phone)) {
                tv_receive_mobile.setText(communityAddrBean.mob_phone);
                mobPhone = communityAddrBean.mob_phone;
            }
            if (!TextUtils.isEmpty(communityAddrBean.distance)) {
                tv_community_distance.setVisibility(View.VISIBLE);
                tv_community_distance.setText("距离" + communityAddrBean.distance);
            } else {
                tv_community_distance.setVisibility(View.GONE);
            }
            // The map button opens the point's coordinates; address_dimension holds the latitude
            // and address_longitude the longitude, and only an empty latitude is reported with a
            // toast.
            ll_view_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(communityAddrBean.address_dimension)) {
                        MapShowLocationActivity.startMapPage(mContext, Double.parseDouble(communityAddrBean.address_dimension),
                                Double.parseDouble(communityAddrBean.address_longitude),
                                communityAddrBean.community_address_name, communityAddrBean.community_address,
                                communityAddrBean.community_point_reciver_name, communityAddrBean.community_point_reciver_phone);
                    } else {
                        UiUtil.showToast(mContext, "地址经纬度为空");
                    }
                }
            });

            // The switch link appears only when more than one community point exists, and it
            // passes the current point id to the picker.
            if (communityAddrBean.community_count > 1) {
                tv_community_switch.setVisibility(View.VISIBLE);
                tv_community_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CommunityPointsActivity.class);
                        intent.putExtra("point_id", community_point_id);
                        startActivityForResult(intent, REQUEST_CODE_COMMUNITY_POINT);
                    }
                });
            } else {
                tv_community_switch.setVisibility(View.GONE);
            }

            // Both contact rows open the same editor with type 0.
            ll_receive_mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditContactPop(0);
                }
            });
            ll_receive_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditContactPop(0);
                }
            });
        }
    }

    private void showEditContactPop(int type) {
        String name, phone;
        // type 0 edits the community contact, 1 the platform pick contact and 2 the stall contact,
        // and the matching bean pre-fills the popup. Only type 0 contacts the server; types 1 and
        // 2 just update TextViews that commitOrder validates and confirmOrder sends.
        if (type == 0) {
            name = communityAddrBean.true_name;
            phone = communityAddrBean.mob_phone;
        } else if (type == 1) {
            name = dlypAddrBean.true_name;
            phone = dlypAddrBean.mob_phone;
        } else {
            name = stallAddrBean.true_name;
            phone = stallAddrBean.mob_phone;
        }
        mCommunityEditInfoPopup = new CommunityEditInfoPopup(mContext, name, phone);
        mCommunityEditInfoPopup.setCallback(new CommunityEditInfoPopup.Callback() {
            @Override
            public void onInputConfirm(String trueName, String midMobile) {
                if (type == 0) {
                    ConfirmOrderNewActivity.this.trueName = trueName;
                    ConfirmOrderNewActivity.this.mobPhone = midMobile;
                    loadCommunityAddressInfo();
                } else if (type == 1) {
                    tv_pick_name.setText(trueName);
                    tv_pick_phone.setText(midMobile);
                } else {
                    tv_name_stall.setText(trueName);
                    tv_mobile_stall.setText(midMobile);
                }
            }
        });
        XPopup.get(mContext).asCustom(mCommunityEditInfoPopup).show();
    }

    private void loadCommunityAddressInfo() {
        // Sends the point id with the new name and phone. The returned address and point ids
        // become the change ids that getData prefers, and the screen is reloaded. A missing data
        // object throws inside the try and is only logged.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("community_point_id", "" + community_point_id);
        map.put("true_name", trueName);
        map.put("mob_phone", mobPhone);
        NetUtil.get(mContext, "app/address/get-user-address-by-community", map).tag(mContext).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    final int code = jsonObject.optInt("code");
                    final String msg = jsonObject.optString("message");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        community_address_change_id = data.optInt("address_id");
                        community_point_change_id = data.optInt("community_point_id");
                        getData();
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
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }

    private void setStallAddressData() {
        if (stallAddrBean != null) {
            tv_stall_name.setText(stallAddrBean.store_name);
            tv_stall_address.setText(stallAddrBean.store_address);

            // Contact fields are filled from the response only while empty, so edits made through
            // the popup survive refreshes.
            if (TextUtils.isEmpty(tv_name_stall.getText().toString().trim())) {
                tv_name_stall.setText(stallAddrBean.true_name);
            }
            if (TextUtils.isEmpty(tv_mobile_stall.getText().toString().trim())) {
                tv_mobile_stall.setText(stallAddrBean.mob_phone);
            }
            ll_stall_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditContactPop(2);
                }
            });

            ll_stall_mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditContactPop(2);
                }
            });
        }
    }


    private void setPickData() {
        // Read on each render; it controls both the arrow here and whether startPickStationPage
        // opens the picker.
        dlyp_count = order.optInt("dlyp_count");

        if (dlypAddrBean != null) {
            tv_pick_point.setText(dlypAddrBean.address);
            // An empty area_info becomes "" so that "null" is not shown as a prefix; with
            // area_info "" and dlyp_address "Gate 3" the text is just "Gate 3".
            String areaInfo = TextUtils.isEmpty(dlypAddrBean.area_info) ? "" : dlypAddrBean.area_info;
            String dlyp_address = areaInfo + dlypAddrBean.dlyp_address;
            tv_pick_address.setText(dlyp_address);
            iv_pick_next.setVisibility(dlyp_count > 1 ? View.VISIBLE : View.GONE);

            if (TextUtils.isEmpty(tv_pick_name.getText().toString().trim())) {
                tv_pick_name.setText(dlypAddrBean.true_name);
            }
            if (TextUtils.isEmpty(tv_pick_phone.getText().toString().trim())) {
                // Falls back to tel_phone when mob_phone is empty, as setDeliveryData does.
                tv_pick_phone.setText(TextUtils.isEmpty(dlypAddrBean.mob_phone) ? dlypAddrBean.tel_phone : dlypAddrBean.mob_phone);
            }

            // Opens the station's coordinates in the map page; an empty latitude is reported
            // instead.
            ll_view_nav_pick_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(dlypAddrBean.address_dimension)) {
                        MapShowLocationActivity.startMapPage(mContext, Double.parseDouble(dlypAddrBean.address_dimension),
                                Double.parseDouble(dlypAddrBean.address_longitude), dlypAddrBean.address, dlypAddrBean.dlyp_address);
                    } else {
                        UiUtil.showToast(mContext, "地址经纬度为空");
                    }
                }
            });

            ll_pick_person_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditContactPop(1);
                }
            });

            ll_pick_person_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditContactPop(1);
                }
            });
        }
    }

    private void setDeliveryData() {
        if (deliveryAddrBean != null) {
            // Area and street are joined by a space; the contact line uses mob_phone, or tel_phone
            // when that is empty.
            tv_delivery_address.setText(deliveryAddrBean.area_info + " " + deliveryAddrBean.address);
            tv_name.setText(deliveryAddrBean.true_name + "  " + (TextUtils.isEmpty(deliveryAddrBean.mob_phone) ? deliveryAddrBean.tel_phone : deliveryAddrBean.mob_phone));
        }
    }

    private void setDeliveryTypeChange() {
        // Each tab applies the same rule. If no goods entry supports the mode, a toast is shown.
        // If only some do, ChangeDeliveryPop lets the user decide. If all do, the mode switches at
        // once. For example, 3 deliverable entries out of 5 opens the popup.
        primaryTab.setSelectListener(new PrimaryTab.SelectListener() {
            @Override
            public void onLeftSelect() {
                if (deliveryEnableNum == 0) {
                    UiUtil.showToast(mContext, "订单商品仅支持自提");
                } else if (deliveryEnableNum < goodsTotalNum) {
                    showChooseDeliveryPop(MODE_DELIVERY);
                } else {
                    doSelectDelivery();
                }
            }

            @Override
            public void onCenterSelect() {
                if (platPickEnableNum == 0) {
                    UiUtil.showToast(mContext, "订单商品不支持自提");
                } else if (platPickEnableNum < goodsTotalNum) {
                    showChooseDeliveryPop(MODE_PICK);
                } else {
                    doSelectPlatPick();
                }
            }

            @Override
            public void onRightSelect() {
                if (pointPickEnableNum == 0) {
                    UiUtil.showToast(mContext, "订单商品仅支持自提");
                } else if (pointPickEnableNum < goodsTotalNum) {
                    showChooseDeliveryPop(MODE_POINT_PICK);
                } else {
                    doSelectPointPick();
                }
            }

            @Override
            public void onFourSelect() {
                if (stallPickEnableNum == 0) {
                    UiUtil.showToast(mContext, "订单商品仅支持自提");
                } else if (stallPickEnableNum < goodsTotalNum) {
                    showChooseDeliveryPop(MODE_STALL);
                } else {
                    doStallPointPick();
                }
            }
        });
    }

    private void doSelectDelivery() {
        // Switching mode resets both discount ids to "0", so that the next response chooses
        // discounts for the new mode.
        mFullId = "0";
        mPacketId = "0";
        defalutAddrKey = MODE_DELIVERY;
        getData();
    }

    private void doSelectPlatPick() {
        mFullId = "0";
        mPacketId = "0";
        defalutAddrKey = MODE_PICK;
        getData();
    }

    private void doSelectPointPick() {
        mFullId = "0";
        mPacketId = "0";
        defalutAddrKey = MODE_POINT_PICK;
        //有定位就拉接口,没有就先定位
        if (lat > 0 && lng > 0) {
            getData();
        } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            getData();
        }
    }

    private void doStallPointPick() {
        // No discount ids are reset here, because getData sends "-1" for both in stall mode.
        defalutAddrKey = MODE_STALL;
        getData();
    }

    private void showChooseDeliveryPop(String deliveryKey) {
        ChangeDeliveryPop pop = new ChangeDeliveryPop(mContext, deliveryKey);
        pop.setSelectListener(new ChangeDeliveryPop.ChooseMethodListener() {
            @Override
            public void onSelect(String tag) {
                // Picking the mode that is already active does nothing. Any other tag resets the
                // discount ids and runs the matching switch.
                if (defalutAddrKey.equals(tag)) {
                    return;
                } else {
                    mFullId = "0";
                    mPacketId = "0";
                    if (MODE_PICK.equals(tag)) {
                        doSelectPlatPick();
                    } else if (MODE_DELIVERY.equals(tag)) {
                        doSelectDelivery();
                    } else if (MODE_STALL.equals(tag)) {
                        doStallPointPick();
                    } else if (MODE_POINT_PICK.equals(tag)) {
                        doSelectPointPick();
                    }
                }
            }
        });
        XPopup.get(mContext).asCustom(pop).show();
    }

    private void setDiscount(Discount discount) {
        // The red-packet row becomes clickable only when packets exist. The current mPacketId is
        // parsed as an integer, which requires it to hold a numeric string such as "0", "-1" or a
        // server id.
        if (discount.rpacket_list != null && discount.rpacket_list.size() > 0) {
            mHasPacket = true;
            constraintRedPacket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectPacketActivity.startActivity(ConfirmOrderNewActivity.this, discount.rpacket_list, Integer.parseInt(mPacketId));
                }
            });
        } else {
            mHasPacket = false;
        }
        // The full-reduction row is shown and made clickable only when rules exist; mHasPromotion
        // later decides how setNoPromotionReduction draws it.
        if (discount.full_reduction != null && discount.full_reduction.size() > 0) {
            constraintReduction.setVisibility(View.VISIBLE);
            mHasPromotion = true;
            constraintReductionRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectPromotionActivity.startActivity(ConfirmOrderNewActivity.this, discount.full_reduction, Integer.parseInt(mFullId));
                }
            });
        } else {
            constraintReduction.setVisibility(View.GONE);
            mHasPromotion = false;
        }
        // The summary info drives which discount is shown as applied, through setDiscountView.
        if (discount.info != null) {
            tv_reduction_hint.setText(discount.info.full_reduction_hint);
            setDiscountView(discount.info);
        }
    }


    private void setDiscountView(Discount.Info info) {
        switch (info.recommend_use) {
            //0 都不用  1 红包 2 满减 处理 推荐使用 优惠金额
            case 0:
                setNoRedPacket(info);
                setNoPromotionReduction(info);
                break;
            // Red packet recommended: its id is stored in mPacketId, so later refreshes and the
            // order submit send it, and the amount is shown as a deduction.
            case 1:
                setNoPromotionReduction(info);
                if (TextUtils.isEmpty(info.red_packet_label)) {
                    tv_more_red_packet.setVisibility(View.GONE);
                } else {
                    tv_more_red_packet.setVisibility(View.VISIBLE);
                    tv_more_red_packet.setText(info.red_packet_label);
                }
                if (!TextUtils.isEmpty(info.red_packet_optimalchoice_label)) {
                    tv_most_red_packet_tips.setVisibility(View.VISIBLE);
                    tv_most_red_packet_tips.setText(info.red_packet_optimalchoice_label);
                } else {
                    tv_most_red_packet_tips.setVisibility(View.GONE);
                }
                tv_red_packet.setVisibility(View.VISIBLE);
                mPacketId = String.valueOf(info.rpacket_id);
                tv_red_packet.setText(String.format("-¥%s", info.discount_amount));
                break;
            // Full reduction recommended: for example rule id 7 with discount_amount "10" sets
            // mFullId to "7" and shows "-¥10".
            case 2:
                setNoRedPacket(info);
                constraintReduction.setVisibility(View.VISIBLE);
                tv_reduction_label.setVisibility(View.VISIBLE);
                tv_reduction_label_right.setVisibility(View.GONE);
                tv_reduction.setVisibility(View.VISIBLE);
                tv_reduction_label.setText(info.full_reduction_label);
                mFullId = String.valueOf(info.activity_full_reduction_rule_id);
                tv_reduction.setText(String.format("-¥%s", info.discount_amount));
                break;
            default:
                break;
        }

    }

    private void setNoRedPacket(Discount.Info info) {
        tv_most_red_packet_tips.setVisibility(View.GONE);
        // When packets exist and the info carries a packet id, only the label is shown. Otherwise
        // the amount view is emptied and the label appears as its hint.
        if (mHasPacket && info.rpacket_id > 0) {
            if (TextUtils.isEmpty(info.red_packet_label)) {
                tv_more_red_packet.setVisibility(View.GONE);
            } else {
                tv_more_red_packet.setVisibility(View.VISIBLE);
                tv_more_red_packet.setText(info.red_packet_label);
            }
            tv_red_packet.setVisibility(View.GONE);
        } else {
            tv_more_red_packet.setVisibility(View.GONE);
            tv_red_packet.setVisibility(View.VISIBLE);
            tv_red_packet.setText("");
            tv_red_packet.setHint(info.red_packet_label);
        }
    }

    private void setNoPromotionReduction(Discount.Info info) {
        // A rule id above zero shows the label on the right with no amount; without one, the
        // amount view is emptied and the label becomes its hint.
        if (mHasPromotion) {
            constraintReduction.setVisibility(View.VISIBLE);
            if (info.activity_full_reduction_rule_id > 0) {
                tv_reduction_label.setVisibility(View.GONE);
                tv_reduction_label_right.setVisibility(View.VISIBLE);
                tv_reduction_label_right.setText(info.full_reduction_label);
                tv_reduction.setVisibility(View.GONE);
            } else {
                tv_reduction_label.setVisibility(View.GONE);
                tv_reduction_label_right.setVisibility(View.GONE);
                tv_reduction.setVisibility(View.VISIBLE);
                tv_reduction.setText("");
                tv_reduction.setHint(info.full_reduction_label);
            }
        } else {
            constraintReduction.setVisibility(View.GONE);
        }
    }

    private void setPayment() {
        String paymentCode = order.optString("default_payment_code");
        String paymentListJson = order.optString("payment_list");
        Gson gson = new Gson();
        // payment_list is parsed with Gson. The user's current choice, null before any choice, is
        // passed together with the server default.
        List<PayMethodBean> list = gson.fromJson(paymentListJson, new TypeToken<ArrayList<PayMethodBean>>() {
        }.getType());
        choosePayMethodModuleView.setChoosePayMethodListener(new ChoosePayMethodModuleView.OnChoosePayMethodListener() {
            @Override
            public void onChooseMethod(String code, String name) {
                // The chosen code is what commitOrder requires and confirmOrder sends, and the
                // bottom bar mirrors it.
                payment_code = code;
                setBottomPayMethod(code, name);
            }
        });
        choosePayMethodModuleView.setData(list, payment_code, paymentCode);
    }


    /**
     * 底部默认支付方式设置
     *
     * @param paymentCode
     * @param paymentName
     */
    private void setBottomPayMethod(String paymentCode, String paymentName) {
        if (TextUtils.isEmpty(paymentCode)) {
            tv_bottom_pay_method.setText("");
            tv_bottom_pay_method.setHint("请选择支付方式");
        } else {
            tv_bottom_pay_method.setText(paymentName);
        }
    }


    private void setGoldCoinPay() {
        predeposit = order.optJSONObject("predeposit");
        // The switch appears only when the member has a pay password. Otherwise the label is set
        // to the exact prompt text that setGoldPayPwd compares against to offer password setup.
        if (predeposit != null && predeposit.optBoolean("member_paypwd")) {
            balance_switch.setVisibility(View.VISIBLE);
            // pd_amount defaults to "0.00"; a zero balance shows a no-balance label instead of the
            // amount.
            if (Double.parseDouble(predeposit.optString("pd_amount", "0.00")) == 0) {
                balance_tv.setText("(暂无可用)");
            } else {
                String pdAmountString = "(余额¥" + predeposit.optString("pd_amount") + ")";
                balance_tv.setText(pdAmountString);
            }
        } else {
            balance_tv.setText("请先设置支付密码金币支付");
            balance_switch.setVisibility(View.GONE);
        }

        balance_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance is checked again on each tap; with zero coins the switch is
                // unchecked at once. Otherwise is_use_pd follows the switch, and the data reloads
                // so the totals include the coins.
                if (Double.parseDouble(predeposit.optString("pd_amount", "0.00")) == 0) {
                    balance_switch.setChecked(false);
                    UiUtil.showToast(mContext, "金币为0，不能使用");
                } else {
                    if (balance_switch.isChecked()) {
                        is_use_pd = "1";
                        UiUtil.showToast(mContext, "您选择了金币支付");
                    } else {
                        is_use_pd = "0";
                        UiUtil.showToast(mContext, "您放弃了金币支付");
                    }
                    getData();
                }
            }
        });
    }

    private void setDiscountAndRedPocket() {
        //1、红包 2、满减优惠
        if (order.has("discount_list")) {
            String discountData = order.optString("discount_list");
            mDiscount = new Gson().fromJson(discountData, Discount.class);
            setDiscount(mDiscount);
        }
    }

    private void setShipCouponModule() {
        // All three self-pick modes hide the coupon offer, so it appears only in delivery mode.
        if (MODE_PICK.equals(defalutAddrKey) || MODE_POINT_PICK.equals(defalutAddrKey) || MODE_STALL.equals(defalutAddrKey)) {
            //自提不需要购买运费券
            shippingCouponSellModule.setVisibility(View.GONE);
            return;
        }
        String noticeString = order.optString("buy_shipping_coupon_notice");
        ShipCouponSellBean shipCouponSellBean = new Gson().fromJson(noticeString, ShipCouponSellBean.class);
        if (shipCouponSellBean != null) {         //购买运费券
            shippingCouponSellModule.setVisibility(View.VISIBLE);
            shippingCouponSellModule.setData(shipCouponSellBean);
            shippingCouponSellModule.setListener(new ShippingCouponView.BuyClickListener() {
                @Override
                public void onBuyCoupon(String id) {
                    shipping_coupon_template_id = id;
                    TrackUtil.buyCouponClickEvent(mContext, tv_title.getText().toString().trim());
                    payWhat = 2;
                    showPayWindow();
                }
            });
        } else {
            shippingCouponSellModule.setVisibility(View.GONE);
        }
    }

    private void setGoodsInfo() {
        // The goods groups are parsed with Gson, and a missing store_goods_list throws into
        // setData's catch. A new adapter gets the current mode, notice and remark cache each time.
        community_shipping_notice = order.optString("community_shipping_notice");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ConfirmOrderItemNewBean>>() {
        }.getType();
        store_goods_list = order.optJSONArray("store_goods_list");
        mList = gson.fromJson(store_goods_list.toString(), type);
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConfirmOrderFirstAdapter(defalutAddrKey, community_shipping_notice, remarkCacheMap);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.constraint_coupon) {
                    //shipping_coupon
                    selectShippingCoupon(position);
                } else if (id == R.id.iv_shipping_qa) {
                    //shipping_rule
                    startShippingRule(ConfirmOrderNewActivity.this.adapter, position);
                } else if (id == R.id.tv_mark) {
                    // Remembers which remark view and position were tapped, so that the
                    // REQUEST_ADD_REMARK result can update that view and the cache.
                    tvRemark = (TextView) view;
                    remarkPosition = position;
                    Intent intent = new Intent(mContext, AddOrderCommentActivity.class);
                    String remark = tvRemark.getText().toString().trim();
                    intent.putExtra("remark", remark);
                    startActivityForResult(intent, REQUEST_ADD_REMARK);

                }
            }
        });
        rv_goods.setAdapter(adapter);
        adapter.setNewData(mList);
        // Recomputed after the list changes so that the tab handlers compare against this
        // response's goods.
        setPerDeliveryGoodsNum();
    }

    private void startShippingRule(ConfirmOrderFirstAdapter adapter, int position) {
        // Uses the group's shipping_data rule URL; a group without shipping data opens nothing.
        ConfirmOrderItemNewBean items = adapter.getData().get(position);
        ShippingData data = items.info.shipping_data;
        if (data == null) return;
        Intent intent = NetUtil.getIntentWithUrl(mContext, data.shipping_rule_url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void selectShippingCoupon(int position) {
        // Sets payWhat to 2 and remembers the group index that refreshDataByShipCouponChange will
        // update.
        payWhat = 2;
        mChoosePos = position;
        ConfirmOrderItemNewBean items = adapter.getData().get(position);
        Intent intent = new Intent(mContext, SelectShipCouponActivity.class);
        intent.putParcelableArrayListExtra("list", items.shipping_coupon_list);
        startActivityForResult(intent, REQUEST_CODE_SHIP_COUPONS);
    }

    //计算每种配送方式能支持的商品数量
    private void setPerDeliveryGoodsNum() {
        // Counts goods entries, not quantities. For example, two groups with 2 and 3 entries, 4 of
        // them deliverable, give goodsTotalNum 5 and deliveryEnableNum 4, so the delivery tab
        // opens the popup.
        deliveryEnableNum = 0;
        platPickEnableNum = 0;
        pointPickEnableNum = 0;
        stallPickEnableNum = 0;
        goodsTotalNum = 0;
        for (ConfirmOrderItemNewBean itemBean : mList) {
            for (ConfirmOrderItemNewBean.ShopGroupBean shopGroupBean : itemBean.list) {
                goodsTotalNum += shopGroupBean.goods_list.size();
                for (ConfirmOrderItemNewBean.ShopGroupBean.GoodsListBean goodsListBean : shopGroupBean.goods_list) {
                    if (goodsListBean.is_logistics == 1) {
                        deliveryEnableNum++;
                    }
                    if (goodsListBean.is_dlyp == 1) {
                        platPickEnableNum++;
                    }
                    if (goodsListBean.is_community == 1) {
                        pointPickEnableNum++;
                    }
                    if (goodsListBean.is_store_dlyp == 1) {
                        stallPickEnableNum++;
                    }
                }
            }
        }
    }


    private void initView() {
        // Sets up the coin switch styling and title, hides the text menu, and lets a tap outside
        // the blur menu advance the fork view.
        balance_switch.setThumbResource(R.drawable.switch_thumb);
        balance_switch.setTrackResource(R.drawable.switch_track);
        tv_title.setText("确认订单");
        tv_menu.setVisibility(View.GONE);
        menuForkView.setVisibility(View.VISIBLE);
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                menuForkView.goToNext();
            }
        });
    }

    /**
     * Butter Knife binds these ids to one handler; each id must be listed both here and in the
     * switch.
     */
    @OnClick({R.id.iv_back, R.id.constraint_anchor_point, R.id.balance_tv, R.id.tv_reload, R.id.confirm_order_tv,
            R.id.ll_right, R.id.ll_delivery_info, R.id.ll_delivery_blank, R.id.iv_pick_next, R.id.tv_pick_address, R.id.ll_discount_introduce})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.constraint_anchor_point:
                scrollToBottom();
                break;
            case R.id.balance_tv:
                setGoldPayPwd();
                break;

            case R.id.tv_reload:
                getData();
                break;
            case R.id.confirm_order_tv:
                commitOrder();
                break;
            case R.id.ll_right:
                navPageIndex();
                break;
            case R.id.ll_delivery_info:
                startSelectDeliveryAddressPage();
                break;
            case R.id.ll_delivery_blank:
                startAddEditAddrPage();
                break;
            case R.id.iv_pick_next:
            case R.id.tv_pick_address:
                startPickStationPage();
                break;
            case R.id.ll_discount_introduce:
                showDiscountPop();
                break;

            default:
                break;
        }
    }

    private void showDiscountPop() {
        // The arrow turns from 0 to 180 degrees when the popup opens and back when it closes. The
        // entry stays disabled while the popup shows, so a second popup cannot stack.
        if (totalAmountBean == null)
            return;
        AnimateUtil.startRotate(iv_discount_arrow, 500, 0, 180);
        discountPop = new DiscountDetailPopup(mContext, totalAmountBean, defalutAddrKey);
        discountPop.setDismissListener(new DiscountDetailPopup.OnAfterDismissListener() {
            @Override
            public void onDismiss() {
                AnimateUtil.startRotate(iv_discount_arrow, 500, 180, 0);
            }
        });
        XPopup.get(mContext)
                .asCustom(discountPop)
                .atView(ll_bottom_confirm)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onShow() {
                        ll_discount_introduce.setEnabled(false);
                    }

                    @Override
                    public void onDismiss() {
                        ll_discount_introduce.setEnabled(true);
                    }
                }).show();
    }

    private void scrollToBottom() {
        // Scrolls to the end and hides the anchor right away instead of waiting for the scroll
        // listener.
        scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);//滚动到底部
        constraint_anchor_point.setVisibility(View.GONE);
    }

    private void setGoldPayPwd() {
        // Acts only when the label holds the prompt text set in setGoldCoinPay. The first button
        // only closes, and the second opens the password screen, whose result may trigger a
        // reload.
        if (TextUtils.equals(balance_tv.getText(), "请先设置支付密码金币支付")) {
            String[] text = new String[]{"取消", "确认"};
            View.OnClickListener[] listeners = {new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ChangePayPasswordActivity.class);
                    startActivityForResult(intent, REQUEST_MODIFY_GOLD_PAYPWD);
                }
            }};
            UiUtil.showButtonMessage(mContext, "提示", "是否前往设置金币支付密码？", null, new int[]{1, 1}, text, listeners);
        }
    }

    private void commitOrder() {
        // Checks run in a fixed order: location fields first, with a scroll to the top; then
        // payment method, with a scroll to the bottom; then the unused-coupon prompt; and finally
        // the password step. The first failure stops the submit.
        if (order != null) {
            if (MODE_DELIVERY.equals(defalutAddrKey) && address_id == -1) {
                UiUtil.showToast(this, "请选择收货地址");
                scrollView.smoothScrollTo(0, 0);
                return;
            }

            if (MODE_POINT_PICK.equals(defalutAddrKey)) {
                // Community pickup needs a point id, a name, a phone and an address id; the last
                // can be missing when the response carried no address.
                if (community_point_id <= 0) {
                    UiUtil.showToast(this, "请选择自提站点");
                    scrollView.smoothScrollTo(0, 0);
                    return;
                }
                if (tv_receive_name.getText().toString().trim().length() == 0) {
                    UiUtil.showToast(this, "请填写提货人姓名");
                    scrollView.smoothScrollTo(0, 0);
                    return;
                }
                if (tv_receive_mobile.getText().toString().trim().length() == 0) {
                    UiUtil.showToast(this, "请填写手机号");
                    scrollView.smoothScrollTo(0, 0);
                    return;
                }
                if (community_address_id <= 0) {
                    UiUtil.showToast(this, "自提站点地址有误，请重新进入页面");
                    scrollView.smoothScrollTo(0, 0);
                    return;
                }
            }

            if (MODE_PICK.equals(defalutAddrKey)) {
                if (dlyp_id <= 0) {
                    UiUtil.showToast(this, "请选择自提地址");
                    scrollView.smoothScrollTo(0, 0);
                    return;
                }
                if (tv_pick_name.getText().toString().trim().length() == 0) {
                    UiUtil.showToast(this, "请填写提货人姓名");
                    scrollView.smoothScrollTo(0, 0);
                    return;
                }
                if (tv_pick_phone.getText().toString().trim().length() == 0) {
                    UiUtil.showToast(this, "请填写手机号");
                    scrollView.smoothScrollTo(0, 0);
                    return;
                }
            }

            if (MODE_STALL.equals(defalutAddrKey)) {
                if (tv_name_stall.getText().toString().trim().length() == 0) {
                    UiUtil.showToast(this, "请填写提货人姓名");
                    scrollView.smoothScrollTo(0, 0);
                    return;
                }
                if (tv_mobile_stall.getText().toString().trim().length() == 0) {
                    UiUtil.showToast(this, "请填写手机号");
                    scrollView.smoothScrollTo(0, 0);
                    return;
                }
            }


            if (TextUtils.isEmpty(payment_code)) {
                UiUtil.showToast(this, "请选择付款方式");
                scrollToBottom();
                return;
            }

            // In delivery mode an unused available coupon triggers a prompt that can scroll to
            // that group instead of submitting.
            if (MODE_DELIVERY.equals(defalutAddrKey)) {
                int bottom = hasNotUseShipCoupon();
                if (bottom != MAX_UNABLE) {
                    showUseCouponTipDialog(bottom);
                    return;
                }
            }

            // Coins need the pay password except in stall mode; the password popup fills paramz
            // before confirmOrder.
            if (balance_switch.isChecked() && !MODE_STALL.equals(defalutAddrKey)) {
                showInputPasswordWindow();
            } else {
                paramz.clear();
                confirmOrder();
            }
        }
    }

    private void showUseCouponTipDialog(final int scrollY) {
        View.OnClickListener onClickCancle = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second button scrolls to the offset that hasNotUseShipCoupon computed for
                // the group.
                scrollView.smoothScrollTo(0, scrollY);
            }
        };
        View.OnClickListener onClickOK = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否需要输入密码
                if (balance_switch.isChecked() && !MODE_STALL.equals(defalutAddrKey)) {
                    showInputPasswordWindow();
                } else {
                    paramz.clear();
                    confirmOrder();
                }
            }
        };

        // Listeners and labels pair by index: the first continues the submit, and the second
        // scrolls to the coupon.
        View.OnClickListener[] listeners = new View.OnClickListener[]{onClickOK, onClickCancle};
        String[] strings = new String[]{"继续提交", "去使用"};
        UiUtil.showButtonMessage(mContext, "提示", "您有运费券可用，是否立即使用？？",
                null, null, strings, listeners);

    }

    private int hasNotUseShipCoupon() {
        for (int i = 0; i < mList.size(); i++) {
            // A group counts as unused when it has coupons, none is chosen (id 0) and its
            // shipping_amount is above zero. A non-numeric amount throws here.
            if (mList.get(i).shipping_coupon_list != null && !mList.get(i).shipping_coupon_list.isEmpty() &&
                    mList.get(i).shipping_coupon_id == 0 && Double.parseDouble(mList.get(i).shipping_amount) > 0) {
                View itemView = adapter.getViewByPosition(rv_goods, i, R.id.ll_order_goods);
                if (itemView != null) {
                    // The offset brings the group's bottom to the viewport's bottom edge. For
                    // example, an item bottom of 900 with the list at 300 gives 1200; with a 1000
                    // px viewport the result is 200. If the overshoot is negative, the raw 1200 is
                    // returned. Groups whose view is not available are skipped.
                    int height = itemView.getBottom() + rv_goods.getTop();
                    int screenOut = height - scrollView.getHeight();
                    return screenOut >= 0 ? screenOut : height;
                }
            }
        }
        return MAX_UNABLE;
    }

    private void navPageIndex() {
        // Shows or hides the blur menu according to the fork view's status, then advances the fork
        // view.
        if (menuForkView.getStatus() == 3) {
            menuBlurView.hideBlurMenu();
        } else if (menuForkView.getStatus() == 4) {
            menuBlurView.showBlurMenu();
        }
        menuForkView.goToNext();
    }

    private void startPickStationPage() {
        // With one station or none, tapping the arrow or address does nothing.
        if (dlyp_count > 1) {
            Intent intent = new Intent(mContext, SelectPickStationActivity.class);
            intent.putExtra("dlyp_id", dlyp_id);
            startActivityForResult(intent, REQUEST_CODE_PICK_STATION);
        }
    }

    private void startSelectDeliveryAddressPage() {
        Intent intent = new Intent(this, OrderAddressActivity.class);
        intent.putExtra("from", "order");
        // The row is visible only when deliveryAddrBean holds an address, and its id is passed to
        // the address list.
        intent.putExtra("address_id", deliveryAddrBean.address_id);
        startActivityForResult(intent, REQUEST_SELECT_CODE);
    }

    private void startAddEditAddrPage() {
        Intent intent = new Intent(this, AddAndEditAddressActivity.class);
        intent.putExtra("from", "orderconfirm");
        intent.putExtra("add", "add");
        startActivityForResult(intent, REQUEST_ADD_CODE);
    }

    private void showInputPasswordWindow() {
        payPwdPopup = new PayPwdPopup(mContext);
        payPwdPopup.setCallback(new PayPwdPopup.Callback() {
            @Override
            public void onPushComment(String pwd) {
                // The map is cleared before the password is added, because confirmOrder only
                // appends.
                paramz.clear();
                paramz.put("paypwd", pwd);
                confirmOrder();
            }
        });
        XPopup.get(mContext).asCustom(payPwdPopup).autoOpenSoftInput(true).show();
    }

    private void confirmOrder() {
        // The submit button stays disabled until the request returns. payWhat is set to 1 first,
        // so that a payment started from the response is treated as a goods order.
        setConfirmOrderAnalyse();
        confirm_order_tv.setEnabled(false);
        payWhat = 1;
        UiUtil.showLoading(this);
        JSONArray jsonArray = null;
        JSONArray result = null;
        try {
            // Remarks are added only when at least the array was built; serialising errors are
            // logged and the order is still sent.
            result = parseJsonArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result != null) {
            paramz.put("pay_message", result.toString());
        }
        // Each mode sends its own location fields: the address and coupons for delivery, the
        // station and contact for platform pickup, the address for a community point, and the flag
        // and contact for a stall.
        if (MODE_DELIVERY.equals(defalutAddrKey)) {
            paramz.put("address_id", "" + address_id);
            try {
                jsonArray = parseShipCouponJson();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray != null) {
                paramz.put("shipping_coupon_json", jsonArray.toString());
            }
        } else if (MODE_PICK.equals(defalutAddrKey)) {
            paramz.put("dlyp_id", "" + dlyp_id);
            paramz.put("true_name", tv_pick_name.getText().toString().trim());
            paramz.put("mob_phone", tv_pick_phone.getText().toString().trim());
        } else if (MODE_POINT_PICK.equals(defalutAddrKey)) {
            paramz.put("address_id", "" + community_address_id);
        } else if (MODE_STALL.equals(defalutAddrKey)) {
            paramz.put("is_talls", "1");
            paramz.put("true_name", tv_name_stall.getText().toString().trim());
            paramz.put("mob_phone", tv_mobile_stall.getText().toString().trim());
        }
        // The hash comes from the last pre_buy response, so the submit matches what was shown.
        paramz.put("hash", order.optString("hash"));
        paramz.put("payment_code", payment_code);
        paramz.put("rpacket_id", MODE_STALL.equals(defalutAddrKey) ? "-1" : mPacketId);
        paramz.put("activity_full_reduction_rule_id", MODE_STALL.equals(defalutAddrKey) ? "-1" : mFullId);

        if (fromCart) {
            paramz.put("cart_id", cart_id);
            paramz.put("if_cart", "1");
        } else {
            paramz.put("goods_id", "" + goods_id);
            paramz.put("goods_num", "" + goods_num);
            paramz.put("if_cart", "0");
        }
        // Kept so that syncPayResult knows which method paid, including after recreation.
        payCode = paramz.get("payment_code");

        NetUtil.postNew(mContext, "app/buy/buy", paramz).execute(new NetStringCallback(mContext) {

            @Override
            public void onSuccess(String simulate, Call call, Response response, boolean b) {
                // Success does not hide the loading here; pay hides it on the error paths, and
                // PayGoodsWindowUtil takes over on success.
                confirm_order_tv.setEnabled(true);
                pay(simulate);
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                confirm_order_tv.setEnabled(true);
            }
        });

    }

    private void setConfirmOrderAnalyse() {
        HashMap<String, Object> pageMap = new HashMap<>();
        pageMap.put("pre_page", pre_page);
        TrackUtil.onEventOne(mContext, "click_submit_orders", pageMap);
    }

    private JSONArray parseJsonArray() throws JSONException {
        // Reads remark text from the views on screen; positions without an available view
        // contribute nothing. Each non-empty remark is sent with its group's delivery date and
        // warehouse id and also saved to history.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            TextView textView = (TextView) adapter.getViewByPosition(rv_goods, i, R.id.tv_mark);
            if (textView != null) {
                String editRemark = textView.getText().toString().trim();
                if (!TextUtils.isEmpty(editRemark)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("remark", editRemark);
                    jsonObject.put("delivery_date", mList.get(i).info.delivery_date);
                    jsonObject.put("warehouse_id", mList.get(i).info.warehouse_id);
                    jsonArray.put(jsonArray.length(), jsonObject);
                    saveRemark(editRemark);
                }
            }
        }
        return jsonArray;
    }

    private void saveRemark(String keyWord) {
        // Stores the text with the current time and uses keyWord as the match condition, so
        // repeating the same remark updates that record.
        OrderRemarkBean orderRemarkBean = new OrderRemarkBean();
        orderRemarkBean.keyWord = keyWord;
        orderRemarkBean.date = new Date();
        orderRemarkBean.saveOrUpdate("keyWord=?", keyWord);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless they are RESULT_OK with data.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_SELECT_CODE:
                    deliveryAddrBean = (DeliveryAddrBean) data.getSerializableExtra("address");
                    address_id = deliveryAddrBean.address_id;
                    getData();
                    break;
                case REQUEST_ADD_CODE:
                    // The new address id comes as an int extra. Clearing the bean makes
                    // setAddressUi parse the next response's delivery object, which also resets
                    // address_id.
                    address_id = data.getIntExtra("address", -1);
                    deliveryAddrBean = null;
                    getData();
                    break;
                case REQUEST_MODIFY_GOLD_PAYPWD:
                    // Reloads unless the screen explicitly reports isRefresh false.
                    boolean isRe = data.getBooleanExtra("isRefresh", true);
                    if (isRe) {
                        getData();
                    }
                    break;
                case REQUEST_CODE_RED_PACKET:
                    redPacketRet(data);
                    break;
                case REQUEST_CODE_PROMOTION:
                    promotionRet(data);
                    break;
                case REQUEST_CODE_PICK_STATION:
                    // The chosen station replaces the bean, so setAddressUi does not overwrite it
                    // on the next response.
                    dlypAddrBean = (DeliveryAddrBean) data.getSerializableExtra("address");
                    dlyp_id = dlypAddrBean.dlyp_id;
                    dlyp_address_id = "" + dlypAddrBean.address_id;
                    getData();
                    break;
                case REQUEST_CODE_SHIP_COUPONS:
                    refreshDataByShipCouponChange(data);
                    break;
                case REQUEST_CODE_COMMUNITY_POINT:
                    selectCommunityAddress(data);
                    break;
                case REQUEST_ADD_REMARK:
                    if (tvRemark != null) {
                        String remark = data.getStringExtra("remark");
                        // The remark is cached by group position so that a rebuilt adapter can
                        // show it again.
                        remarkCacheMap.put(remarkPosition, remark);
                        tvRemark.setText(remark);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private void selectCommunityAddress(Intent data) {
        // If both a contact name and phone are known, the new point is looked up with them to get
        // an address id. Otherwise the point is marked as changed so that getData sends it.
        community_point_id = data.getIntExtra("point_id", 0);
        if (!TextUtils.isEmpty(trueName) && !TextUtils.isEmpty(mobPhone)) {
            loadCommunityAddressInfo();
        } else {
            community_point_change_id = community_point_id;
            getData();
        }
    }

    private void promotionRet(Intent data) {
        // Full reduction and red packet exclude each other: choosing one sends "-1" for the other,
        // and declining sends "-1" for both.
        if (data.getBooleanExtra("use", false)) {
            mFullId = data.getStringExtra("full_id");
            mPacketId = "-1";
        } else {
            mFullId = "-1";
            mPacketId = "-1";
        }
        getData();
    }

    private void redPacketRet(Intent data) {
        if (data.getBooleanExtra("use", false)) {
            mPacketId = data.getStringExtra("packet_id");
            mFullId = "-1";
        } else {
            mPacketId = "-1";
            mFullId = "-1";
        }
        getData();
    }

    private void refreshDataByShipCouponChange(Intent data) {
        // An id of 0 means no coupon was chosen. The list entry is changed in place, and the
        // reload serialises it because the address has not changed.
        int couponId = data.getIntExtra("shipping_coupon_id", 0);
        mList.get(mChoosePos).shipping_coupon_id = couponId;
        getData();
    }

    private JSONArray parseShipCouponJson() throws JSONException {
        // One entry per goods group, including groups with coupon id 0, so the server receives a
        // choice for every group.
        JSONArray couponArray = new JSONArray();
        if (mList != null) {
            for (ConfirmOrderItemNewBean item : mList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("delivery_date", item.info.delivery_date);
                jsonObject.put("delivery_batch", item.info.delivery_batch);
                jsonObject.put("warehouse_id", item.info.warehouse_id);
                jsonObject.put("shipping_coupon_id", item.shipping_coupon_id);
                couponArray.put(couponArray.length(), jsonObject);
            }
        }
        return couponArray;
    }


    private void showPayWindow() {
        // Fetches the methods available for a coupon purchase first, then shows the chooser.
        UiUtil.showLoading(mContext);
        PayCouponWindowUtil.loadPayMethod(mContext, new PayCouponWindowUtil.OnPayMethodListener() {
            @Override
            public void onGotPayMethodList(List<PayMethodBean> list) {
                UiUtil.hideLoading(mContext);
                mPaymentList = list;
                popPayWindow();
            }
        });
    }


    private void popPayWindow() {
        // Does nothing while an earlier chooser is still open.
        if (mPayMethodPop != null && mPayMethodPop.popupStatus != PopupStatus.Dismiss) {
            return;
        }
        mPayMethodPop = new PayMethodChoosePopup(mContext, mPaymentList);
        mPayMethodPop.setListener(new PayMethodChoosePopup.OnSelectListener() {
            @Override
            public void confirm(String code) {
                payCode = code;
                TrackUtil.pullUpPayEvent(mContext, tv_title.getText().toString().trim());
                loadPayParams(code);
            }
        });
        XPopup.get(mContext).asCustom(mPayMethodPop).show();
    }

    private void loadPayParams(String code) {
        // Requires the template id set by the coupon module. The purchase is for quantity 1, and
        // the returned pay serial and code go to PayCouponWindowUtil.
        if (TextUtils.isEmpty(shipping_coupon_template_id)) {
            UiUtil.showToast(mContext, "请确认要购买的运费券是否存在");
            return;
        }
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }

        UiUtil.showLoading(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("goods_num", "1");
        map.put("shipping_coupon_template_id", shipping_coupon_template_id);
        map.put("payment_code", code);
        map.put("refer", "2");
        NetUtil.post(mContext, "app/shipping-coupon/buy", map).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("code");
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        String pay_sn = data.optString("pay_sn");
                        // The serial is stored so that a recreated activity can restore it;
                        // payCode was already set when the method was confirmed.
                        paySn = pay_sn;
                        String payment_code = data.optString("payment_code");
                        PayCouponWindowUtil.pay(mContext, payment_code, pay_sn);
                    } else {
                        UiUtil.showToast(mContext, obj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes, cancels the requests tagged with this context, and stops any location
        // updates so that no callback reloads after destruction.
        EventBus.getDefault().unregister(this);
        NetUtil.cancelTag(mContext);
        super.onDestroy();
        stopLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginSession) {
        // A login that yields a session reloads the order, because prices and discounts depend on
        // the member.
        if (loginSession.getSession() != null) {
            getData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handles only a return from a payment flagged by PayUtil.isPaying, and clears the flag
        // first. Goods payments with a serial are synced; coupon purchases just reload.
        if (PayUtil.isPaying) {
            PayUtil.isPaying = false;
            if (payWhat == 1) {
                if (!TextUtils.isEmpty(paySn)) {
                    syncPayResult(0);
                } else {
                    startActivity();
                }
            } else {
                getData();
            }
        }
    }

    private void syncPayResult(int defaultSuccess) {
        Map<String, String> paramz = new HashMap<>();
        paramz.put("pay_sn", paySn);
        int payType = PayUtil.choosePayType(payCode);
        // The three codes with defaultSuccess 1 go straight to the orders page after a delay.
        // Other codes are checked with the server: success opens the orders page at once, and
        // failure opens it after the delay. With defaultSuccess 0 none of these branches runs for
        // those three codes.
        if (("alipay".equals(payCode) || "wxpay".equals(payCode) || "icbc_ali".equals(payCode)) && defaultSuccess == 1) {
            startActivity();
        } else if (!"alipay".equals(payCode) && !"icbc_ali".equals(payCode) && !"wxpay".equals(payCode)) {
            SyncPayResultUtil.syncPayResultNew(mContext, paramz, payType, new SyncPayResultUtil.OnSyncPayResultListener() {
                @Override
                public void onSuccess() {
                    startAllOrderActivity();
                }

                @Override
                public void onFailed(int reason, String error) {
                    startActivity();
                }
            });
        }

    }

    /**
     * 保存地址ID、支付SN码、支付方式代码、支付转态
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only what is needed to resume a payment; getDataMayFromSave acts on it only when
        // ORDER_SN is non-empty.
        outState.putString(ORDER_SN, paySn);
        outState.putInt(ORDER_ADDR_ID, address_id);
        outState.putInt(PAY_WHAT, payWhat);
        outState.putString(PAY_METHOD_CODE, payCode);
        outState.putString(ORDER_DELIVERY_TYPE, defalutAddrKey);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void pay(String simulate) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(simulate);
            // Code 200 saves the returned address id and pay serial, stores the address id, posts
            // a ConfirmOrderEvent and hands data to the pay utility. Code 9000 offers the invoice
            // dialog, and any other code shows the message. A missing code or message throws and
            // is logged.
            int code = obj.getInt("code");
            if (code == 200) {
                JSONObject data = obj.optJSONObject("data");
                String payment_code = data.optString("payment_code");
                address_id = data.optInt("address_id");
                paySn = data.optString("pay_sn");
                // 保存当前地址ID
                CartUtil.saveAddressId(mContext, address_id);
                EventBus.getDefault().post(new ConfirmOrderEvent(true));
                // 处理支付
                PayGoodsWindowUtil.handlePayParam(mContext, data);
            } else if (code == 9000) {
                UiUtil.hideLoading(mContext);
                String tips = obj.getString("message");
                showNavPayDialog(tips);
            } else {
                UiUtil.hideLoading(mContext);
                String msg = obj.getString("message");
                UiUtil.showToast(mContext, msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            UiUtil.hideLoading(mContext);
        }
    }

    private void handleOffLinePayResult(String paySn, double amount) {
        // Goes to the orders page after the delay.
        startActivity();
    }

    /**
     * @param payGoodsServerResultEvent 支付结果。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlePayResult(PayGoodsServerResultEvent payGoodsServerResultEvent) {
        // Reacts only when the top activity has this class's simple name, so another screen's
        // payment does not move this one. Result 1 opens orders at once; every other result opens
        // them after the delay.
        if (SolvezaCxyApplication.get().topActivity.getClass().getSimpleName().equals(getClass().getSimpleName())) {
            if (payGoodsServerResultEvent.result == 1) {
                //支付成功
                startAllOrderActivity();
            } else if (payGoodsServerResultEvent.result == -1) {
                startActivity();
            } else if (payGoodsServerResultEvent.result == 2) {
                handleOffLinePayResult(payGoodsServerResultEvent.pay_sn, payGoodsServerResultEvent.amount);
            } else {
                startActivity();
            }
        }
    }

    /**
     * @param payGoodsServerResultEvent 支付结果。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlePayCouponResult(PayCouponServerResultEvent payGoodsServerResultEvent) {
        // Any coupon payment result reloads the order, since the coupon changes shipping.
        getData();
    }

    /**
     * A public no-argument method, separate from the framework's startActivity(Intent). It shows
     * loading for 800 ms and then opens the orders page.
     */
    public void startActivity() {
        UiUtil.showLoading(mContext);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UiUtil.hideLoading(mContext);
                startAllOrderActivity();
            }
        }, 800);
    }

    private void startAllOrderActivity() {
        // Passes the address id as a string and finishes this screen.
        Intent intent = new Intent(mContext, AllOrderActivity.class);
        intent.putExtra("from", "confirmOrder");
        intent.putExtra("address_id", "" + address_id);
        startActivity(intent);
        finish();
    }

    public void startPaySuccessActivity(String sn) {
        // Opens the success page with the serial, address id and current mode, then finishes.
        Intent intent = new Intent(mContext, OrderPaySuccessActivity.class);
        intent.putExtra("pay_sn", sn);
        intent.putExtra("address_id", "" + address_id);
        intent.putExtra("order_type", defalutAddrKey);
        startActivity(intent);
        finish();
    }

    /**
     * Only a successful fix stores coordinates and stops updates. getData runs after every
     * callback, so each failed update also triggers a reload until a fix arrives.
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int errCode, String s1) {
        // 定位成功
        if (errCode == TencentLocation.ERROR_OK) {
            lat = tencentLocation.getLatitude();
            lng = tencentLocation.getLongitude();
            stopLocation();
        }
        getData();
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
    }


}
