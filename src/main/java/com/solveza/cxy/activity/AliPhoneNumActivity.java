/*
 * Forwards straight to LoginActivity with start_type 1, passes on the caller's click_type, then
 * closes itself.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 一键登录：本机号码登录要问运营商的服务，这里没有，所以转到普通登录（密码/验证码）
 */
public class AliPhoneNumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("start_type", 1);
        intent.putExtra("click_type", getIntent().getStringExtra("click_type"));
        startActivity(intent);
        // Closes without BaseActivity's slide-out override, so only the slide-in that
        // startActivity set above applies.
        finishWithDefault();
    }
}
