/*
 * Lists shipping-coupon templates for sale from "app/member/template-list" and lets the user buy
 * one. Tapping buy on a row whose coupon_state is 1 records that row, fetches payment methods if
 * none are cached, and shows a popup to pick one. Confirming a method posts to
 * "app/shipping-coupon/buy" for pay_sn and payment_code, which are handed to
 * PayCouponWindowUtil.pay. The outcome comes back as a PayCouponServerResultEvent over EventBus;
 * on success this screen closes, and so does SelectShipCouponActivity's instance when a flag was
 * passed. The list reloads on every resume, on pull-to-refresh and on reload, and network failures
 * swap it for an error panel.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.ShipCouponSellAdapter;
import com.solveza.cxy.bean.PayMethodBean;
import com.solveza.cxy.bean.ShipCouponSellBean;
import com.solveza.cxy.event.PayCouponServerResultEvent;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.util.payutils.PayCouponWindowUtil;
import com.solveza.cxy.view.popwindow.PayMethodChoosePopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.enums.PopupStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyShipCouponsActivity extends BaseActivity {

    /**
     * s is stored as "flag", and only whether it is empty matters, in onHandlePayResult.
     */
    public static void startActivity(Context context,String s){
        Intent intent = new Intent(context,BuyShipCouponsActivity.class);
        intent.putExtra("flag",s);
        context.startActivity(intent);
    }

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.net_error_cl)
    RelativeLayout net_error_cl;
    @BindView(R.id.ll_none)
    LinearLayout ll_none;
    @BindView(R.id.tv_title)
    TextView tv_title;
    private ShipCouponSellAdapter mAdapter;
    private String flag;
    private List<ShipCouponSellBean> mList;
    private PayMethodChoosePopup mPayMethodPop;
    /**
     * Filled from the buy response and passed to the payment call.
     */
    private String pay_sn, payment_code;
    /**
     * Cached after the first fetch, so later purchases skip that request.
     */
    private List<PayMethodBean> mPayMethodList;//支付方式
    /**
     * Set by the last buy tap and read by loadPayParams when a method is confirmed.
     */
    private ShipCouponSellBean mSelectCouponBean;//选中的运费券

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ship_coupons);
        // Registered before any payment can start so the result event is received. It is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        getDataFromPre();
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont( true,0.2f)
                .fitsSystemWindows( true)
                .navigationBarColor( R.color.white).init();
        initView();
        setAdapter();
    }

    private void getDataFromPre() {
        flag = getIntent().getStringExtra("flag");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isshow = true;
        loadData();
    }

    private void setAdapter() {
        mAdapter = new ShipCouponSellAdapter();
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(mAdapter);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        // 是否启用越界拖动（仿苹果效果）
        refreshLayout.setEnableOverScrollDrag(true);
        // Load-more is off, so pull-to-refresh is the only gesture and it refetches the whole
        // list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isshow = false;
                loadData();
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // tv_buy is the only child view that triggers anything.
                switch (view.getId()){
                    case R.id.tv_buy:
                        buyCoupon(position);
                        break;
                }
            }
        });
    }

    /**
     * 加载可用的支付方式
     */
    private void loadPayMethod() {
        UiUtil.showLoading(mContext);
        PayCouponWindowUtil.loadPayMethod(mContext, new PayCouponWindowUtil.OnPayMethodListener() {
            @Override
            public void onGotPayMethodList(List<PayMethodBean> payMethodList) {
                UiUtil.hideLoading(mContext);
                mPayMethodList = payMethodList;
                // A popup that has already closed is dropped, so popPayWindow builds a new one
                // from the freshly fetched list.
                if (mPayMethodPop != null && mPayMethodPop.popupStatus == PopupStatus.Dismiss) {
                    mPayMethodPop = null;
                }
                popPayWindow();
            }
        });
    }


    /**
     * 购买
     * @param position
     */
    private void buyCoupon(int position) {
        TrackUtil.buyCouponClickEvent(mContext,tv_title.getText().toString().trim());
        // Ignores positions past the end. For example, with 3 rows position 3 returns here.
        if (mList==null || mList.size()<=position) return;
        mSelectCouponBean = mList.get(position);
        // Rows with any coupon_state other than 1 are ignored without feedback.
        if (mSelectCouponBean.coupon_state!=1) return;
        // Methods are fetched once. Later taps reuse the cached list and go straight to the popup.
        if (mPayMethodList==null || mPayMethodList.isEmpty()){
            loadPayMethod();
        }else {
            popPayWindow();
        }
    }

    @OnClick({R.id.iv_back,R.id.tv_reload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_reload:
                isshow = true;
                loadData();
                break;
        }
    }
    private void initView() {
        tv_title.setText("券市场");
    }

    private void loadData() {
        // When offline, no request is sent: the refresh spinner stops and the error panel replaces
        // the list.
        if (!NetUtil.isConnect(mContext)){
            UiUtil.showToast(mContext,getString(R.string.net_disconnect));
            refreshLayout.finishRefresh();
            setNetErrorUi();
            return;
        }
        showRequestLoading();
        NetUtil.get(mContext, "app/member/template-list").execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                hideRequestLoading();
                refreshLayout.finishRefresh();
                // Any response hides the error panel, even one with a non-200 code.
                net_error_cl.setVisibility(View.GONE);
                try {
                    JSONObject js = new JSONObject(s);
                    if (js.optInt("code") == 200) {
                        JSONArray data = js.optJSONArray("data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<ShipCouponSellBean>>(){}.getType();
                        mList = gson.fromJson(data.toString(), type);
                        // An empty result hides the refresh layout and shows the placeholder. A
                        // non-200 code keeps the previous list.
                        if(mList==null || mList.isEmpty()){
                            refreshLayout.setVisibility(View.GONE);
                            ll_none.setVisibility(View.VISIBLE);
                        }else{
                            refreshLayout.setVisibility(View.VISIBLE);
                            ll_none.setVisibility(View.GONE);
                            mAdapter.setNewData(mList);
                        }
                    } else {
                        UiUtil.showToast(mContext, js.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception error) {
                setNetErrorUi();
                refreshLayout.finishRefresh();
                hideRequestLoading();
                UiUtil.showToast(mContext,getString(R.string.net_error));
            }
        });
    }


    /**
     * Both the list and the empty view are hidden, so only the error panel shows until a later
     * success hides it.
     */
    private void setNetErrorUi() {
        refreshLayout.setVisibility(View.GONE);
        ll_none.setVisibility(View.GONE);
        net_error_cl.setVisibility(View.VISIBLE);
    }

    /**
     * 弹出支付选择菜单
     */
    private void popPayWindow() {
        // Returns while the popup is on screen so repeated taps do not stack popups. The popup is
        // built from the method list available at that moment, and built again after a new fetch.
        if (mPayMethodPop != null && mPayMethodPop.popupStatus!= PopupStatus.Dismiss) {
            return;
        }
        // An existing popup that is closed is reused, for example on a later purchase when the
        // method list is already cached.
        if (mPayMethodPop==null){
            mPayMethodPop = new PayMethodChoosePopup(mContext, mPayMethodList);
        }
        // The listener is set again on each show, so confirm always acts on the current selection.
        mPayMethodPop.setListener(new PayMethodChoosePopup.OnSelectListener() {
            @Override
            public void confirm(String code) {
                TrackUtil.pullUpPayEvent(mContext,tv_title.getText().toString().trim());
                loadPayParams(code);
            }
        });
        XPopup.get(mContext)
                .asCustom(mPayMethodPop)
                .show();

    }

    /**
     * 加载支付参数
     * @param payCode
     */
    private void loadPayParams(String payCode) {
        // Guards against a confirm arriving before any coupon was selected.
        if (mSelectCouponBean==null){
            UiUtil.showToast(mContext,"请确认要购买的运费券是否存在");
            return;
        }
        if (!NetUtil.isConnect(mContext)){
            UiUtil.showToast(mContext,getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        Map<String, String> map = new HashMap<>();
        // Always buys one unit of the selected template with the chosen payment code.
        map.put("goods_num","1");
        map.put("shipping_coupon_template_id",mSelectCouponBean.shipping_coupon_template_id);
        map.put("payment_code",payCode);
        map.put("refer","1");

        NetUtil.post(mContext, "app/shipping-coupon/buy", map).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean b) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject js = new JSONObject(s);
                    // On code 200 the data object supplies pay_sn and payment_code. The purchase
                    // outcome does not come back here but as a later event.
                    if (js.optInt("code")==200){
                        JSONObject data = js.optJSONObject("data");
                        pay_sn =  data.optString("pay_sn");
                        payment_code =  data.optString("payment_code");
                        PayCouponWindowUtil.pay(mContext,payment_code,pay_sn);
                    }else {
                        UiUtil.showToast(mContext,js.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception error) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext,getString(R.string.net_error));
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels requests tagged with mContext so their callbacks do not reach a destroyed
        // activity.
        NetUtil.cancelTag(mContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlePayResult(PayCouponServerResultEvent event){
        if (event.result==1){//支付成功
            // A non-empty flag means this screen was opened for coupon selection, so that screen's
            // static instance is closed too and the user returns past it.
            if (!TextUtils.isEmpty(flag) && SelectShipCouponActivity.instance!=null) {
                SelectShipCouponActivity.instance.finish();
            }
            UiUtil.showToast(mContext,"购买成功");
            finish();
        }else if (event.result==-1){//支付取消
            UiUtil.showToast(mContext,"购买取消");
        }else {
            UiUtil.showToast(mContext,"购买失败");
        }
    }
}
