/*
 * Handles the second step of changing the bound phone number. It takes old_mobile_code from the
 * launching Intent and requests an SMS code for the new number. A confirm click posts the old
 * code, the new code and the number, and leaves through finishWithDefault on reply code 200. The
 * resend countdown uses a shared Handler, the time field and one lazily built Runnable. onDestroy
 * clears every pending tick.
 */
package com.solveza.cxy.activity;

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

public class BindPhoneSecondActivity extends BaseActivity {
    private EditText phonenumber_et;
    private EditText verificationcode_et;
    private TextView sendverificationcode_tv;
    /**
     * Seconds left in the resend countdown. Each send-code response with code 200 sets it to 60, and
     * timeRunnable lowers it by one per second.
     */
    private int time;
    /**
     * No Looper argument, so it runs on the creating main thread and timeRunnable can update the
     * button directly.
     */
    private Handler handler=new Handler();
    /**
     * Built on the first send-code success and reused afterwards, so removeCallbacks and onDestroy
     * always target this one instance.
     */
    private Runnable timeRunnable;
    /**
     * Read once in onCreate and sent unchanged as old_mobile_code on confirm. It is not checked
     * for null or empty here.
     */
    private String old_mobile_code;
    //menu
    private MenuAndForkView menuForkView;
    private MenuBlurView menuBlurView;
    private LinearLayout ll_right;
    private TextView tv_menu;
    private ImageView iv_back;
    private TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_second);
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        // Read before init so the value is in place before any click can reach the confirm
        // request.
        old_mobile_code = getIntent().getStringExtra("old_mobile_code");
        init();
    }
    private void init() {
        menuForkView = findViewById(R.id.menuForkView);
        menuBlurView = findViewById(R.id.menuBlurView);
        ll_right = findViewById(R.id.ll_right);
        tv_menu = findViewById(R.id.tv_menu);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);
        tv_title.setText("绑定手机号");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phonenumber_et = findViewById(R.id.phonenumber_et);
        verificationcode_et = findViewById(R.id.verificationcode_et);
        sendverificationcode_tv = findViewById(R.id.sendverificationcode_tv);
        //menu
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 hides the blur menu and status 4 shows it. Other values only advance
                // the icon.
                if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }
                // Advanced on every click, so the icon's status follows the blur menu's
                // visibility.
                menuForkView.goToNext();
            }
        });
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                // An outside-tap dismissal bypasses ll_right, so the icon is advanced here to stay
                // in step.
                menuForkView.goToNext();
            }
        });
        sendverificationcode_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number gets the "enter phone number" toast, and no request is sent.
                if (!TextUtils.isEmpty(phonenumber_et.getText())){
                    Map<String, String> param = new HashMap<>();
                    param.put("phone",phonenumber_et.getText().toString());
                    UiUtil.showLoading(mContext);
                    // A GET carrying the new number as phone. Loading is shown before and hidden
                    // first in both callbacks.
                    NetUtil.get(mContext, "app/memberset/send_change_mobile_code", param).execute(new NetStringCallback(mContext) {
                        @Override
                        public void onSuccess(String s, Call call, Response response, boolean b) {
                            UiUtil.hideLoading(mContext);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(s);
                                int code = jsonObject.optInt("code");
                                String message = jsonObject.getString("message");
                                // A non-200 reply shows the server message and returns with the
                                // button enabled, allowing an immediate retry.
                                if (code!=200){
                                    UiUtil.showToast(mContext,message);
                                    return;
                                }
                                // Disabled and greyed until the countdown finishes, so no second
                                // code can be requested meanwhile.
                                sendverificationcode_tv.setEnabled(false);
                                sendverificationcode_tv.setTextColor(Color.parseColor("#bababa"));
                                // Worked example: 60 shows at once and each one-second tick lowers
                                // it, 59, 58 and so on down to 0. The next tick, seeing 0, shows
                                // the resend label, re-enables the button in primary color and
                                // stops.
                                time = 60;
                                sendverificationcode_tv.setText(time +"秒后重发");
                                if (timeRunnable==null){
                                    timeRunnable=new Runnable() {
                                        @Override
                                        public void run() {
                                            if (time==0){
                                                // Clears any other queued post of this runnable, and
                                                // this run does not repost, which ends the
                                                // countdown.
                                                handler.removeCallbacks(this);
                                                sendverificationcode_tv.setText("重新发送");
                                                sendverificationcode_tv.setEnabled(true);
                                                sendverificationcode_tv.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
                                            }else {
                                                time--;
                                                sendverificationcode_tv.setText(time +"秒后重发");
                                                handler.postDelayed(this,1000);
                                            }
                                        }
                                    };
                                }
                                // Starts the first tick one second out. Each later tick is posted
                                // by the runnable itself.
                                handler.postDelayed(timeRunnable,1000);
                                // Only code 200 gets this far, since other codes returned above,
                                // so the success toast is shown.
                                if (code==200){
                                    UiUtil.showToast(mContext,"发送验证码成功");
                                }else {
                                    UiUtil.showToast(mContext,message);
                                }
                            } catch (JSONException e) {
                                // Invalid JSON, or a reply with no string "message", is only
                                // logged. Loading is already hidden.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErrorWithSafe(Call call, Response response, Exception e) {
                            UiUtil.hideLoading(mContext);
                            UiUtil.showToast(mContext,getString(R.string.net_error));
                        }
                    });
                }else {
                    UiUtil.showToast(mContext,"请输入手机号");
                }
            }
        });
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.confirm_btn) {
            // Both values are read before validating. The number is checked first, then the code.
            String verificationcode = verificationcode_et.getText().toString();
            String phone=phonenumber_et.getText().toString();
            if (!TextUtils.isEmpty(phone)){
                if (!TextUtils.isEmpty(verificationcode)){
                    Map<String, String> param = new HashMap<>();
                    param.put("old_mobile_code", old_mobile_code);
                    param.put("mobile_code", verificationcode);
                    param.put("phone",phone);
                    UiUtil.showLoading(mContext);
                    // A POST with old_mobile_code, mobile_code and phone. No pay password is sent
                    // on this path.
                    NetUtil.post(mContext, "app/memberset/edit_member_mobile", param).execute(new NetStringCallback(mContext) {
                        @Override
                        public void onSuccess(String s, Call call, Response response, boolean b) {
                            UiUtil.hideLoading(mContext);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int code = jsonObject.optInt("code");
                                String message = jsonObject.optString("message");
                                // Code 200 toasts success and exits through BaseActivity's
                                // finishWithDefault. Other codes show the server message and keep
                                // the screen open.
                                if (code == 200) {
                                    UiUtil.showToast(mContext, "绑定新手机号成功");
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
                }else {
                    // A missing code stops here with its own prompt, and no request is made.
                    UiUtil.showToast(mContext,"请输入验证码");
                }
            }else {
                UiUtil.showToast(mContext,"请输入手机号");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every pending countdown tick, so the self-reposting runnable can't update views
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
