/*
 * Shows the details of one refund or return request, identified by the "refund_id" string extra of
 * the launching intent. onCreate binds the views, hides the scrolling content, wires the menu
 * toggle, back and reload controls, then loads data through refreshData. refreshData checks
 * connectivity and then sends a GET to "app/order/refund_return_info" carrying the id. Its
 * callback fills the labels and shows or hides the optional rows. The main scroll view stays
 * hidden until a reply with code 200 arrives, so a failed first load leaves only the error panel
 * or a toast on screen.
 */
package com.solveza.cxy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款退货详情页
 */
public class RefundDetailActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_menu;
    private ScrollView sv_main;
    /**
     * Read once in onCreate and sent as the only query parameter of every request; it is null if
     * the intent carries no such extra.
     */
    private String refund_id;
    private TextView tv_refund_numer;
    private TextView tv_refund_amount;
    private TextView tv_refund_num;
    private TextView tv_pay_way;
    private TextView tv_online_refund_amount;
    private TextView tv_pre_return_amount;
    private LinearLayout ll_none;
    private LinearLayout ll_right;
    private MenuAndForkView menuAndForkView;
    private MenuBlurView menuBlurView;
    private TextView tv_refund_application;
    private RelativeLayout rl_refund_number;
    private TextView tv_reload;
    private RelativeLayout rl_net_error;
    private ImageView iv_back;
    private TextView tv_temp_refund_number;
    private TextView tv_temp_refund_amount;
    private RelativeLayout rl_pre_return_amount;
    private RelativeLayout rl_online_refund_amount;
    private TextView tv_refund_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).
                navigationBarColor(R.color.white).init();
        // Must be read before refreshData runs at the end of onCreate, since the request sends it.
        refund_id = getIntent().getStringExtra("refund_id");
        tv_title = findViewById(R.id.tv_title);
        tv_menu = findViewById(R.id.tv_menu);
        sv_main = findViewById(R.id.sv_main);
        tv_refund_numer = findViewById(R.id.tv_refund_numer);
        tv_refund_amount = findViewById(R.id.tv_refund_amount);
        tv_refund_num = findViewById(R.id.tv_refund_num);
        tv_pay_way = findViewById(R.id.tv_pay_way);
        tv_online_refund_amount = findViewById(R.id.tv_online_refund_amount);
        tv_pre_return_amount = findViewById(R.id.tv_pre_return_amount);
        tv_refund_application = findViewById(R.id.tv_refund_application);
        tv_online_refund_amount = findViewById(R.id.tv_online_refund_amount);
        tv_pre_return_amount = findViewById(R.id.tv_pre_return_amount);
        tv_refund_detail = findViewById(R.id.tv_refund_detail);
        tv_temp_refund_amount = findViewById(R.id.tv_temp_refund_amount);
        tv_temp_refund_number = findViewById(R.id.tv_temp_refund_number);
        rl_pre_return_amount = findViewById(R.id.rl_pre_return_amount);
        rl_online_refund_amount = findViewById(R.id.rl_online_refund_amount);
        ll_right = findViewById(R.id.ll_right);
        ll_none = findViewById(R.id.ll_none);
        iv_back = findViewById(R.id.iv_back);
        menuAndForkView = findViewById(R.id.menuForkView);
        menuBlurView = findViewById(R.id.menuBlurView);
        rl_net_error = findViewById(R.id.rl_net_error);
        rl_refund_number = findViewById(R.id.rl_refund_number);
        tv_reload = findViewById(R.id.tv_reload);
        // Reload repeats the same request; the error panel is hidden only when a reply reaches
        // onSuccess, so an offline retry keeps it visible.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        // Content stays hidden until the first reply with code 200 makes it visible in onSuccess.
        sv_main.setVisibility(View.GONE);
        tv_title.setText("退款退货详情");
        tv_menu.setVisibility(View.GONE);
        menuAndForkView.setVisibility(View.VISIBLE);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A status of 4 opens the blur menu and a status of 3 closes it, and either case
                // then advances the toggle view with goToNext; any other status makes the click do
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
        // After an outside tap closes the menu, only goToNext is called here, matching the step
        // the ll_right click takes after hideBlurMenu.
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
        refreshData();
    }

    /**
     * No reload happens on resume, so data is fetched once per onCreate and again only through the
     * reload button.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refreshData() {
        // The connected case falls through to the request. Offline, the method hides any loading
        // indicator, shows the error panel and returns without sending anything.
        if (NetUtil.isConnect(mContext)) {
        } else {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            rl_net_error.setVisibility(View.VISIBLE);
            return;
        }
        UiUtil.showLoading(mContext);
        HashMap<String, String> map = new HashMap<>();
        map.put("refund_id", refund_id);
        NetUtil.get(mContext, "app/order/refund_return_info", map).execute(new NetStringCallback(mContext) {


            @Override
            public void onSidInvalid() {

            }

            // A transport failure only hides loading and toasts; neither the error panel nor the
            // content visibility changes, so whatever was showing stays.
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String info, Call call, Response response, boolean spider) {
                UiUtil.hideLoading(mContext);
                // Cleared for any reply that arrives, even when its code is not 200.
                rl_net_error.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(info);
                    if (json.optInt("code") == 200) {
                        sv_main.setVisibility(View.VISIBLE);
                        JSONObject data = json.optJSONObject("data");
                        String refund_sn = data.optString("refund_sn");//退款编码
                        String refund_amount = data.optString("refund_amount");//退款金额
                        String refund_away = data.optString("refund_away");//退款途径
                        String goods_num = data.optString("goods_num");//退款商品数量
                        int refund_type = data.optInt("refund_type");//是否须要退市编号 2  显示 其他均隐藏
                        // refund_str supplies the word used in three labels. For example, "退货"
                        // gives "我的退货申请", "退货编号" and "退货金额".
                        String refund_str = data.optString("refund_str");//变量退货还是退货退款
                        tv_refund_application.setText("我的" + refund_str + "申请");
                        tv_temp_refund_number.setText(refund_str + "编号");
                        tv_temp_refund_amount.setText(refund_str + "金额");
                        // The amount is shown exactly as received with only a ¥ prefix, so "12.50"
                        // displays as "¥12.50".
                        tv_refund_amount.setText("¥" + refund_amount);
                        tv_refund_numer.setText(refund_sn);
                        tv_refund_num.setText(goods_num);
                        tv_pay_way.setText(refund_away);
                        // The number row is shown only when refund_type equals 2. Any other value
                        // hides it, including a missing key, which optInt reads as 0.
                        if (refund_type == 2) {
                            rl_refund_number.setVisibility(View.VISIBLE);
                        } else {
                            rl_refund_number.setVisibility(View.GONE);
                        }
                        // Both breakdown rows depend on refund_detail being a JSON object. If it
                        // is absent or not an object, optJSONObject returns null and both rows are
                        // hidden together.
                        JSONObject refund_detail = data.optJSONObject("refund_detail");
                        if (refund_detail == null) {
                            rl_pre_return_amount.setVisibility(View.GONE);
                            rl_online_refund_amount.setVisibility(View.GONE);
                        } else {
                            rl_pre_return_amount.setVisibility(View.VISIBLE);
                            rl_online_refund_amount.setVisibility(View.VISIBLE);
                            String pay_amount = refund_detail.optString("pay_amount");//在线退款金额
                            String pd_amount = refund_detail.optString("pd_amount");//退预存款金额
                            tv_online_refund_amount.setText("¥" + pay_amount);
                            // Unlike the money fields, the prepaid amount gets a "个" suffix rather
                            // than a ¥ prefix, so "30" displays as "30个".
                            tv_pre_return_amount.setText(pd_amount + "个");
                        }
                    } else {
                        // A non-200 code shows the server's message and leaves the content's
                        // visibility as it was. On a first load it therefore stays hidden.
                        UiUtil.showToast(mContext, json.optString("message"));
                    }

                } catch (JSONException e) {
                    // Unparseable text is logged and reported with the same toast as a network
                    // failure.
                    e.printStackTrace();
                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }
            }
        });
    }
}
