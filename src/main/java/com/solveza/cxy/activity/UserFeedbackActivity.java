/*
 * Collects free-text feedback and posts it with a fixed type to the feedback endpoint, closing the
 * screen only when the server answers with code 200. A text watcher enables the submit button only
 * while the text holds at least four characters, so it controls when a post can be sent. A loading
 * indicator is shown before the request and hidden at the start of both the success and error
 * callbacks. The header also has a back button, a menu toggle that keeps the fork icon and blur
 * menu in step, and a link to the account-deletion screen.
 */
package com.solveza.cxy.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * All state is view references bound once by initView; no feedback text is kept outside the
 * EditText between submits.
 */
public class UserFeedbackActivity extends BaseActivity{

    private LinearLayout ll_right;
    private TextView tv_menu;
    private MenuAndForkView menuForkView;
    private MenuBlurView menuBlurView;
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Its text is the posted content, and its length decides whether submit_btn is enabled.
     */
    private EditText userfeedback_et;
    /**
     * Enabled and disabled by the text watcher; its click sends the request.
     */
    private Button submit_btn;
    private TextView tv_log_off;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);

        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true,0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        // Views are bound only after setContentView, because findViewById needs the layout in
        // place.
        initView();
    }

    private void initView() {
        menuForkView = (MenuAndForkView) findViewById(R.id.menuForkView);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        userfeedback_et = (EditText) findViewById(R.id.userfeedback_et);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        menuBlurView = (MenuBlurView) findViewById(R.id.menuBlurView);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_log_off = findViewById(R.id.tv_log_off);
        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);
        tv_title.setText("用户反馈");

        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //中间menu
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 hides the blur menu and status 4 shows it; goToNext then advances the
                // fork view whatever the status was, so icon and menu change together.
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
                // The blur menu has already closed itself on an outside tap, so only the fork view
                // is advanced to match it.
                menuForkView.goToNext();
            }
        });

        userfeedback_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Four characters is the threshold: "abc" leaves the button disabled, "abcd"
                // enables it, and deleting back to three disables it again. Until the first edit
                // the button keeps the state the layout gives it.
                if(s.length()>=4){
                    submit_btn.setEnabled(true);
                }else{
                    submit_btn.setEnabled(false);
                }
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The content is read at click time, so it matches the text that enabled the
                // button.
                HashMap<String, String> params = new HashMap<>();
                params.put("content", userfeedback_et.getText().toString());
                params.put("type", "1");
                UiUtil.showLoading(mContext);
                NetUtil.post(mContext, "app/feedback/feedback", params)
                        .execute(new NetStringCallback(mContext) {
                            @Override
                            public void onSuccess(String event, Call call, Response response, boolean isCache) {
                                // The loader is hidden before parsing, so it is dismissed whether
                                // the reply is accepted, rejected or unparseable.
                                UiUtil.hideLoading(mContext);
                                try {
                                    JSONObject json = new JSONObject(event);
                                    // Only code 200 counts as accepted. Any other code shows the
                                    // server's message and keeps the screen open, so the text can
                                    // be sent again.
                                    if (json.optInt("code") == 200) {
                                        UiUtil.showToast(mContext, "我们已收到您的宝贵的建议！并将尽快回复");
                                        finish();
                                    } else {
                                        UiUtil.showToast(mContext, json.optString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A body that is not JSON is reported with the same generic
                                    // network-error text as a failed request.
                                    UiUtil.showToast(mContext, getString(R.string.net_error));
                                }
                            }

                            @Override
                            public void onErrorWithSafe(Call call, Response response, Exception e) {
                                // On a transport or server failure the screen stays open with the
                                // text intact.
                                UiUtil.hideLoading(mContext);
                                UiUtil.showToast(mContext, getString(R.string.net_error));
                            }
                        });
            }
        });
        tv_log_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 注销账号
                ApplyDelAccountActivity.startActivity(mContext);

            }
        });
    }
}
