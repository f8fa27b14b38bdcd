/*
 * Lets the signed-in user change the payment password with an SMS verification code. onCreate sets
 * up the views and listeners, then asks the server for the account's phone number. The send-code
 * and confirm handlers only act once that request has filled userPhone. A successful send-code
 * reply starts a one-second countdown on the shared handler, driven by time and timeRunnable,
 * which keeps the resend button disabled until it reaches zero. Confirm checks the inputs, posts
 * the code and new password, and closes with result 1000 and isRefresh true on success.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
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

/**
 * <p>
 *修改支付密码 .
 */
public class ChangePayPasswordActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView sendverificationcode_tv;
    private TextView phonenumber_tv;
    private EditText verificationcode_et;
    private EditText password_et;
    private EditText confim_password_et;
    private ImageView password_del_iv;
    private ImageView confim_password_del_iv;
    private ImageView password_eye_iv;
    private ImageView confim_password_eye_iv;
    /**
     * False at start; the first eye-icon click shows plain text, and each later click flips
     * between plain and masked text.
     */
    private boolean isShowPassword;
    private boolean isShowConfirmPassword;
    private MenuAndForkView menuForkView;
    private MenuBlurView menuBlurView;
    private LinearLayout ll_right;
    private TextView tv_menu;

    /**
     * Filled only by a getUserPhone reply with code 200. While it is null or empty, send-code and
     * confirm clicks do nothing and show no message.
     */
    private String userPhone;

    /**
     * Seconds left before the code can be resent. It is set to 60 on each reply and counted down
     * by timeRunnable.
     */
    private int time;
    private Handler handler = new Handler();
    /**
     * Built once, on the first reply that parses, and reused for later sends, so each countdown
     * runs the same instance on handler.
     */
    private Runnable timeRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_password);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();

        // Listeners are set up before the phone request starts, so the views exist when its
        // callback writes phonenumber_tv.
        init();
        getUserPhone();
    }

    /***
     * 初始化
     */
    private void init() {
        menuForkView = findViewById(R.id.menuForkView);
        ll_right = findViewById(R.id.ll_right);
        menuBlurView = findViewById(R.id.menuBlurView);
        tv_menu = findViewById(R.id.tv_menu);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);

        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);

        tv_title.setText("修改支付密码");
        // The title-bar back icon returns RESULT_OK with isRefresh false. The hardware back key
        // returns 1000 instead, so callers see two different codes for a plain exit.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isRefresh", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        phonenumber_tv = findViewById(R.id.phonenumber_tv);
        verificationcode_et = findViewById(R.id.verificationcode_et);
        password_et = findViewById(R.id.password_et);
        confim_password_et = findViewById(R.id.confim_password_et);
        sendverificationcode_tv = findViewById(R.id.sendverificationcode_tv);
        password_del_iv = findViewById(R.id.password_del_iv);
        password_eye_iv = findViewById(R.id.password_eye_iv);
        confim_password_del_iv = findViewById(R.id.confim_password_del_iv);
        confim_password_eye_iv = findViewById(R.id.confim_password_eye_iv);

        // The fork view's status decides the action: at 3 the blur menu is hidden, at 4 it is
        // shown, and in every case the fork view then moves to its next state.
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }
                menuForkView.goToNext();
            }
        });

        // An outside tap closes the blur menu, so the fork view is advanced here to keep its state
        // in step.
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                menuForkView.goToNext();
            }
        });

        /**
         * 监听密码输入情况
         */
        password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear icon tracks whether the field has text. It uses INVISIBLE rather than
            // GONE, so the layout does not shift.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    password_del_iv.setVisibility(View.INVISIBLE);
                } else {
                    password_del_iv.setVisibility(View.VISIBLE);
                }
            }
        });

        /**
         * 监听确认密码输入情况
         */
        confim_password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    confim_password_del_iv.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(s)) {
                    confim_password_del_iv.setVisibility(View.VISIBLE);
                }
            }
        });

        /**
         * 监听密码输入框焦点
         */
        password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // On focus the clear icon appears only if there is text. On losing focus it is always
            // hidden, so only the focused field shows one.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(password_et.getText())) {
                    password_del_iv.setVisibility(View.VISIBLE);
                } else {
                    password_del_iv.setVisibility(View.INVISIBLE);
                }
            }
        });

        /**
         * 监听确认密码输入框焦点
         */
        confim_password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(confim_password_et.getText())) {
                    confim_password_del_iv.setVisibility(View.VISIBLE);
                } else {
                    confim_password_del_iv.setVisibility(View.INVISIBLE);
                }
            }
        });

        /**
         * 点击发送验证码
         */
        sendverificationcode_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent until getUserPhone has stored a number.
                if (!TextUtils.isEmpty(userPhone)) {
                    Map<String, String> maps = new HashMap<>();
                    maps.put("phone", userPhone);
                    // The server uses this key to choose the message template for this flow.
                    maps.put("template_str", "change_pay_pwd");

                    UiUtil.showLoading(mContext);
                    NetUtil.get(mContext, "app/memberset/send_mobile_code", maps)
                            .execute(new NetStringCallback(mContext) {
                                @Override
                                public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                                    UiUtil.hideLoading(mContext);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        int code = jsonObject.optInt("code");
                                        // getString throws if "message" is missing. The catch
                                        // below then skips the countdown and the toast for that
                                        // reply.
                                        String msg = jsonObject.getString("message");
                                        // The countdown starts as soon as the reply parses, before
                                        // the code is checked, so a non-200 reply also locks the
                                        // button.
                                        sendverificationcode_tv.setEnabled(false);
                                        sendverificationcode_tv.setTextColor(Color.parseColor("#bababa")); // 文字变灰
                                        time = 60;
                                        sendverificationcode_tv.setText(time + "秒后重发");

                                        if (timeRunnable == null) {
                                            timeRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Trace: time is 60 and the text reads 60. Each tick
                                                    // lowers time and reposts itself, showing 59 down to
                                                    // 0. The tick after 0 restores the button, about 61
                                                    // seconds after the reply.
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

                                        // The first tick is delayed one second, so the "60" text
                                        // set above stays visible for a full second.
                                        handler.postDelayed(timeRunnable, 1000);

                                        if (code == 200) {
                                            UiUtil.showToast(mContext, "发送验证码成功");
                                        } else {
                                            UiUtil.showToast(mContext, msg);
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
            }
        });
    }

    /**
     * 获取当前登录用户的手机号码
     */
    private void getUserPhone() {
        // The loading view is hidden in both the success and the error callbacks. A JSONException
        // is only printed, and the screen keeps the hidden loading state.
        UiUtil.showLoading(mContext);
        NetUtil.get(mContext, "app/memberset/member_phone")
                .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                        UiUtil.hideLoading(mContext);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                userPhone = jsonObject.optString("data");
                                // Masks the middle digits: for example, "12345678901" gives "123"
                                // plus "****" plus "8901", since substring(7) keeps everything
                                // from index 7 on.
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

    /**
     * 事件点击
     *
     * @param view
     */
    public void onClick(View view) {
        // Dispatches on view id to clear fields, toggle password visibility, or submit. Other ids
        // are ignored.
        switch (view.getId()) {
            case R.id.confim_password_del_iv: // 清空输入框
                confim_password_et.setText("");
                break;

            case R.id.password_del_iv: // 清空输入框
                password_et.setText("");
                break;

            case R.id.confim_password_eye_iv: // 密码是否可见
                // The eye toggle does nothing on an empty field, so the icon and the flag stay
                // unchanged.
                if (!TextUtils.isEmpty(confim_password_et.getText())) {
                    if (isShowConfirmPassword) {
                        confim_password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        confim_password_eye_iv.setImageResource(R.mipmap.paw_see);
                    } else {
                        confim_password_et.setTransformationMethod(null);
                        confim_password_eye_iv.setImageResource(R.mipmap.paw_see_open);
                    }

                    isShowConfirmPassword = !isShowConfirmPassword;

                    // Changing the transformation method resets the cursor, so it is moved back to
                    // the end of the text.
                    confim_password_et.setSelection(confim_password_et.getText().length());

                    // Keeps the clear icon hidden while the field lacks focus, matching the rule
                    // in the focus listener.
                    if (!confim_password_et.isFocused()) {
                        confim_password_del_iv.setVisibility(View.INVISIBLE);
                    }
                }

                break;

            case R.id.password_eye_iv: // 密码是否可见
                if (!TextUtils.isEmpty(password_et.getText())) {
                    // Flag true means plain text is showing, so this branch masks it again and
                    // shows the closed-eye icon.
                    if (isShowPassword) {
                        password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        password_eye_iv.setImageResource(R.mipmap.paw_see);
                    } else {
                        password_et.setTransformationMethod(null);
                        password_eye_iv.setImageResource(R.mipmap.paw_see_open);
                    }

                    isShowPassword = !isShowPassword;

                    password_et.setSelection(password_et.getText().length());

                    if (!password_et.isFocused()) {
                        password_del_iv.setVisibility(View.INVISIBLE);
                    }
                }

                break;

            case R.id.confirm_btn: // 确认按钮
                String verificationCode = verificationcode_et.getText().toString();
                String newPassword = password_et.getText().toString();
                String confirmPasword = confim_password_et.getText().toString();

                // Checks run in order: phone loaded, then code, then new password, then
                // confirmation, then equality. Only the first failure is reported, and a missing
                // phone gives no message at all.
                if (!TextUtils.isEmpty(userPhone)) {
                    if (!TextUtils.isEmpty(verificationCode)) {
                        if (!TextUtils.isEmpty(newPassword)) {
                            if (!TextUtils.isEmpty(confirmPasword)) {
                                if (TextUtils.equals(newPassword, confirmPasword)) {
                                    // Only the code and the new password are sent. The phone
                                    // number is not part of this request.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("mobile_code", verificationCode);
                                    params.put("password", newPassword);

                                    UiUtil.showLoading(mContext);
                                    NetUtil.post(mContext, "app/memberset/edit_member_pay_pwd", params)
                                            .execute(new NetStringCallback(mContext) {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                                                    UiUtil.hideLoading(mContext);
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(s);
                                                        int code = jsonObject.optInt("code");
                                                        String msg = jsonObject.optString("message");

                                                        if (code == 200) {
                                                            UiUtil.showToast(mContext, "修改支付密码成功");

                                                            Intent intent = new Intent();
                                                            intent.putExtra("isRefresh", true);
                                                            // Success returns 1000 with isRefresh true, so the
                                                            // caller can tell a completed change from the
                                                            // back-key exit, which uses 1000 with false.
                                                            setResult(1000, intent);
                                                            finish();
                                                        } else {
                                                            UiUtil.showToast(mContext, msg);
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
                                    UiUtil.showToast(mContext, "您两次输入的支付密码不一致");
                                }
                            } else {
                                UiUtil.showToast(mContext, "请再次输入支付密码");
                            }
                        } else {
                            UiUtil.showToast(mContext, "请输入支付密码");
                        }
                    } else {
                        UiUtil.showToast(mContext, "请输入验证码");
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick, so timeRunnable cannot update views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the result before the default handling, which finishes the activity on back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isRefresh", false);
            setResult(1000, intent);
        }

        return super.onKeyDown(keyCode, event);
    }
}
