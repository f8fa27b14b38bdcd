/*
 * Runs a three-step password reset: enter a phone number, enter a four-digit SMS code, then set a
 * new password. The steps are the child views of findpassword_rl, and currentIndex (0 to 2)
 * records which one is showing. translateLeft and translateRight slide between neighbouring steps,
 * and translateRight1 jumps from the password step straight back to the phone step. sendCode
 * requests the code and starts a 60-second resend countdown on the inherited handler, checkCode
 * verifies the code once the fourth box is filled, and findPassword posts the new password and
 * closes the screen. Button alpha doubles as the enabled flag, and the back arrow and the back key
 * share one navigation rule.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.event.FinishEvent;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext and handler come from the superclass. The handler also drives the resend countdown,
 * which is why onDestroy clears it.
 */
public class FindPasswordActivity extends BaseActivity {
    private EditText phone_et;
    private LinearLayout next_ll, third_next_ll;
    private RelativeLayout send_code_rl, kefu_phone_rl, findpassword_rl;
    private ImageView del_iv, eye_iv, back_iv;
    private TextView kefu_phone_tv, send_code_tv, xieyi_tv, second_tip_tv;
    /**
     * Seconds left before the code can be resent. It is set to 60 on each successful send and
     * counted down by timeRunnable.
     */
    private int time;
    /**
     * Created on the first successful send and reused after that. Together with removeCallbacks
     * before each post, this keeps at most one countdown tick pending.
     */
    private Runnable timeRunnable;
    private EditText first_code_et, second_code_et, third_code_et, forth_code_et, password_et;
    /**
     * Index of the visible step among findpassword_rl's children. It changes only when a slide
     * animation ends, and it is read by the back handlers, the keyboard listener and the slide
     * methods.
     */
    private int currentIndex = 0;
    /**
     * True while the password is shown as plain text; the eye icon click flips it.
     */
    private boolean isShowPassword = false;
    private View send_code_underline_view;//点击发送验证码，该view变为隐藏状态，否则为显示状态
    private View progress_bar_view;
    private ScrollView scrollView;
    /**
     * Full display height in pixels. The keyboard listener uses it with the keyboard height to
     * work out how far to scroll the next button into view.
     */
    private int screenHeight;
    /**
     * Background strips behind the title. The keyboard listener raises the first to 0.8 alpha
     * while the keyboard is up on step 0 and keeps the second at 0.
     */
    private View title_bg_view, title_bg_view1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        // Only the navigation bar colour is set here. The status bar is drawn over, which is why
        // initView pushes content down by the status bar height.
        ImmersionBar.with(this).navigationBarColor(R.color.nav_bar_login_bg).init();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick, so timeRunnable does not touch views after the screen
        // is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        next_ll = findViewById(R.id.next_ll);
        third_next_ll = findViewById(R.id.third_next_ll);
        send_code_rl = findViewById(R.id.send_code_rl);
        kefu_phone_rl = findViewById(R.id.kefu_phone_rl);
        del_iv = findViewById(R.id.del_iv);
        eye_iv = findViewById(R.id.eye_iv);
        back_iv = findViewById(R.id.back_iv);
        kefu_phone_tv = findViewById(R.id.kefu_phone_tv);
        send_code_tv = findViewById(R.id.send_code_tv);
        xieyi_tv = findViewById(R.id.xieyi_tv);
        second_tip_tv = findViewById(R.id.second_tip_tv);
        first_code_et = findViewById(R.id.first_code_et);
        second_code_et = findViewById(R.id.second_code_et);
        third_code_et = findViewById(R.id.third_code_et);
        forth_code_et = findViewById(R.id.fourth_code_et);
        password_et = findViewById(R.id.password_et);
        phone_et = findViewById(R.id.phone_et);
        findpassword_rl = findViewById(R.id.findpassword_rl);
        // Moves the step container and the back arrow below the status bar, whose height
        // ImmersionBar reports. The params are edited in place before the first layout pass, so
        // the new margins apply without setting them again.
        RelativeLayout.LayoutParams findPasswordLayoutParams = (RelativeLayout.LayoutParams) findpassword_rl.getLayoutParams();
        findPasswordLayoutParams.topMargin = ImmersionBar.getStatusBarHeight(this);
        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) back_iv.getLayoutParams();
        backLayoutParams.topMargin = ImmersionBar.getStatusBarHeight(this);
        send_code_underline_view = findViewById(R.id.send_code_underline_view);
        progress_bar_view = findViewById(R.id.progress_bar_view);
        scrollView = findViewById(R.id.scrollView);
        title_bg_view = findViewById(R.id.title_bg_view);
        title_bg_view1 = findViewById(R.id.title_bg_view1);
        // The underline stays hidden until a countdown ends, and it reappears together with the
        // re-enabled resend link.
        send_code_underline_view.setVisibility(View.GONE);
        String xieyi = getString(R.string.xieyi);
        SpannableStringBuilder xieyiSsb = new SpannableStringBuilder(xieyi);
        // Underlines from the character after "《" up to, but not including, the last character.
        // For a text ending in "《…》", that covers exactly the title between the brackets. If "《"
        // is missing, indexOf gives -1 and the span starts at 0.
        xieyiSsb.setSpan(new UnderlineSpan(), xieyi.indexOf("《") + 1, xieyi.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        xieyi_tv.setText(xieyiSsb);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 0 closes the screen, step 2 goes straight back to step 0 and skips code
                // entry, and step 1 slides back one step. onKeyDown applies the same rule.
                if (currentIndex == 0) {
                    finish();
                } else if (currentIndex == 2) {
                    translateRight1();
                } else {
                    translateRight();
                }
            }
        });
        kefu_phone_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Hides the keyboard first so it does not cover the confirmation dialog.
                UiUtil.hideSoftInput(mContext, v);
                // Labels and listeners pair by position. The first (cancel) listener does nothing;
                // the second opens the dialer with the hotline number filled in.
                String[] buttonText = new String[]{"取消", "确认"};
                View.OnClickListener[] listeners = new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + "400-000-0000"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    UiUtil.showToast(mContext, "您的设备没有拨打电话的功能");
                                }
                            }
                        },
                };
                UiUtil.showButtonMessage(mContext, "提示", "是否拨打400-000-0000?", null,
                        new int[]{1, 1}, buttonText, listeners);
            }
        });
        next_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full alpha means the phone field holds 13 characters (see afterTextChanged). At
                // 0.5 alpha the tap is ignored.
                if (next_ll.getAlpha() == 1) {
                    // sendCode(false) moves to step 1 only after the server confirms. The boxes
                    // are cleared right away so digits from an earlier attempt are gone when that
                    // step appears.
                    sendCode(false);
                    first_code_et.setText("");
                    second_code_et.setText("");
                    third_code_et.setText("");
                    forth_code_et.setText("");
                }
            }
        });
        phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field returns here early, and afterTextChanged still dims the
                // button.
                if (s == null || s.length() == 0) {
                    return;
                }
                // Rebuilds the text in 3-4-4 groups. Spaces are kept only at positions 3 and 8,
                // every other space is dropped, and a space is inserted before any other character
                // that would land at position 3 or 8. Typing "1381" gives "138 1", and eleven
                // digits give "138 1234 5678", which is 13 characters.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9)) {
                            char c = sb.charAt(sb.length() - 1);
                            if (c != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }
                // Rewrites the field only when formatting changed something. setText calls this
                // watcher again, and the second pass sees text that is already formatted and stops
                // here, so the rewrite cannot loop.
                if (!sb.toString().equals(s.toString())) {
                    // Puts the cursor after the edited character, adjusted for a space that was
                    // added or removed. Typing the fourth digit of "1381" gives start 3 and before
                    // 0, and sb has a space at 3, so index goes 4 → 5, the end of "138 1".
                    // Deleting the '3' of "138 1234 5678" gives start 1 and before 1, and sb has
                    // '8' at 1, so index goes 2 → 1.
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    phone_et.setText(sb.toString());
                    phone_et.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 13 is 11 digits plus two spaces. Alpha 1 is what next_ll's click handler checks.
                if (s.length() < 13) {
                    next_ll.setAlpha(0.5f);
                } else {
                    next_ll.setAlpha(1f);
                }
            }
        });
        xieyi_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserAgreement();
            }
        });
        del_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field dims the next button again through the phone watcher.
                phone_et.setText("");
            }
        });
        send_code_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend stays on the current step and only restarts the countdown.
                sendCode(true);
            }
        });
        // A box that becomes non-empty hands focus to the next box, so typing walks from box to
        // box. Clearing a box with setText("") leaves it empty, so focus does not move.
        first_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    second_code_et.requestFocus();
                }
            }
        });
        second_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    third_code_et.requestFocus();
                }
            }
        });
        third_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    forth_code_et.requestFocus();

                }
            }
        });
        forth_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filling the last box sends the four digits for checking. The clears done
                // elsewhere never trigger a check, because an empty box is skipped here.
                if (!TextUtils.isEmpty(s)) {
                    checkCode();
                }
            }
        });
        // The focus listeners keep entry in order. A box that gains focus while the box before it
        // is empty sends focus back, and a box that already holds a digit sends focus forward. For
        // example, tapping box 3 when only box 1 is filled ends in box 2.
        first_code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(first_code_et.getText().toString().trim())) {
                        second_code_et.requestFocus();
                    }
                }
            }
        });
        second_code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(first_code_et.getText().toString().trim())) {
                        first_code_et.requestFocus();
                    } else if (!TextUtils.isEmpty(second_code_et.getText().toString().trim())) {
                        third_code_et.requestFocus();
                    }
                }
            }
        });
        third_code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(second_code_et.getText().toString().trim())) {
                        second_code_et.requestFocus();
                    } else if (!TextUtils.isEmpty(third_code_et.getText().toString().trim())) {
                        forth_code_et.requestFocus();
                    }
                }
            }
        });
        forth_code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(third_code_et.getText().toString().trim())) {
                        third_code_et.requestFocus();
                    }
                }
            }
        });
        // The delete key in the fourth, second or third box wipes all four boxes and restarts at
        // box 1. The key action is not checked, so this runs on both press and release; the second
        // run clears boxes that are already empty and changes nothing. Returning false lets the
        // field handle the key as well. The first box has no such listener.
        forth_code_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    forth_code_et.setText("");
                    third_code_et.setText("");
                    second_code_et.setText("");
                    first_code_et.setText("");
                    first_code_et.requestFocus();
                }
                return false;
            }
        });
        second_code_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    forth_code_et.setText("");
                    third_code_et.setText("");
                    second_code_et.setText("");
                    first_code_et.setText("");
                    first_code_et.requestFocus();
                }
                return false;
            }
        });
        third_code_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    forth_code_et.setText("");
                    third_code_et.setText("");
                    second_code_et.setText("");
                    first_code_et.setText("");
                    first_code_et.requestFocus();
                }
                return false;
            }
        });
        // Six or more characters light up the submit button, and its click handler checks the same
        // alpha.
        password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 6) {
                    third_next_ll.setAlpha(1f);
                } else {
                    third_next_ll.setAlpha(0.5f);
                }
            }
        });
        third_next_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (third_next_ll.getAlpha() == 1) {
                    findPassword();
                }
            }
        });

        eye_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isShowPassword is true the text is currently plain. This branch masks it
                // again and switches the icon.
                if (isShowPassword) {
                    password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eye_iv.setImageResource(R.mipmap.paw_see_open_big_c);
                } else {
                    password_et.setTransformationMethod(null);
                    eye_iv.setImageResource(R.mipmap.paw_see_close_big_c);
                }
                isShowPassword = !isShowPassword;
                // Moves the cursor back to the end after the display mode changes. It is skipped
                // when the field is empty.
                if (!TextUtils.isEmpty(password_et.getText())) {
                    password_et.setSelection(password_et.getText().length());
                }
            }
        });
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        final View decorView = getWindow().getDecorView();
        // On step 0, scrolls so the next button sits just above the keyboard. Layout changes on
        // the other steps are ignored.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //回调方法的时机：有了一个全局性的布局发生变化就回调了，所以会回调多次
            int previousKeyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                // previousKeyboardHeight is updated only inside this branch. On a return to step
                // 0, the height is therefore compared with the last one measured on that step.
                if (currentIndex == 0) {
                    Rect rect = new Rect();
                    //获取此View当前可见的桌面内容部分的矩形框
                    decorView.getWindowVisibleDisplayFrame(rect);
                    //可见区域的高度
                    int displayHeight = rect.bottom - rect.top;
                    //decorView的高度
                    int height = decorView.getHeight();
                    //键盘高度
                    int keyboardHeight = height - displayHeight;
                    //高度有变化时才处理
                    if (previousKeyboardHeight != keyboardHeight) {
                        //可见区域占比超过0.8视为键盘未升起
                        boolean hide = (double) displayHeight / height > 0.8;
                        // For example, a decor height of 2000 with 1200 visible gives 0.6, so the
                        // keyboard counts as up, with a height of 800. With 1900 visible the ratio
                        // is 0.95, so the keyboard counts as down.
                        if (hide) {
                            // 键盘落下
                            title_bg_view.setAlpha(0);
                            title_bg_view1.setAlpha(0);
                        } else {
                            title_bg_view.setAlpha(0.8f);
                            title_bg_view1.setAlpha(0);
                            //获取到button距离屏幕最顶部的距离
                            int[] location = new int[2];
                            // location[1] is the button's top edge in screen pixels.
                            next_ll.getLocationOnScreen(location);
                            //使屏幕向上滚动button距离屏幕最顶部的距离-(手机屏幕的高度-键盘高度-10dp-button的宽度)
                            int scroll = location[1] - (screenHeight - keyboardHeight - DisplayUtil.dip2px(mContext, 10) - next_ll.getMeasuredHeight());
                            // For example, with the button top at 1500, screen height 2000,
                            // keyboard 800, 10dp at 30 px and measured height 200, the scroll is
                            // 1500 - (2000 - 800 - 30 - 200) = 530.
                            scrollView.smoothScrollTo(0, scroll);
                        }

                    }
                    // Stored so that later layout passes with the same keyboard height do not
                    // scroll again.
                    previousKeyboardHeight = keyboardHeight;
                }
            }
        });
    }

    /**
     * Joins the four code boxes in order, strips spaces from the phone and password, and posts
     * them with the code. On code 200 it fills the progress bar and closes the screen. Any other
     * code shows the server message and stays on step 2.
     */
    private void findPassword() {
        String code = first_code_et.getText().toString() + second_code_et.getText().toString() + third_code_et.getText().toString() + forth_code_et.getText().toString();
        String phone = phone_et.getText().toString().replace(" ", "");
        String password = password_et.getText().toString().replace(" ", "");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("captcha", code);
        paramsMap.put("password", password);
        // Both callbacks hide the loading indicator.
        UiUtil.showLoading(mContext);
        NetUtil.post(mContext, "app/member/modify_password", paramsMap).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt returns 0 when "code" is absent, so such a reply takes the failure
                    // branch. optString gives an empty message in that case.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 200) {
                        UiUtil.showToast(FindPasswordActivity.this, "找回密码成功");
                        progress_bar_view.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
                        finish();
                    } else {
                        UiUtil.showToast(FindPasswordActivity.this, message);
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
     * Opens WebActivity, passing the agreement page address as the "url" extra.
     */
    private void showUserAgreement() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "http://www.mall.example/wap/tmpl/member/document.html");
        startActivity(intent);
    }

    /**
     * Requests a code for the phone number in the field, with spaces removed. The next button
     * passes isResend false: on success it also slides from step 0 to 1, shows the number and sets
     * the progress bar to a third. The resend link passes true, which only restarts the countdown.
     */
    private void sendCode(final boolean isResend) {
        String phone = phone_et.getText().toString().replace(" ", "");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        UiUtil.showLoading(mContext);
        NetUtil.get(mContext, "app/member/send_code", paramsMap).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    // Unlike optInt, getString throws when "message" is missing. The catch below
                    // then only logs, so even a code-200 reply without a message starts no
                    // countdown and does not advance.
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        UiUtil.showToast(mContext, "发送验证码成功");
                        // A time of 60 shows as "00:60". Values below 10 get a leading zero, so 9
                        // shows as "00:09".
                        time = 60;
                        String timeText = "";
                        if (time < 10) {
                            timeText = "00:0" + time;
                        } else {
                            timeText = "00:" + time;
                        }
                        // The resend link is disabled until the countdown reaches its end.
                        send_code_rl.setEnabled(false);
                        send_code_tv.setText(timeText + "后，" + "重发验证码");
                        send_code_tv.setAlpha(0.5f);
                        send_code_underline_view.setVisibility(View.GONE);
                        if (timeRunnable == null) {
                            timeRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Each tick lowers time and posts itself again one second
                                    // later. The first tick, one second after the send, shows
                                    // "00:59", the sixtieth shows "00:00", and the tick after that
                                    // restores the link, about 61 seconds after the send.
                                    if (time == 0) {
                                        handler.removeCallbacks(this);
                                        send_code_tv.setText("重发验证码");
                                        send_code_rl.setEnabled(true);
                                        send_code_tv.setAlpha(1f);
                                        send_code_underline_view.setVisibility(View.VISIBLE);
                                    } else {
                                        time--;
                                        String timeText = "";
                                        if (time < 10) {
                                            timeText = "00:0" + time;
                                        } else {
                                            timeText = "00:" + time;
                                        }
                                        send_code_tv.setText(timeText + "后，" + "重发验证码");
                                        handler.postDelayed(this, 1000);
                                    }
                                }
                            };
                        }
                        // Cancels any pending tick before posting. A resend therefore restarts
                        // from 60 instead of running two countdowns at double speed.
                        handler.removeCallbacks(timeRunnable);
                        handler.postDelayed(timeRunnable, 1000);
                        if (!isResend) {
                            translateLeft();
                            // Shows the number as it is formatted in the field, spaces included.
                            second_tip_tv.setText("验证码已发送至手机:" + phone_et.getText().toString());
                            progress_bar_view.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 3;
                        }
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

    /**
     * Logs in with the phone text as typed, spaces included, and the new password. On code 200 it
     * stores member fields in the "login" preferences, flags the cart for refresh, posts
     * FinishEvent and LoginEvent, and sets result 10001. Every outcome, including network errors
     * and parse failures, finishes the screen.
     */
    private void login() {
        Map<String, String> parms = new HashMap<>();
        parms.put("name", phone_et.getText().toString());
        parms.put("password", password_et.getText().toString());
        NetUtil.post(mContext, "app/member/login", parms).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt and getString throw when a field is missing, and the catch below also
                    // finishes the screen.
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        SharedPreferences.Editor edit = getSharedPreferences("login", MODE_PRIVATE).edit();
                        String member_name = data.optString("member_name");
                        String member_avatar = data.optString("member_avatar");
                        int member_isHj = data.optInt("member_isHj");
                        String session = data.optString("session");
                        String member_type = data.optString("member_type");
                        edit.putString("member_name", member_name);
                        edit.putString("member_avatar", member_avatar);
                        edit.putString("session", session);
                        edit.putInt("member_isHj", member_isHj);
                        // is_store is true only when member_type is exactly "b".
                        if (TextUtils.equals(member_type, "b")) {
                            edit.putBoolean("is_store", true);
                        } else {
                            edit.putBoolean("is_store", false);
                        }
                        // commit writes before it returns, so the values are persisted by the time
                        // the events go out.
                        edit.commit();
                        CartUtil.saveCartRefresh(mContext, true);
                        EventBus.getDefault().post(new FinishEvent());
                        EventBus.getDefault().post(new LoginEvent(member_name, member_avatar, session));
                        setResult(10001);
                        finish();
                    } else {
                        UiUtil.showToast(mContext, message);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                finish();
            }
        });
    }

    /**
     * Verifies the four digits with the server. On code 200 it sets the progress bar to two
     * thirds, clears any old password and slides to step 2. On any other code it shakes the boxes
     * in red and then clears them.
     */
    private void checkCode() {
        String code = first_code_et.getText().toString() + second_code_et.getText().toString() + third_code_et.getText().toString() + forth_code_et.getText().toString();
        String phone = phone_et.getText().toString().replace(" ", "");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("captcha", code);
        UiUtil.showLoading(mContext);
        NetUtil.get(mContext, "app/member/modify_code_check", paramsMap).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        progress_bar_view.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 3 * 2;
                        password_et.setText("");
                        translateLeft();
                    } else {
                        // One animation is shared by all four boxes, so they shake together.
                        // CycleInterpolator(5) makes five back-and-forth swings within 300 ms, and
                        // each box moves between its place and 20 px to the left.
                        final TranslateAnimation translateAnimation = new TranslateAnimation(-10, 0, 0, 0);
                        translateAnimation.setDuration(300);
                        translateAnimation.setInterpolator(new CycleInterpolator(5));
                        first_code_et.startAnimation(translateAnimation);
                        second_code_et.startAnimation(translateAnimation);
                        third_code_et.startAnimation(translateAnimation);
                        forth_code_et.startAnimation(translateAnimation);
                        first_code_et.setTextColor(Color.RED);
                        second_code_et.setTextColor(Color.RED);
                        forth_code_et.setTextColor(Color.RED);
                        third_code_et.setTextColor(Color.RED);
                        // The listener is attached after the animation starts and still takes
                        // effect, because it fires at the end. It clears the boxes, restores white
                        // text and focuses box 1 for a retry. Clearing does not trigger checkCode
                        // again, because empty boxes are skipped.
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                first_code_et.setText("");
                                second_code_et.setText("");
                                third_code_et.setText("");
                                forth_code_et.setText("");
                                first_code_et.setTextColor(Color.WHITE);
                                second_code_et.setTextColor(Color.WHITE);
                                forth_code_et.setTextColor(Color.WHITE);
                                third_code_et.setTextColor(Color.WHITE);
                                first_code_et.requestFocus();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // The server message appears at once, while the shake is still running.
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

    /**
     * Slides the current step out to the left by its own width and the next step in from the
     * right, both over 300 ms. Callers set the progress bar width; this method does not.
     */
    private void translateLeft() {
        final View remove = findpassword_rl.getChildAt(currentIndex);
        View add = findpassword_rl.getChildAt(currentIndex + 1);
        //出去的动画
        TranslateAnimation translateAnimation_out = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation_out.setDuration(300);
        remove.setAnimation(translateAnimation_out);
        //进来的动画
        TranslateAnimation translateAnimation_in = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation_in.setDuration(300);
        // The incoming step is made visible before it animates, so it is drawn while it slides in.
        add.setVisibility(View.VISIBLE);
        add.setAnimation(translateAnimation_in);

        // The set is not attached to any view. Its startNow gives both animations the same start
        // time, so the two steps move together.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation_out);
        animationSet.addAnimation(translateAnimation_in);
        animationSet.startNow();

        // currentIndex advances only when the outgoing slide ends. During those 300 ms, the back
        // handlers and the keyboard listener still see the old step.
        translateAnimation_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                remove.setVisibility(View.GONE);
                currentIndex++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Mirrors translateLeft to go back one step. When the slide ends it also resizes the progress
     * bar for the new step.
     */
    private void translateRight() {
        final View remove = findpassword_rl.getChildAt(currentIndex);
        View add = findpassword_rl.getChildAt(currentIndex - 1);
        //出去的动画
        TranslateAnimation translateAnimation_out = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation_out.setDuration(300);
        remove.setAnimation(translateAnimation_out);
        //进来的动画
        TranslateAnimation translateAnimation_in = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation_in.setDuration(300);
        add.setVisibility(View.VISIBLE);
        add.setAnimation(translateAnimation_in);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation_out);
        animationSet.addAnimation(translateAnimation_in);
        animationSet.startNow();

        translateAnimation_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                remove.setVisibility(View.GONE);
                currentIndex--;
                // Progress width per step: 10dp at step 0, a third of the screen width at step 1,
                // two thirds at step 2, and the full width otherwise. On a 1080 px wide screen
                // those are 360 and 720 px.
                if (currentIndex == 0) {
                    progress_bar_view.getLayoutParams().width = DisplayUtil.dip2px(mContext, 10);
                } else if (currentIndex == 1) {
                    progress_bar_view.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 3;
                } else if (currentIndex == 2) {
                    progress_bar_view.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 3 * 2;
                } else {
                    progress_bar_view.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Slides child 2 out to the right and child 0 in from the left. Child 1 stays gone, since it
     * was hidden when step 1 was left. The index is set to 0 when the slide ends.
     */
    private void translateRight1() {//从设置密码界面退回到输入手机号界面
        final View remove = findpassword_rl.getChildAt(2);
        View add = findpassword_rl.getChildAt(0);
        //出去的动画
        TranslateAnimation translateAnimation_out = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation_out.setDuration(300);
        remove.setAnimation(translateAnimation_out);
        //进来的动画
        TranslateAnimation translateAnimation_in = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation_in.setDuration(300);
        add.setVisibility(View.VISIBLE);
        add.setAnimation(translateAnimation_in);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation_out);
        animationSet.addAnimation(translateAnimation_in);
        animationSet.startNow();

        translateAnimation_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                remove.setVisibility(View.GONE);
                currentIndex = 0;
                // The index was just set to 0, so this chain always takes the first branch: the
                // bar is 10dp wide and visible.
                if (currentIndex == 0) {
                    progress_bar_view.getLayoutParams().width = DisplayUtil.dip2px(mContext, 10);
                } else if (currentIndex == 1) {
                    progress_bar_view.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 3;
                } else if (currentIndex == 2) {
                    progress_bar_view.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 3 * 2;
                } else {
                    progress_bar_view.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
                }
                if (currentIndex == 4) {
                    progress_bar_view.setVisibility(View.GONE);
                } else {
                    progress_bar_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the back arrow. Returning true stops the system
        // from also closing the screen while a step slides back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentIndex == 0) {
                finish();
            } else if (currentIndex == 2) {
                translateRight1();
            } else {
                translateRight();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
