/*
 * Lets a logged-in member change the login password with an SMS code. onCreate wires views and
 * listeners in init, then loads the member's phone into userPhone. The send-code button and the
 * confirm action both need userPhone, and do nothing while it is empty. Sending a code starts a
 * 60-second countdown on the shared handler, and onDestroy cancels it. onClick handles the clear
 * and show-password icons and the confirm button. A successful change clears the session and cart
 * data, posts a LoginEvent with null fields and opens LoginActivity.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.util.CartUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 */

public class ChangeLoginPasswordActivity extends BaseActivity {


    private LinearLayout ll_right;
    private MenuAndForkView menuForkView;
    private MenuBlurView menuBlurView;
    private TextView tv_menu;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView phonenumber_tv;
    private EditText verificationcode_et;
    private EditText password_et;
    private ImageView password_del_iv;
    private ImageView password_eye_iv;
    /**
     * True while the password field shows plain text. It starts false, and the eye icon flips it.
     */
    private boolean isShowPassword;
    private EditText confim_password_et;
    private ImageView confim_password_del_iv;
    private ImageView confim_password_eye_iv;
    /**
     * Same as isShowPassword, for the confirmation field.
     */
    private boolean isShowConfirmPassword;
    private TextView sendverificationcode_tv;
    /**
     * Created with the activity, so its callbacks run on the main thread and may update views.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left in the send-code countdown. Set to 60 on each send and decremented once per
     * second down to 0.
     */
    private int time;
    /**
     * Built on the first send and reused by later sends.
     */
    private Runnable timeRunnable;
    /**
     * Null until getUserPhone gets a code-200 reply. It is read by both the send and confirm
     * paths.
     */
    private String userPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).navigationBarColor(R.color.white).init();
        init();
        // Called after init because the success callback writes into phonenumber_tv.
        getUserPhone();

    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick, so the runnable cannot touch views after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * GETs the member's phone. On code 200 it stores the "data" string and shows the first three
     * characters, four asterisks, then everything from index 7. For example, "13812345678" shows
     * as "138****5678". Any other code toasts the server message.
     */
    private void getUserPhone() {
        UiUtil.showLoading(mContext);
        NetUtil.get(mContext, "app/memberset/member_phone").execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String json, Call call, Response response, boolean isCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        userPhone = jsonObject.optString("data");
                        phonenumber_tv.setText("您当前的手机号是 " + userPhone.substring(0, 3) + "****" + userPhone.substring(7));
                    } else {
                        UiUtil.showToast(mContext, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    // The loading dialog is already hidden. A malformed reply only gets logged,
                    // and userPhone stays unset.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // On a network failure userPhone stays null, so the send and confirm buttons stay
                // inert.
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }

    /**
     * Looks up the views and attaches every listener except onClick. It must run before
     * getUserPhone and before any view field is used.
     */
    private void init() {
        menuForkView = findViewById(R.id.menuForkView);
        ll_right = findViewById(R.id.ll_right);
        menuBlurView = findViewById(R.id.menuBlurView);
        tv_menu = findViewById(R.id.tv_menu);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        // The fork icon replaces the text menu in the header's right slot.
        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);
        tv_title.setText("修改登录密码");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 hides the blur menu and status 4 shows it. In every case the fork view
                // then advances to its next state.
                if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }
                menuForkView.goToNext();
            }
        });
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                // A tap outside the menu also advances the fork view, so its state keeps pace with
                // the menu closing.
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
                // INVISIBLE rather than GONE keeps the field's layout width steady as the icon
                // toggles.
                if (TextUtils.isEmpty(s)) {
                    password_del_iv.setVisibility(View.INVISIBLE);
                } else {
                    password_del_iv.setVisibility(View.VISIBLE);
                }
            }
        });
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
        password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and text. Leaving the field
                // hides it even if text remains.
                if (hasFocus && (!TextUtils.isEmpty(password_et.getText()))) {
                    password_del_iv.setVisibility(View.VISIBLE);
                } else {
                    password_del_iv.setVisibility(View.INVISIBLE);
                }
            }
        });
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
        sendverificationcode_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping before the phone has loaded does nothing, with no message.
                if (!TextUtils.isEmpty(userPhone)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", userPhone);
                    // Tells the server which SMS template to send for this request.
                    params.put("template_str", "change_pwd");
                    UiUtil.showLoading(mContext);
                    NetUtil.get(mContext, "app/memberset/send_mobile_code", params).execute(new NetStringCallback(mContext) {
                        @Override
                        public void onSuccess(String json, Call call, Response response, boolean isCache) {
                            UiUtil.hideLoading(mContext);
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                int code = jsonObject.optInt("code");
                                // getString throws if "message" is absent. The catch then skips
                                // the countdown, and the button stays enabled.
                                String message = jsonObject.getString("message");
                                // The countdown starts for any parsed reply, even a non-200 code.
                                // The code only chooses which toast appears.
                                sendverificationcode_tv.setEnabled(false);
                                sendverificationcode_tv.setTextColor(Color.parseColor("#bababa"));
                                // The label shows 60 at once. Ticks at 1 s to 60 s count it down
                                // to 0, and the tick at 61 s re-enables the button.
                                time = 60;
                                sendverificationcode_tv.setText(time + "秒后重发");
                                // One runnable serves every send. The button stays disabled until
                                // the chain ends, so a new chain starts only after the last one
                                // has stopped.
                                if (timeRunnable == null) {
                                    timeRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (time == 0) {
                                                // Reaching 0 ends the chain by not reposting. The
                                                // removeCallbacks also drops any copy still queued.
                                                handler.removeCallbacks(this);
                                                sendverificationcode_tv.setText("重新发送");
                                                sendverificationcode_tv.setEnabled(true);
                                                sendverificationcode_tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                                            } else {
                                                // Each tick decrements and reposts itself one second
                                                // later, until time reaches 0.
                                                time--;
                                                sendverificationcode_tv.setText(time + "秒后重发");
                                                handler.postDelayed(this, 1000);
                                            }
                                        }
                                    };
                                }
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
            }
        });

    }


    /**
     * Dispatches by view id. Clear icons empty their field, eye icons toggle masking, and
     * confirm_btn validates and submits.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confim_password_del_iv:
                confim_password_et.setText("");
                break;
            case R.id.confim_password_eye_iv:
                // The toggle is ignored on an empty field, so the icon and flag never change
                // without text to show.
                if (!TextUtils.isEmpty(confim_password_et.getText())) {
                    if (isShowConfirmPassword) {
                        // A true flag means the text is currently plain, so this branch masks it
                        // again and shows the closed-eye icon.
                        confim_password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        confim_password_eye_iv.setImageResource(R.mipmap.paw_see);
                    } else {
                        confim_password_et.setTransformationMethod(null);
                        confim_password_eye_iv.setImageResource(R.mipmap.paw_see_open);
                    }
                    isShowConfirmPassword = !isShowConfirmPassword;
                    // Moves the cursor back to the end of the text after the display mode changes.
                    confim_password_et.setSelection(confim_password_et.getText().length());
                    if (!confim_password_et.isFocused()) {
                        // Keeps the rule that the clear icon shows only on a focused field.
                        confim_password_del_iv.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.password_del_iv:
                password_et.setText("");
                break;
            case R.id.password_eye_iv:
                if (!TextUtils.isEmpty(password_et.getText())) {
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
            case R.id.confirm_btn://确认修改
                // Checks run in order: phone loaded, code, password, confirmation, then equality.
                // The first failure toasts its own message. If the phone is not loaded there is no
                // toast at all.
                String code = verificationcode_et.getText().toString();
                String password = password_et.getText().toString();
                String confirm_password = confim_password_et.getText().toString();
                if (!TextUtils.isEmpty(userPhone)) {
                    if (!TextUtils.isEmpty(code)) {
                        if (!TextUtils.isEmpty(password)) {
                            if (!TextUtils.isEmpty(confirm_password)) {
                                if (TextUtils.equals(password, confirm_password)) {
                                    // Only the SMS code and new password are posted. The phone is
                                    // not in the request.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("mobile_code", code);
                                    params.put("password", password);
                                    UiUtil.showLoading(mContext);
                                    NetUtil.post(mContext, "app/memberset/edit_member_login_pwd", params).execute(new NetStringCallback(mContext) {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response, boolean b) {
                                            UiUtil.hideLoading(mContext);
                                            try {
                                                JSONObject jsonObject = new JSONObject(s);
                                                int code = jsonObject.optInt("code");
                                                String message = jsonObject.optString("message");
                                                if (code == 200) {//修改成功，跳转到登录页面
                                                    UiUtil.showToast(mContext, "修改登录密码成功");
                                                    // Wipes the local session and cart figures, since
                                                    // the old login is no longer valid after the change.
                                                    CartUtil.clearSessionId(mContext);
                                                    CartUtil.saveCartSum(mContext, null);
                                                    CartUtil.saveCartNum(mContext, 0);
                                                    // A LoginEvent with all-null fields lets subscribers
                                                    // react to the logout.
                                                    EventBus.getDefault().post(new LoginEvent(null, null, null));

                                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                                    startActivity(intent);
                                                    // Starting LoginActivity before finishing leaves it
                                                    // as the visible screen once this one closes.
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
                                    UiUtil.showToast(mContext, "您两次输入的密码不一致");
                                }
                            } else {
                                UiUtil.showToast(mContext, "请再次输入密码");
                            }
                        } else {
                            UiUtil.showToast(mContext, "请输入密码");
                        }
                    } else {
                        UiUtil.showToast(mContext, "请输入验证码");
                    }
                }
                break;
        }
    }
}
