/*
 * Shows the account settings screen and routes each row to its target, sending users without a
 * session to login for login password, phone verification, pay password and feedback. Login state
 * is read from the "login" shared preferences in onCreate, and from CartUtil whenever a LoginEvent
 * or BindPhoneEvent arrives over EventBus. Both paths redraw the masked phone number, the logout
 * button and the phone row label in the same way. The common-problems row opens a URL from the
 * intent's url extra, or fetches one from the public config endpoint when that extra is empty.
 * Logout asks for confirmation, calls the logout endpoint and, on code 200, clears stored login
 * and cart data and broadcasts an all-null LoginEvent.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.event.BindPhoneEvent;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.RomUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.gyf.immersionbar.ImmersionBar;
import com.qiyukf.unicorn.api.Unicorn;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with EventBus from onCreate until onDestroy, so the two subscriber methods can
 * refresh the cached login fields while the screen exists.
 */
public class UserSettingActivity extends BaseActivity {
    private RelativeLayout question_rl, login_password_rl, phone_invidate_rl, pay_password_rl, user_feedback_rl, about_us_rl
            ,give_evaluate_rl,commen_setting_rl,rl_privacy,rl_user_file;
    private Button login_out_btn;
    private TextView phone_number_tv;
    private LinearLayout ll_right;
    private TextView tv_menu;
    private MenuAndForkView menuForkView;
    private MenuBlurView menuBlurView;
    /**
     * Cached copy of the stored session; an empty or null value means logged out when the header
     * views are drawn.
     */
    private String session;
    private String member_phone;
    /**
     * Only the value "1" counts as bound. Click handlers read this cached field rather than the
     * store, so it is current only as of onCreate or the last login or binding event.
     */
    private String isBind;
    private TextView tv_title;
    private TextView phone_invidate_dis_tv;
    /**
     * Comes from the intent or is filled later by loadCommonConfig. Once it is non-empty, later
     * taps open the page without another request.
     */
    private String commonProblemUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);

        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true,0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();

        initView();
        // Registered after initView, so an event handler never runs before the views it updates
        // are bound.
        EventBus.getDefault().register(this);
        SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
        session = login.getString("session", null);
        member_phone = login.getString("member_mobile", "");
        isBind = login.getString("member_mobile_bind", "");
        // May be null when the launching intent carries no url extra; the question row handles
        // that by fetching the config.
        commonProblemUrl = getIntent().getStringExtra("url");
        Log.e("onCreate", "" + member_phone);
        if (TextUtils.isEmpty(session)) {
            phone_number_tv.setVisibility(View.GONE);
            login_out_btn.setVisibility(View.GONE);
        } else {
            login_out_btn.setVisibility(View.VISIBLE);
            // Masking needs at least 11 characters. "12345678901" becomes "123****8901", keeping
            // the first three characters and everything from index 7. A shorter number or an
            // unbound flag leaves the number hidden.
            if ("1".equals(isBind) && member_phone.length() >= 11) {
                phone_number_tv.setVisibility(View.VISIBLE);
                phone_number_tv.setText(member_phone.substring(0, 3) + "****" + member_phone.substring(7));
                phone_invidate_dis_tv.setText("手机验证");
            } else {
                // An unbound or short number relabels the row for binding instead of verification.
                phone_invidate_dis_tv.setText("绑定手机号");
            }
        }
    }

    private void initView() {
        question_rl = (RelativeLayout) findViewById(R.id.question_rl);
        login_password_rl = (RelativeLayout) findViewById(R.id.login_password_rl);
        phone_invidate_rl = (RelativeLayout) findViewById(R.id.phone_invidate_rl);
        pay_password_rl = (RelativeLayout) findViewById(R.id.pay_password_rl);
        user_feedback_rl = (RelativeLayout) findViewById(R.id.user_feedback_rl);
        about_us_rl = (RelativeLayout) findViewById(R.id.about_us_rl);
        give_evaluate_rl = findViewById(R.id.give_evaluate_rl);
        commen_setting_rl = findViewById(R.id.commen_setting_rl);
        rl_privacy = findViewById(R.id.rl_privacy);
        rl_user_file = findViewById(R.id.rl_user_file);
        login_out_btn = (Button) findViewById(R.id.login_out_btn);
        phone_number_tv = (TextView) findViewById(R.id.phone_number_tv);
        menuForkView = (MenuAndForkView) findViewById(R.id.menuForkView);
        menuBlurView = (MenuBlurView) findViewById(R.id.menuBlurView);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        tv_title = (TextView) findViewById(R.id.tv_title);
        phone_invidate_dis_tv = (TextView) findViewById(R.id.phone_invidate_dis_tv);
        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);

        //登录密码
        login_password_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The session is read fresh from CartUtil on each tap, while the binding check
                // below uses the cached isBind field.
                if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if ("1".equals(isBind)) {
                        intent.setClass(mContext, ChangeLoginPasswordActivity.class);
                        startActivity(intent);
                    } else {
                        // Without a bound phone the change is refused with a toast, and no screen
                        // opens.
                        UiUtil.showToast(mContext, "请先绑定手机号");
                    }
                }
            }
        });

        //手机验证
        phone_invidate_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    // Bound users go to verification and unbound ones to binding, so unlike the
                    // password rows this row never stops at a toast.
                    if ("1".equals(isBind)) {
                        intent.setClass(mContext, PhoneInvidateActivity.class);
                    } else {
                        intent.setClass(mContext, BindPhoneSecondActivity.class);
                    }

                }
                // One startActivity covers all three targets chosen above.
                startActivity(intent);
            }
        });

        //支付密码
        pay_password_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if ("1".equals(isBind)) {
                        intent.setClass(mContext, ChangePayPasswordActivity.class);
                        startActivity(intent);
                    } else {
                        UiUtil.showToast(mContext, "请先绑定手机号");
                    }
                }
            }
        });

        //用户反馈
        user_feedback_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    // Feedback needs only a session; binding is not checked.
                    intent.setClass(mContext, UserFeedbackActivity.class);
                }
                startActivity(intent);
            }
        });
        give_evaluate_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到应用市场
                String appPkgName = "com.solveza.cxy"; //要跳转的App的包名
                // The store page depends on RomUtil.isEmui(): a fixed store link when true,
                // otherwise a link built from appPkgName. The intent is a plain ACTION_VIEW, so
                // the system picks the app that handles the link.
                Uri uri = Uri.parse(RomUtil.isEmui()? "https://appgallery.huawei.com/#/app/C10734920":"http://sj.qq.com/myapp/detail.htm?apkName="+appPkgName);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });

        //关于我们
        about_us_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        rl_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // The privacy and agreement rows pass fixed page addresses to WebActivity under
                // the same "url" key that startQaPage uses.
                intent.putExtra("url","https://m.shop-app.example/user_privacy.html" );
                startActivity(intent);
            }
        });

        rl_user_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url","https://m.shop-app.example/sign_agreement.html");
                startActivity(intent);

            }
        });

        question_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A known URL opens at once. Otherwise the config is fetched, and the page opens
                // only if the reply supplies a URL.
                if(!TextUtils.isEmpty(commonProblemUrl)){
                    startQaPage();
                }else {
                    loadCommonConfig();
                }
            }
        });
        //通用设置
        commen_setting_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonSettingActivity.class);
                startActivity(intent);
            }
        });

        //登出
        login_out_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginout();
            }
        });

        //返回
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //中间menu
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the other header screens: status 3 hides the blur menu, status 4
                // shows it, and goToNext always advances the fork view.
                if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }
                menuForkView.goToNext();
            }
        });

        //点击模糊menu外部关闭后执行
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                // The menu has already closed on the outside tap, so only the fork view is
                // advanced to stay in step.
                menuForkView.goToNext();
            }
        });

        tv_title.setText("用户设置");
    }

    /**
     * Callers check that commonProblemUrl is non-empty before calling this.
     */
    private void startQaPage() {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", commonProblemUrl);
        startActivity(intent);
    }
    private void loadCommonConfig() {
        // When offline, the method returns before showing the loader, so no loader is left without
        // a matching hide.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        NetUtil.getNew(mContext, "app/public/config")
                .tag(mContext)
                .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String json, Call call, Response response, boolean isFromCache) {
                        UiUtil.hideLoading(mContext);
                        try {
                            JSONObject result = new JSONObject(json);
                            // The page opens only with code 200, a data object and a non-empty
                            // common_problem. optString yields "" for a missing key, so the field
                            // stays empty and the next tap fetches again.
                            if (result.optInt("code") == 200) {
                                JSONObject data = result.optJSONObject("data");
                                if (data != null) {
                                    commonProblemUrl = data.optString("common_problem");
                                    if (!TextUtils.isEmpty(commonProblemUrl)) {
                                        startQaPage();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        // A failed fetch only hides the loader; no message is shown, and the next
                        // tap retries.
                        UiUtil.hideLoading(mContext);
                    }
                });
    }

    private void loginout() {
        // The first listener runs the logout when the user confirms; the second, for cancel, has
        // an empty body.
        UiUtil.showButtonMessageSetting(this, null, "您确定要退出账号？", null, new String[]{"确认", "取消"}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.showLoading(mContext);
                NetUtil.get(mContext, "app/member/loginout")
                        .execute(new NetStringCallback(mContext) {
                            @Override
                            public void onSuccess(String json, Call call, Response response, boolean isFromCache) {
                                UiUtil.hideLoading(mContext);
                                try {
                                    JSONObject result = new JSONObject(json);
                                    // Local data is cleared only after the server confirms with
                                    // code 200. For any other code the session is kept and the
                                    // server's message is shown.
                                    if (result.optInt("code") == 200) {
                                        // The Unicorn client is logged out together with the local
                                        // session.
                                        Unicorn.logout();
                                        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                                        SharedPreferences.Editor edit = sharedPreferences.edit();
                                        // clear() removes every key in the "login" preferences,
                                        // including the session, member_mobile and
                                        // member_mobile_bind keys read in onCreate. commit()
                                        // writes them synchronously before the cart resets that
                                        // follow.
                                        edit.clear();
                                        edit.commit();
                                        // The cart count and sum are reset to zero, and the stored
                                        // member ids and session id are removed through CartUtil.
                                        CartUtil.saveCartNum(mContext, 0);
                                        CartUtil.saveCartSum(mContext, "0");
                                        CartUtil.clearCxy_member_id(mContext);
                                        CartUtil.clearHj_id(mContext);
                                        CartUtil.clearSessionId(mContext);
                                        UiUtil.showToast(mContext, "退出登录成功");
                                        // The all-null LoginEvent tells subscribers to re-read
                                        // login state. This screen's own handler receives it too
                                        // and reads the cleared values just before finish.
                                        EventBus.getDefault().post(new LoginEvent(null, null, null));
                                        finish();
                                    } else {
                                        UiUtil.showToast(mContext, result.optString("message"));
                                    }
                                } catch (JSONException e) {
                                    // An unparseable reply leaves the session in place with the
                                    // loader hidden and no message.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onErrorWithSafe(Call call, Response response, Exception e) {
                                UiUtil.hideLoading(mContext);
                                // A network failure keeps the user logged in and shows the generic
                                // error.
                                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                            }
                        });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Balances the register in onCreate, so events stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        session = CartUtil.getSessionId(mContext);
        member_phone = CartUtil.getMemberMobile(mContext);
        isBind = CartUtil.getMemberMobileIsBind(mContext);
        if (TextUtils.isEmpty(session)) {
            phone_number_tv.setVisibility(View.GONE);
            login_out_btn.setVisibility(View.GONE);
        } else {
            login_out_btn.setVisibility(View.VISIBLE);
            // Same rule as onCreate: the flag must be "1" and the number must have at least 11
            // characters before masking.
            if ("1".equals(isBind) && member_phone.length() >= 11) {
                phone_number_tv.setVisibility(View.VISIBLE);
                phone_number_tv.setText(member_phone.substring(0, 3) + "****" + member_phone.substring(7));
                phone_invidate_dis_tv.setText("手机验证");
            } else {
                phone_invidate_dis_tv.setText("绑定手机号");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BindPhoneEvent event) {
        session = CartUtil.getSessionId(mContext);
        member_phone = CartUtil.getMemberMobile(mContext);
        isBind = CartUtil.getMemberMobileIsBind(mContext);
        if (TextUtils.isEmpty(session)) {
            phone_number_tv.setVisibility(View.GONE);
            login_out_btn.setVisibility(View.GONE);
        } else {
            login_out_btn.setVisibility(View.VISIBLE);
            // A newly bound 11-character number such as "12345678901" now shows as "123****8901",
            // and the row switches to verification.
            if ("1".equals(isBind) && member_phone.length() >= 11) {
                phone_number_tv.setVisibility(View.VISIBLE);
                phone_number_tv.setText(member_phone.substring(0, 3) + "****" + member_phone.substring(7));
                phone_invidate_dis_tv.setText("手机验证");
            } else {
                phone_invidate_dis_tv.setText("绑定手机号");
            }
        }
    }


}
