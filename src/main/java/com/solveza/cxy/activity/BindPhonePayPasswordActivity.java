/*
 * Lets the user bind a new phone number by confirming it with the pay password. The send-code
 * button requests an SMS code for the typed number. A confirm click then posts the number, the
 * code and the pay password, and closes the screen when the reply has code 200. A shared Handler,
 * the time field and one lazily built Runnable drive a 60-second resend countdown, and onDestroy
 * clears that Handler. The password field has a clear icon, shown only while the field has focus
 * and text, and an eye icon that toggles masking. The top-bar button steps a menu icon and shows
 * or hides a blur menu.
 */
package com.solveza.cxy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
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

public class BindPhonePayPasswordActivity extends BaseActivity {
    /**
     * Whether the password is currently shown unmasked. It starts false and is flipped by each eye
     * click that finds text in the field.
     */
    private boolean isShowPassword;
    private ImageView password_del_iv, password_eye_iv;
    private EditText password_et;
    private EditText phonenumber_et, verificationcode_et;
    private TextView sendverificationcode_tv;
    /**
     * Seconds left in the resend countdown. Each send-code response with code 200 sets it to 60, and
     * timeRunnable lowers it by one per second.
     */
    private int time;
    /**
     * Built with no Looper argument, so it is bound to the thread creating the activity, the main
     * thread. That lets timeRunnable update views directly.
     */
    private Handler handler=new Handler();
    /**
     * Created on the first send-code success and reused for later countdowns, so onDestroy and
     * removeCallbacks always deal with this one instance.
     */
    private Runnable timeRunnable;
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
        setContentView(R.layout.activity_bind_phone_pay_password);

        ImmersionBar.with(this).statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        init();
    }

    @Override
    protected void onDestroy() {
        // Drops every pending tick. Without this the countdown would keep reposting itself each
        // second and touch views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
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
        password_et = findViewById(R.id.password_et);
        sendverificationcode_tv = findViewById(R.id.sendverificationcode_tv);
        password_del_iv = findViewById(R.id.password_del_iv);
        password_eye_iv = findViewById(R.id.password_eye_iv);
        //menu
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status values 3 and 4 of the menu icon pick whether to hide or show the blur
                // menu; any other status only advances the icon.
                if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }
                // Advanced on every click, so the icon's status stays in step with the blur menu's
                // visibility.
                menuForkView.goToNext();
            }
        });
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                // A dismissal by tapping outside closes the menu without passing through ll_right,
                // so the icon is advanced here to stay in step.
                menuForkView.goToNext();
            }
        });
        password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit. Text makes the clear icon visible, and empty text hides
                // it. INVISIBLE keeps the icon's space in the layout.
                if (TextUtils.isEmpty(s)) {
                    password_del_iv.setVisibility(View.INVISIBLE);
                } else {
                    password_del_iv.setVisibility(View.VISIBLE);
                }
            }
        });
        password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the icon even when text remains. Since typing needs focus,
                // this agrees with the text watcher above.
                if (hasFocus && !TextUtils.isEmpty(password_et.getText())) {
                    password_del_iv.setVisibility(View.VISIBLE);
                } else {
                    password_del_iv.setVisibility(View.INVISIBLE);
                }
            }
        });

        sendverificationcode_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phonenumber_et.getText().toString();
                // An empty number only shows the "enter phone number" toast, and no request is
                // sent.
                if (!TextUtils.isEmpty(phone)) {
                    Map<String, String> param = new HashMap<>();
                    param.put("phone", phone);
                    UiUtil.showLoading(mContext);
                    // A GET with the single phone parameter. Loading is shown just before and
                    // hidden first thing in both callbacks.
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
                                // button still enabled, so the user can retry at once.
                                if (code != 200) {
                                    UiUtil.showToast(mContext, message);
                                    return;
                                }
                                // The button is disabled and greyed so no new code can be
                                // requested until the countdown ends.
                                sendverificationcode_tv.setEnabled(false);
                                sendverificationcode_tv.setTextColor(Color.parseColor("#bababa"));
                                // Worked example: 60 shows at once, the first tick one second
                                // later shows 59, and the 60th tick shows 0. The 61st tick sees
                                // time at 0, restores the resend label and primary color, and
                                // stops posting.
                                time = 60;
                                sendverificationcode_tv.setText(time +"秒后重发");
                                if (timeRunnable==null){
                                    timeRunnable=new Runnable() {
                                        @Override
                                        public void run() {
                                            if (time==0){
                                                // Removes any other queued post of this runnable.
                                                // This run then ends without reposting, which stops
                                                // the countdown.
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
                                // Schedules the first tick one second out. Later ticks are posted
                                // by the runnable itself.
                                handler.postDelayed(timeRunnable,1000);
                                // Only code 200 reaches here, because other codes returned above,
                                // so the success toast is the one shown.
                                if (code == 200) {
                                    UiUtil.showToast(mContext, "发送验证码成功");
                                } else {
                                    UiUtil.showToast(mContext, message);
                                }
                            } catch (JSONException e) {
                                // A reply that isn't valid JSON, or has no string "message", is
                                // only logged. Loading is already hidden and the button keeps its
                                // state.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErrorWithSafe(Call call, Response response, Exception e) {
                            // A network failure hides loading and shows the generic network-error
                            // toast. No countdown is started.
                            UiUtil.hideLoading(mContext);
                            UiUtil.showToast(mContext, getString(R.string.net_error));
                        }
                    });
                } else {
                    UiUtil.showToast(mContext, "请输入手机号");
                }
            }
        });
    }

    /**
     * Dispatches by view id to three actions: confirm, clear the password, and toggle password
     * visibility.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.confirm_btn) {
            String phone = phonenumber_et.getText().toString();
            String verificationcode = verificationcode_et.getText().toString();
            String password = password_et.getText().toString();
            // Checks run in the order number, code, password. The first empty field gets its own
            // prompt toast and no request is made.
            if (!TextUtils.isEmpty(phone)) {
                if (!TextUtils.isEmpty(verificationcode)) {
                    if (!TextUtils.isEmpty(password)) {
                        Map<String, String> param = new HashMap<>();
                        param.put("phone", phone);
                        param.put("mobile_code", verificationcode);
                        param.put("member_paypwd", password);
                        UiUtil.showLoading(mContext);
                        // A POST with phone, mobile_code and member_paypwd. Success and failure
                        // both hide loading before anything else.
                        NetUtil.post(mContext, "app/memberset/edit_member_mobile_by_paypwd", param).execute(new NetStringCallback(mContext) {
                            @Override
                            public void onSuccess(String s, Call call, Response response, boolean b) {
                                UiUtil.hideLoading(mContext);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    int code = jsonObject.optInt("code");
                                    String message = jsonObject.optString("message");
                                    // Code 200 toasts success and closes with finish. Any other
                                    // code shows the server's message and keeps the screen open.
                                    if (code == 200) {
                                        UiUtil.showToast(mContext, "绑定新手机号成功");
                                        finish();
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
                        UiUtil.showToast(this, "请输入支付密码");
                    }
                } else {
                    UiUtil.showToast(this, "请输入验证码");
                }
            } else {
                UiUtil.showToast(this, "请输入手机号");
            }
        } else if (id == R.id.password_del_iv) {
            // Setting empty text fires the text watcher, which hides the clear icon.
            password_et.setText("");
        } else if (id == R.id.password_eye_iv) {
            // The eye click does nothing while the field is empty, so isShowPassword and the icon
            // only change when there is text to show.
            if (!TextUtils.isEmpty(password_et.getText())) {
                if (isShowPassword) {
                    // The password transformation masks the characters, and null shows them as
                    // typed. The eye icon image follows the same state.
                    password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password_eye_iv.setImageResource(R.mipmap.paw_see);
                } else {
                    password_et.setTransformationMethod(null);
                    password_eye_iv.setImageResource(R.mipmap.paw_see_open);
                }
                isShowPassword = !isShowPassword;
                // Puts the cursor at the end of the text after the display change.
                password_et.setSelection(password_et.getText().length());
                // Keeps the focus rule: the clear icon stays hidden while the field has no focus.
                if (!password_et.isFocused()) {
                    password_del_iv.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
