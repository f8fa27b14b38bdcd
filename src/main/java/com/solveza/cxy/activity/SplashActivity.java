/*
 * Checks the stored privacy flag and goes to MainActivity when it is set; otherwise shows a
 * privacy popup first. Accepting saves the flag and moves on, and rejecting closes the splash.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solveza.cxy.R;
import com.solveza.cxy.util.ShareUtil;
import com.solveza.cxy.view.popwindow.PrivacyPopup;
import com.solveza.cxy.view.xpopup.XPopup;

/**
 * 闪屏：首次启动先同意隐私协议（is_view_privacy 记为 "1"），然后进入主页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Any value other than "1", including none at all, shows the popup.
        if ("1".equals(ShareUtil.getString(mContext, "is_view_privacy"))) {
            startMainActivity();
        } else {
            showPrivacy();
        }
    }

    private void showPrivacy() {
        PrivacyPopup popup = new PrivacyPopup(mContext);
        popup.setCallBack(new PrivacyPopup.OnRejectListener() {
            @Override
            public void accept() {
                // Saved before leaving, so later launches skip the popup.
                ShareUtil.save(mContext, "is_view_privacy", "1");
                startMainActivity();
            }

            @Override
            public void reject() {
                finish();
            }
        });
        // Neither an outside tap nor Back closes it, so the user must accept or reject.
        XPopup.get(mContext).asCustom(popup).dismissOnTouchOutside(false).dismissOnBackPressed(false).show();
    }

    private void startMainActivity() {
        startActivity(new Intent(mContext, MainActivity.class));
        // The splash is closed so Back from the main page does not return here.
        finish();
    }
}
