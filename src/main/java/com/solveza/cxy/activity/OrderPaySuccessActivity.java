/*
 * Shows a payment-success screen. It reads the payment serial, an optional address id and an
 * optional order type from the launching Intent, and fetches the paid amount from the server on
 * each resume. It sends the user to the order list when they tap the menu text or press the back
 * key. onCreate runs initView before the first onResume, so pay_sn is already set when getPayInfo
 * builds its request. Both exits go through startActivity(), which opens AllOrderActivity and
 * finishes this screen after a short delay.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class OrderPaySuccessActivity extends BaseActivity {
    private TextView tv_title, tv_menu,pay_money_tv,tv_prompt;
    private ImageView iv_back;
    private String pay_sn,orderType;
    private MenuAndForkView menuForkView;
    private LinearLayout ll_right;
    /**
     * Data object from the most recent successful response; it is written only in getPayInfo.
     */
    private JSONObject data;
    /**
     * Stays null when the Intent has no address_id extra. startActivity() then forwards the
     * four-character text "null", because string concatenation turns a null reference into that
     * text.
     */
    private String address_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_success);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white).init();
        initView();
    }

    /**
     * Colors three characters of the prompt red, starting at the first 发. For example, if 发 sits
     * at index 5, the span covers the characters at indices 5, 6 and 7. Text without 发 is left
     * unchanged.
     */
    private void changeView() {
        String str=tv_prompt.getText().toString();
        if(str.contains("发")){
            int index=str.indexOf("发");
            tv_prompt.setText(SpannableUtil.getFontColorSpan(str,index,index+3,"#FF0F0F"));
        }

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        menuForkView = (MenuAndForkView) findViewById(R.id.menuForkView);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        pay_money_tv = (TextView) findViewById(R.id.pay_money_tv);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);

        tv_title.setText("订单支付成功");
        tv_menu.setText("完成");
        tv_menu.setTextColor(ContextCompat.getColor(mContext, R.color.colorFontGray3));
        // The back arrow is hidden, so the menu text and the hardware back key are the ways out,
        // and both go through startActivity().
        iv_back.setVisibility(View.GONE);
        tv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity();
            }
        });

        pay_sn = getIntent().getStringExtra("pay_sn");
        if(getIntent().hasExtra("address_id")) {
            address_id = getIntent().getStringExtra("address_id");
        }
        // Without an order_type extra, the prompt keeps its layout visibility and is not
        // recolored. The value is_dlyp hides it, and any other value shows it and recolors it.
        if(getIntent().hasExtra("order_type")) {
            orderType = getIntent().getStringExtra("order_type");
            if ("is_dlyp".equals(orderType)){
                tv_prompt.setVisibility(View.GONE);
            }else{
                tv_prompt.setVisibility(View.VISIBLE);
                changeView();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so coming back to this screen refreshes the amount.
        getPayInfo();
    }

    //得到支付金额
    private void getPayInfo() {
        // With no connection, the request is skipped and the amount text keeps whatever it showed
        // before.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            return;
        }
        UiUtil.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("pay_sn", pay_sn);
        NetUtil.get(mContext, "app/buy/pre_shipping", params)
                .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String response, Call call, Response response1, boolean fromNet) {
                        UiUtil.hideLoading(OrderPaySuccessActivity.this.mContext);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 counts as success; any other code shows the server's
                            // message. If data is missing, optJSONObject returns null and the
                            // optString call throws. The catch block turns that exception into the
                            // net-error toast.
                            if (jsonObject.optInt("code") == 200) {
                                OrderPaySuccessActivity.this.data = jsonObject.optJSONObject("data");
                                String orderAmount = OrderPaySuccessActivity.this.data.optString("order_amount");
                                pay_money_tv.setText("支付金额:¥" + orderAmount);
                            } else {
                                UiUtil.showToast(OrderPaySuccessActivity.this.mContext, jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            UiUtil.showToast(OrderPaySuccessActivity.this.mContext, getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.hideLoading(OrderPaySuccessActivity.this.mContext);
                        UiUtil.showToast(OrderPaySuccessActivity.this.mContext, getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSidInvalid() {

                    }
                });
    }

    /**
     * Opens the order list with from=confirmOrder and the address id as extras. It then finishes
     * this activity 300 ms later through a Handler bound to the calling thread.
     */
    public void startActivity(){
        Intent intent = new Intent(mContext, AllOrderActivity.class);
        intent.putExtra("from", "confirmOrder");
        intent.putExtra("address_id", "" + address_id);
        startActivity(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is redirected to the order list, and the key event is still passed to the
        // superclass afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            startActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
