/*
 * Runs the first step of changing the bound phone number: it loads the current number, shows it
 * masked, sends a code to it, then checks the code the user enters. userPhone is filled by
 * getUserPhone, and both the send button and the confirm path do nothing while it is empty. A send
 * accepted by the server starts a 60-second countdown on the main-thread handler, which uses the
 * shared time counter and a single reused runnable. A code accepted by the server is passed to
 * BindPhoneSecondActivity and this page finishes.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneFirstActivity extends BaseActivity {

    private ImageView iv_back;
    private LinearLayout ll_right;
    private TextView tv_menu;
    private TextView tv_title;
    private MenuAndForkView menuForkView;
    private MenuBlurView menuBlurView;
    private String userPhone;
    private TextView phonenumber_tv;
    private TextView sendverificationcode_tv;
    private EditText verificationcode_et;

    /**
     * Created on the UI thread in this activity, so the countdown runnable posted to it runs on
     * the main thread and may touch views directly.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left on the resend countdown, shared between the send callback, which sets it to 60,
     * and the runnable, which counts it down.
     */
    private int time;
    /**
     * Built on the first accepted send and reused afterwards, so later sends restart the same
     * runnable instead of creating new ones.
     */
    private Runnable timeRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        init();

        getUserPhone();
    }

    /**
     * Runs once from onCreate. Loading is hidden on both the success and the error path. A non-200
     * code only shows the server message, which leaves userPhone null and keeps sending and
     * confirming blocked.
     */
    private void getUserPhone() {
        UiUtil.showLoading(mContext);
        NetUtil.get(mContext, "app/memberset/member_phone").execute(new NetStringCallback(mContext) {

            @Override
            public void onSuccess(String s, Call call, Response response, boolean fromCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200) {
                        userPhone = jsonObject.optString("data");
                        // Keeps the first three and last characters from index 7 onward, for
                        // example "12345678901" becomes "123****8901". This needs at least seven
                        // characters; a missing "data" gives an empty string here.
                        phonenumber_tv.setText("您当前的手机号是 " + userPhone.substring(0, 3) + "****" + userPhone.substring(7));
                    } else {

                        UiUtil.showToast(mContext, jsonObject.optString("message"));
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

    private void init() {

        menuForkView = findViewById(R.id.menuForkView);
        menuBlurView = findViewById(R.id.menuBlurView);
        ll_right = findViewById(R.id.ll_right);
        tv_menu = findViewById(R.id.tv_menu);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        sendverificationcode_tv = findViewById(R.id.sendverificationcode_tv);
        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);

        tv_title.setText("绑定手机号");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phonenumber_tv = findViewById(R.id.phonenumber_tv);
        verificationcode_et = findViewById(R.id.verificationcode_et);


        //侧边栏选项
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fork view status values 3 and 4 decide whether the blur menu is hidden or
                // shown. The fork view is advanced in every case, including other status values.
                if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }
                menuForkView.goToNext();
            }
        });
        // A dismiss by tapping outside the menu advances the fork view the same way a toggle
        // through ll_right does.
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                menuForkView.goToNext();
            }
        });


        sendverificationcode_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until getUserPhone has stored a number.
                if (TextUtils.isEmpty(userPhone)) {
                    return;
                }
                Map<String,String> params =new HashMap<>();
                params.put("phone",userPhone);
                params.put("template_str","check_old_phone");
                UiUtil.showLoading(mContext);
                NetUtil.get(mContext, "app/memberset/send_mobile_code",params).execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean fromCache) {
                        UiUtil.hideLoading(mContext);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            // getString throws if "message" is missing, so such a reply lands in
                            // the catch and never starts the countdown.
                            String message = jsonObject.getString("message");
                            if (code != 200) {
                                UiUtil.showToast(mContext, message);
                                return;
                            }

                            // The countdown starts only after the server accepts the send, so a
                            // refused send leaves the button available for a retry.
                            sendverificationcode_tv.setEnabled(false);
                            sendverificationcode_tv.setTextColor(Color.parseColor("#bababa"));
                            // Worked trace: text shows 60, then each second the runnable lowers
                            // time by one and reposts, reaching 0 after 60 ticks. The tick after
                            // that restores the button, about 61 seconds after the send. The
                            // button stays disabled throughout, so a new send cannot start a
                            // second chain.
                            time = 60;
                            sendverificationcode_tv.setText(time + "秒后重发");
                            if (timeRunnable == null) {
                                timeRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // removeCallbacks clears any copy of this runnable still
                                        // queued, and not reposting ends the loop.
                                        if (time == 0) {
                                            handler.removeCallbacks(this);
                                            sendverificationcode_tv.setText("重新发送");
                                            sendverificationcode_tv.setEnabled(true);
                                            sendverificationcode_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                                        } else {
                                            time--;
                                            sendverificationcode_tv.setText(time + "秒后重发");
                                            handler.postDelayed(this, 1000);
                                        }
                                    }
                                };
                            }
                            // The first tick is delayed so the "60" set above stays visible for a
                            // full second.
                            handler.postDelayed(timeRunnable, 1000);
                            if (code == 200) {
                                UiUtil.showToast(mContext, "发送验证码成功");
                            } else {
                                UiUtil.showToast(mContext, message);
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
        });
    }


    @Override
    protected void onDestroy() {
        // Drops the pending countdown tick so the runnable stops touching this activity's views
        // after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Handles only confirm_btn; any other id falls through the switch with no effect.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Declared final so the network callback can capture it and pass the same code on
                // to the next screen.
                final String verificationCode = verificationcode_et.getText().toString();
                if (TextUtils.isEmpty(userPhone)) {
                    return;
                }
                // An empty code only shows a toast and sends no request.
                if (!TextUtils.isEmpty(verificationCode)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("old_mobile_code", verificationCode);
                    UiUtil.showLoading(mContext);
                    NetUtil.post(mContext, "app/memberset/check_old_phone", params).execute(new NetStringCallback(mContext) {
                        @Override
                        public void onSuccess(String s, Call call, Response response, boolean fromCache) {
                            UiUtil.hideLoading(mContext);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int code = jsonObject.optInt("code");
                                String message = jsonObject.optString("message");
                                if (code == 200) {
                                    Intent intent = new Intent(mContext, BindPhoneSecondActivity.class);
                                    // The next screen receives the already-checked old code under
                                    // the same key that the check request used.
                                    intent.putExtra("old_mobile_code", verificationCode);
                                    startActivity(intent);
                                    finishWithDefault();
                                } else {
                                    UiUtil.showToast(mContext, message);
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
                } else {
                    UiUtil.showToast(mContext, "请输入验证码");
                }
                break;
        }
    }
}
