/*
 * Signs a user in with a phone number plus either a password or an SMS code, or through WeChat or
 * Alipay authorization, and saves the returned member profile and session in the "login" shared
 * preferences. onCreate reads the launch extras. Only start_type 1 builds this screen; any other
 * value forwards to AliPhoneNumActivity and closes. Each successful server reply from a login
 * endpoint goes to loginCallBack, which stores the data, posts FinishEvent and LoginEvent on
 * EventBus and finishes. The login_type field is shared by the mode tabs, the empty-field checks
 * and the endpoint choice in onClick, and a tag on tv_count_down_yanzheng records whether a resend
 * countdown is running.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alipay.sdk.app.AuthTask;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.AuthResult;
import com.solveza.cxy.event.FinishEvent;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.event.RegisterEvent;
import com.solveza.cxy.event.SwitchMainHomeEvent;
import com.solveza.cxy.util.AppInstallUtil;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.SoftKeyboardStateHelper;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.ComNetUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initView attaches this listener to register_tv, forgetpassword_tv and login_btn; every other
 * control gets its own anonymous listener there.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView register_tv;
    private EditText username_et;
    private EditText password_et;
    private TextView forgetpassword_tv;
    private Button login_btn;
    private Button btn_test;
    private View parent_layout;
    private Intent intent;
    private ImageView username_del_iv;
    private ImageView password_eye_iv;
    /**
     * Starts false, so the first tap on the eye icon reveals the text.
     */
    private boolean isShowPassword;//在显示密码和隐藏密码之间切换
    private ScrollView scrollView;
    private int screenHeight;
    private TextView tv_pass_login;
    private TextView tv_yanzheng_login;
    private TextView tv_pass_tip;
    /**
     * Read by the two mode tabs, by the empty-field message and by the endpoint and parameter
     * choice in onClick.
     */
    private int login_type = 0;//登录类型：0-密码登录 1-验证码登录
    private TextView tv_get_yanzheng;
    /**
     * Keeps the current resend countdown so that a new tap on tv_get_yanzheng can remove it from
     * handler before posting a fresh one. Without this, two countdowns would update the same
     * label.
     */
    private Runnable countDownCallback;
    private TextView tv_count_down_yanzheng;

    /**
     * Copied from the start_type extra. Only 1 shows this screen; any other value, including the
     * default 0, redirects.
     */
    private int startType = 0;

    private View v_divider;

    //微信登录
    private ImageView iv_weixin_login;

    //支付宝登录验证
    private ImageView iv_zfb_login;

    /**
     * Taken from the click_type extra and may be null. When it is non-empty, leaving by the back
     * button or back view also posts SwitchMainHomeEvent.
     */
    private String click_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the branch below, because startType decides whether this screen is built
        // at all.
        getDataFromPre();
        if (startType == 1) {
            ImmersionBar.with(LoginActivity.this).navigationBarColor(R.color.nav_bar_login_bg).init();
            setContentView(R.layout.activity_login_big_c);
            // Registration happens only in this branch, so the subscriber methods at the end
            // receive events only when the full login screen is shown.
            EventBus.getDefault().register(this);
            initView();

            //默认验证码登录
            tv_yanzheng_login.performClick();
            // Created once and reused by the register and forgot-password clicks, which only
            // change its target class.
            intent = new Intent();
        } else {
            // The redirect passes click_type on unchanged and then closes this activity without
            // ever setting its layout.
            Intent intent = new Intent(mContext, AliPhoneNumActivity.class);
            intent.putExtra("click_type", click_type);
            startActivity(intent);
            finishWithDefault();
        }

    }

    /**
     * 从intent中获得数据
     */
    private void getDataFromPre() {
        // Defaults to 0 when the extra is absent, which selects the redirect path in onCreate.
        startType = getIntent().getIntExtra("start_type", 0);
        //登录按钮点击类型
        click_type = getIntent().getStringExtra("click_type");
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ((LinearLayout.LayoutParams) rl_back.getLayoutParams()).topMargin = ImmersionBar.getStatusBarHeight(LoginActivity.this);
        register_tv = (TextView) findViewById(R.id.register_tv);
        username_et = (EditText) findViewById(R.id.username_et);
        password_et = (EditText) findViewById(R.id.password_et);
        forgetpassword_tv = (TextView) findViewById(R.id.forgetpassword_tv);
        tv_pass_login = (TextView) findViewById(R.id.tv_pass_login);
        tv_yanzheng_login = (TextView) findViewById(R.id.tv_yanzheng_login);
        tv_pass_tip = (TextView) findViewById(R.id.tv_pass_tip);
        tv_get_yanzheng = (TextView) findViewById(R.id.tv_get_yanzheng);
        tv_count_down_yanzheng = (TextView) findViewById(R.id.tv_count_down_yanzheng);
        btn_test = (Button) findViewById(R.id.btn_test);
        login_btn = (Button) findViewById(R.id.login_btn);
        parent_layout = findViewById(R.id.parent_layout);
        username_del_iv = (ImageView) findViewById(R.id.username_del_iv);
        password_eye_iv = (ImageView) findViewById(R.id.password_eye_iv);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        v_divider = findViewById(R.id.v_divider);

        forgetpassword_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        register_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        iv_weixin_login = (ImageView) findViewById(R.id.iv_weixin_login);
        iv_zfb_login = (ImageView) findViewById(R.id.iv_zfb_login);

        login_btn.setOnClickListener(this);
        forgetpassword_tv.setOnClickListener(this);
        forgetpassword_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_get_yanzheng.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        register_tv.setOnClickListener(this);
        // Used together with the keyboard height to work out how far to scroll so the login button
        // sits above the keyboard.
        screenHeight = this.getResources().getDisplayMetrics().heightPixels; //获取屏幕高度
        // The test button, which opens ChangeVersionUrlActivity, is visible only when
        // NetUtil.ENV_RELEASE_FLAG is false.
        btn_test.setVisibility(NetUtil.ENV_RELEASE_FLAG ? View.GONE : View.VISIBLE);

        password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        username_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field is focused and non-empty, and hides on
                // focus loss. afterTextChanged below can still show it again whenever text
                // changes.
                if (hasFocus) {
                    if (username_et.getText().length() > 0) {
                        username_del_iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    username_del_iv.setVisibility(View.INVISIBLE);
                }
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
                // Alpha is only a visual hint: the button reaches full opacity when both fields
                // have text and drops to half when this field is emptied. Clicks are still handled
                // either way, and onClick repeats the emptiness checks.
                if (!TextUtils.isEmpty(s)) {
                    if (username_et.getText().length() > 0) {
                        login_btn.setAlpha(1f);
                    }
                } else {
                    login_btn.setAlpha(0.5f);
                }
            }
        });

        btn_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChangeVersionUrlActivity.class);
                startActivity(intent);
            }
        });

        //按删除键时清空密码
        password_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A single delete key press clears the whole field, in both password and code
                // mode. Returning true consumes the key, so the usual one-character delete does
                // not also run.
                if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    password_et.setText("");
                    return true;
                }
                return false;
            }
        });
        //set the phone number format
        username_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Returning early on empty input stops the rebuild below, which reads
                // sb.charAt(start), from running on an empty builder.
                if (s == null || s.length() == 0) return;
                StringBuilder sb = new StringBuilder();
                for (int position = 0; position < s.length(); position++) {
                    // Spaces are dropped everywhere except indexes 3 and 8, which are the
                    // separator slots of the formatted number.
                    if (position != 3 && position != 8) {
                        if (s.charAt(position) == ' ') continue;
                    }
                    sb.append(s.charAt(position));
                    // When appending makes the builder 4 or 9 characters long, a space goes in
                    // before the new character, giving a 3-4-4 grouping. For example, typing
                    // 13812345678 yields 138 1234 5678.
                    if (sb.length() == 4 || sb.length() == 9) {
                        if (sb.charAt(sb.length() - 1) != ' ')
                            sb.insert(sb.length() - 1, ' ');
                    }
                }
                if (!sb.toString().equals(s.toString())) {
                    // Places the cursor after the edit and steps over an added or removed
                    // separator. Example: the field holds 138 and 1 is typed at start 3 with
                    // before 0; sb is "138 1", index is 4, sb.charAt(3) is a space and before is
                    // 0, so index becomes 5, just after the new digit.
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) index++;
                        else index--;
                    } else {
                        if (before == 1) index--;
                    }
                    // setText fires onTextChanged again, but the rebuilt text then equals the
                    // input, so the equality check above stops any further rewrite.
                    username_et.setText(sb.toString());
                    username_et.setSelection(index);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same enable hint as for the password field, plus the clear icon, which is
                // shown whenever there is text and hidden when the field is empty.
                if (!TextUtils.isEmpty(s)) {
                    username_del_iv.setVisibility(View.VISIBLE);
                    if (password_et.getText().length() > 0) {
                        login_btn.setAlpha(1f);
                    }
                } else {
                    username_del_iv.setVisibility(View.GONE);
                    login_btn.setAlpha(0.5f);
                }

            }
        });
        username_del_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged above, which hides the icon and dims
                // the login button.
                username_et.setText("");
            }
        });
        password_eye_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps between the masked and plain transformation and the matching eye icon,
                // then flips the flag. Changing the transformation moves the cursor, so it is put
                // back at the end afterwards.
                if (isShowPassword) {
                    password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                    password_eye_iv.setImageResource(R.mipmap.paw_see_open_big_c);
                } else {
                    password_et.setTransformationMethod(null);//显示密码
                    password_eye_iv.setImageResource(R.mipmap.paw_see_close_big_c);
                }
                isShowPassword = !isShowPassword;
                //光标位置设置到最后
                password_et.setSelection(password_et.getText().length());
            }
        });
        // Listens on parent_layout for the soft keyboard; only the open event does anything.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(parent_layout);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // The target is the button's screen top minus the highest top at which it still
                // fits above the keyboard with a 10dp gap. Example: screen 1920px, keyboard 800px,
                // gap 30px, button 150px gives 940; a button at y 1200 scrolls the view to 260.
                int[] location = new int[2];
                login_btn.getLocationOnScreen(location);
                //滚动使登录按钮露出在键盘上方
                location[1] = location[1] - (screenHeight - keyboardHeightInPx - DisplayUtil.dip2px(mContext, 10.0f) - login_btn.getMeasuredHeight());
                scrollView.smoothScrollTo(0, location[1]);
            }

            @Override
            public void onSoftKeyboardClosed() {
            }
        });
        tv_pass_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to password mode clears the field, masks it, shows the forgot-password
                // link, divider and eye icon, and hides both code buttons. A tap on the tab that
                // is already active does nothing.
                if (login_type != 0) {
                    login_type = 0;
                    password_et.setText("");
                    tv_pass_tip.setText("密码");
                    forgetpassword_tv.setVisibility(View.VISIBLE);
                    v_divider.setVisibility(View.VISIBLE);
                    password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());//密文
                    password_et.setSelection(password_et.getText().toString().length());
                    tv_get_yanzheng.setVisibility(View.GONE);
                    tv_count_down_yanzheng.setVisibility(View.GONE);
                    password_eye_iv.setVisibility(View.VISIBLE);
                    password_eye_iv.setImageResource(R.mipmap.paw_see_open_big_c);
                    // setFillAfter keeps each 300 ms fade at its end value, so the chosen tab
                    // stays fully opaque and the other stays at half opacity.
                    AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    v.startAnimation(animation);

                    AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.5f);
                    animation1.setDuration(300);
                    animation1.setFillAfter(true);
                    tv_yanzheng_login.startAnimation(animation1);
                    tv_yanzheng_login.setAlpha(1f);
                }
            }
        });
        tv_yanzheng_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to code mode clears the field, shows plain text, and hides the
                // forgot-password link, divider and eye icon.
                if (login_type != 1) {
                    login_type = 1;
                    password_et.setText("");
                    tv_pass_tip.setText("验证码");
                    forgetpassword_tv.setVisibility(View.GONE);
                    v_divider.setVisibility(View.GONE);
                    password_et.setTransformationMethod(null);//明文
                    password_et.setSelection(password_et.getText().toString().length());
                    // A non-null tag means a countdown is still running, so the countdown label is
                    // shown again instead of the send button.
                    if (tv_count_down_yanzheng.getTag() == null) {
                        tv_get_yanzheng.setVisibility(View.VISIBLE);
                    } else {
                        tv_count_down_yanzheng.setVisibility(View.VISIBLE);
                    }
                    password_eye_iv.setVisibility(View.GONE);

                    AlphaAnimation animation1 = new AlphaAnimation(0.5f, 1.0f);
                    animation1.setDuration(300);
                    animation1.setFillAfter(true);
                    v.startAnimation(animation1);

                    AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.5f);
                    animation2.setDuration(300);
                    animation2.setFillAfter(true);
                    tv_pass_login.startAnimation(animation2);

                    tv_yanzheng_login.setAlpha(1f);
                }
            }
        });


        tv_get_yanzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the send button, shows the countdown, and marks it as running with a tag
                // that the code-mode tab checks.
                v.setVisibility(View.GONE);
                tv_count_down_yanzheng.setVisibility(View.VISIBLE);
                tv_count_down_yanzheng.setTag("1");
                if (countDownCallback != null) {
                    handler.removeCallbacks(countDownCallback);
                }
                // second starts at 60 and is decremented before each check. The first run, one
                // second after the tap, shows 59 and then repeats every second. When it reaches 0,
                // about 60 seconds after the tap, the tag is cleared, the label is reset and the
                // send button returns.
                handler.postDelayed(countDownCallback = new Runnable() {
                    int second = 60;

                    @Override
                    public void run() {
                        if (--second > 0) {
                            tv_count_down_yanzheng.setText(second + "s后重发");
                            handler.postDelayed(this, 1000);
                        } else {
                            tv_count_down_yanzheng.setTag(null);
                            tv_count_down_yanzheng.setText("60s后重发");
                            tv_count_down_yanzheng.setVisibility(View.GONE);
                            tv_get_yanzheng.setVisibility(View.VISIBLE);
                        }
                    }
                }, 1000);
                // The code request is sent right away with whatever number is in the field. The
                // countdown runs even if that request fails.
                sendCode();
            }
        });

        //微信登录
        iv_weixin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops early with a prompt when the WeChat client is not installed, before any
                // loading indicator is shown.
                if (!AppInstallUtil.isWeixinAvilible(mContext)) {
                    UiUtil.showToast(mContext, "您还没有安装微信，请先下载微信客户端");
                    return;
                }
                UiUtil.showLoading(mContext, "微信登录中...");
                // The listener must be set before authorize, since the authorization result is
                // delivered only through it.
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                weixin.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        PlatformDb database = platform.getDb();
                        String token = database.getToken();
                        String userId = database.getUserId();
                        String userName = database.getUserName();
                        // The unionid from the WeChat platform record becomes the tid sent to the
                        // third-party login endpoint, and the WeChat user name becomes the
                        // nickname.
                        String unionid = database.get("unionid");
                        final String userIcon = database.getUserIcon();//头像
                        // With no network the loading indicator from the click is hidden and the
                        // flow ends without calling the server.
                        if (!NetUtil.isConnect(mContext)) {
                            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
                            UiUtil.hideLoading(mContext);
                            return;
                        }
                        UiUtil.showLoading(mContext);
                        Map<String, String> paramMap = new HashMap<>();
                        paramMap.put("tid", unionid);
                        paramMap.put("nickname", userName);
                        paramMap.put("type", "weixin");
                        NetUtil.get(mContext, "app/thirdparty/thirdparty", paramMap).execute(new NetStringCallback(mContext) {
                            @Override
                            public void onSidInvalid() {
                                UiUtil.hideLoading(mContext);
                            }

                            @Override
                            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                                // Passes the WeChat avatar along with the reply to the
                                // two-argument loginCallBack.
                                loginCallBack(s, userIcon);
                            }

                            @Override
                            public void onErrorWithSafe(Call call, Response response, Exception e) {
                                UiUtil.hideLoading(mContext);
                                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                            }
                        });
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        // Both failure and cancellation hide the loading indicator and only show a
                        // toast, leaving the screen as it was.
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, "微信登陆失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, "微信登陆取消");
                    }
                });
                weixin.SSOSetting(false);  //设置false表示使用SSO授权方式
                weixin.authorize();
            }
        });

        //支付宝登录
        iv_zfb_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alipay login has two steps: fetch signed authorization parameters from the
                // server, then run the Alipay authorization with them and send the resulting user
                // id to the third-party login endpoint.
                UiUtil.showLoading(mContext, "支付宝登录中...");
                if (!NetUtil.isConnect(mContext)) {
                    UiUtil.showToast(mContext, getString(R.string.net_disconnect));
                    UiUtil.hideLoading(mContext);
                    return;
                }
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("", "");
                NetUtil.get(mContext, "app/thirdparty/alipay", paramMap).execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSidInvalid() {
                        UiUtil.hideLoading(mContext);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isCache) {
                        UiUtil.hideLoading(mContext);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any code other than 200 shows the server's message. A parse failure,
                            // or a missing data object that makes data.optString throw, is caught
                            // below and shows the generic network error.
                            if (jsonObject.optInt("code") == 200) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // The server's fields are joined into one key=value query string
                                // in a fixed order, with sign last, and passed unchanged as the
                                // auth info string.
                                final String authInfo = "apiname=" + data.optString("apiname") + "&app_id=" + data.optString("app_id")
                                        + "&app_name=" + data.optString("app_name") + "&auth_type=" + data.optString("auth_type")
                                        + "&biz_type=" + data.optString("biz_type") + "&method=" + data.optString("method")
                                        + "&pid=" + data.optString("pid") + "&product_id=" + data.optString("product_id")
                                        + "&scope=" + data.optString("scope") + "&sign_type=" + data.optString("sign_type")
                                        + "&target_id=" + data.optString("target_id") + "&sign=" + data.optString("sign");
                                // authV2 blocks, so it runs on a new thread. Its result map is
                                // handed back to the main thread through authHandler.
                                Runnable authRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        // 构造AuthTask 对象
                                        AuthTask authTask = new AuthTask(LoginActivity.this);
                                        // 调用授权接口，获取授权结果
                                        Map<String, String> result = authTask.authV2(authInfo, false);

                                        // The raw result map travels as msg.obj. authHandler casts
                                        // it back to Map<String, String>.
                                        Message msg = new Message();
                                        msg.obj = result;
                                        authHandler.sendMessage(msg);
                                    }
                                };
                                // 必须异步调用
                                Thread authThread = new Thread(authRunnable);
                                authThread.start();
                            } else {
                                UiUtil.showToast(mContext, jsonObject.optString("message"));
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
                });
            }
        });
    }

    /**
     * Created during construction, so it handles messages on the thread that built the activity,
     * the main thread. It turns the Alipay result map into an AuthResult and, on success,
     * continues the login.
     */
    private Handler authHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
            String resultStatus = authResult.getResultStatus();
            // The loading indicator from the Alipay click is hidden before the result is checked,
            // so it disappears on failure too. The thirdparty request below runs without one.
            UiUtil.hideLoading(mContext);
            // 判断resultStatus 为“9000”且result_code
            // 为“200”则代表授权成功
            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                String result = authResult.getResult();
                // Turns the result string "k1=v1&k2=v2" into a JSONObject by splitting on & and
                // then on =. Each pair is expected to contain an = sign.
                String pairs[] = result.split("&", -1);
                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < pairs.length; i++) {
                    String pair[] = pairs[i].split("=");
                    String key = pair[0];
                    String val = pair[1];
                    try {
                        jsonObject.put(key, val);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String userId = jsonObject.optString("user_id");//类型为string
                String aliOpenId = jsonObject.optString("alipay_open_id");
                String targetId = jsonObject.optString("target_id");
                String authCode = jsonObject.optString("auth_code");
                //用于登录
                Map<String, String> paramMap = new HashMap<>();
                // Only user_id is sent, as the tid, with an empty nickname. The reply goes through
                // the one-argument loginCallBack, so no avatar is passed.
                paramMap.put("tid", userId);
                paramMap.put("nickname", "");
                paramMap.put("type", "alipay");
                NetUtil.get(mContext, "app/thirdparty/thirdparty", paramMap).execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSidInvalid() {
                        UiUtil.hideLoading(mContext);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isCache) {
                        loginCallBack(s);
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                    }
                });
            } else {
                // 其他状态值则为授权失败
                UiUtil.showToast(mContext, "支付宝登陆失败");
            }
        }
    };

    /**
     * 发送验证码
     */
    private void sendCode() {
        Map<String, String> paramMap = new HashMap<>();
        // The phone number is sent with the formatting spaces removed, so "138 1234 5678" goes out
        // as 13812345678.
        paramMap.put("phone", username_et.getText().toString().replace(" ", ""));
        NetUtil.get(mContext, "app/member/login_code", paramMap).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    // getString throws when message is missing. The catch below then swallows it
                    // and no toast is shown.
                    String message = jsonObject.getString("message");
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
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The cases reuse the intent created in onCreate. The login case validates input, picks an
        // endpoint from login_type and posts the request.
        switch (v.getId()) {
            case R.id.login_back_iv:
                // A non-empty click_type also tells the main screen, through SwitchMainHomeEvent,
                // to switch home before this activity closes.
                if (!TextUtils.isEmpty(click_type)) {
                    EventBus.getDefault().post(new SwitchMainHomeEvent());
                }
                finish();
                break;
            case R.id.register_tv:
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forgetpassword_tv:
                intent.setClass(this, FindPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.login_btn:
                // Both checks ignore spaces, so a field holding only spaces counts as empty. The
                // second message depends on the current mode.
                if (TextUtils.isEmpty(username_et.getText().toString().replace(" ", ""))) {
                    UiUtil.showToast(mContext, "请输入手机号");
                    username_et.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(password_et.getText().toString().replace(" ", ""))) {
                    if (login_type == 0) {
                        UiUtil.showToast(mContext, "请输入密码");
                    } else {
                        UiUtil.showToast(mContext, "请输入验证码");
                    }
                    password_et.requestFocus();
                    return;
                }
                // Password mode posts to app/member/login with a password field. Code mode posts
                // to app/member/login_by_sms with a captcha field. Both send the number without
                // spaces as name.
                String url;
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("name", username_et.getText().toString().replace(" ", ""));
                if (login_type == 0) {
                    url = "app/member/login";
                    paramMap.put("password", password_et.getText().toString().replace(" ", ""));
                } else {
                    url = "app/member/login_by_sms";
                    paramMap.put("captcha", password_et.getText().toString().replace(" ", ""));
                }
                // The loading indicator stays up until loginCallBack or the error callback hides
                // it, and the back key cancels the request while it is shown.
                UiUtil.showLoading(mContext);
                UiUtil.hideSoftInput(mContext, v);//隐藏键盘
                NetUtil.post(mContext, url, paramMap).execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isCache) {
                        loginCallBack(s);
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 登录成功回调
     */
    public void loginCallBack(String httpData) {
        // Used by the password, code and Alipay paths, which have no avatar to pass, so an empty
        // string is forwarded.
        loginCallBack(httpData, "");
    }

    /**
     * 登录成功回调
     */
    public void loginCallBack(String httpData, String userImg) {
        // Hiding the loading indicator first means it goes away for every outcome, including a
        // reply that fails to parse.
        UiUtil.hideLoading(mContext);
        try {
            JSONObject object = new JSONObject(httpData);
            // getInt and getString throw when code or message is missing. The catch at the end
            // then logs the error and the user sees nothing further.
            int code = object.getInt("code");
            String message = object.getString("message");
            if (code == 200) {
                JSONObject jsonObject = object.optJSONObject("data");
                // Every member field is written to the "login" preferences. Values absent from
                // data fall back to the opt defaults: an empty string for strings and 0 for ints.
                SharedPreferences.Editor editor = getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                String memberName = jsonObject.optString("member_name");
                String memberAvatar = jsonObject.optString("member_avatar", "");
                String memberMobile = jsonObject.optString("member_mobile");
                String session = jsonObject.optString("session");
                int memberIsHj = jsonObject.optInt("member_isHj");
                int vipGroup = jsonObject.optInt("vip_group");
                int vipLevel = jsonObject.optInt("vip_level");
                String memberType = jsonObject.optString("member_type");//b:商家
                String memberMobileBind = jsonObject.optString("member_mobile_bind");
                editor.putString("member_name", memberName);
                editor.putString("member_avatar", memberAvatar);
                editor.putString("member_mobile", memberMobile);
                editor.putString("member_mobile_bind", memberMobileBind);//账号是否绑定手机
                editor.putInt("member_isHj", memberIsHj);
                editor.putInt("vip_group", vipGroup);
                editor.putInt("vip_level", vipLevel);//vip等级
                editor.putString("session", session);
                // is_store is true only when member_type is exactly "b", and false for any other
                // value, including a missing one.
                if (TextUtils.equals(memberType, "b")) {
                    editor.putBoolean("is_store", true);
                } else
                    editor.putBoolean("is_store", false);
                // commit writes synchronously, so by the time the events below are posted the new
                // session and profile are already stored.
                editor.commit();
                CartUtil.saveCartRefresh(mContext, true);
                // FinishEvent goes to every registered subscriber, this activity included, whose
                // handler also finishes it. LoginEvent carries the name, avatar and session to the
                // other subscribers.
                EventBus.getDefault().post(new FinishEvent());
                EventBus.getDefault().post(new LoginEvent(memberName, memberAvatar, session));
                // The caller receives result code 10001 when this activity finishes after a
                // successful login.
                setResult(10001);
                finish();
            } else {
                UiUtil.showToast(mContext, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When UiUtil.hideLoading returns true, back only closes the indicator and cancels the
            // OkGo requests tagged with this activity, and the screen stays open. Otherwise the
            // normal back handling runs after the optional home-switch event.
            if (UiUtil.hideLoading(this)) {
                OkGo.getInstance().cancelTag(this);
                return true;
            }
            if (!TextUtils.isEmpty(click_type)) {
                EventBus.getDefault().post(new SwitchMainHomeEvent());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timestamp refresh runs on every resume, but only in non-release environments.
        if (!NetUtil.ENV_RELEASE_FLAG) {
            ComNetUtil.refreshTimeStamp(LoginActivity.this, null);
        }
    }

    /**
     * 注销eventbus
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from keeping a reference to the finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 订阅注册成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RegisterEvent registerEvent) {
        // Only a successful registration closes the login screen, with no exit animation.
        if (registerEvent.isSuccess) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent finishEvent) {
        // Closes the screen without an exit animation whenever any FinishEvent is posted,
        // including the one posted by loginCallBack.
        finish();
        overridePendingTransition(0, 0);
    }
}
