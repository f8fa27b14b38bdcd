/*
 * Shows a static about screen with a title, a service phone number and the installed version name.
 * It also reacts to taps on a contact row, which opens a dial popup, and on an update-check row,
 * which runs the update check behind a loading indicator. The text views are filled once in
 * onCreate, and onClick relies on mContext from BaseActivity.
 */
package com.solveza.cxy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.popwindow.PhoneCallPopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.gyf.immersionbar.ImmersionBar;

public class AboutUsActivity extends BaseActivity {
    private TextView tv_title, tv_phone,tv_version_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).navigationBarColor(R.color.white).init();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_phone = findViewById(R.id.tv_phone);
        tv_version_name=findViewById(R.id.tv_version_name);
        tv_title.setText("关于我们");
        // The same number string is passed to PhoneCallPopup in onClick, so both must change
        // together.
        tv_phone.setText("400-000-0000");
        // The version text is read at runtime through NetUtil and placed after the current-version
        // label.
        tv_version_name.setText("当前版本V"+ NetUtil.getAppVersionName(this));
    }

    /**
     * Dispatches on the tapped view's id. Ids other than the two rows are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.connectus_rl:
                XPopup.get(mContext).asCustom(new PhoneCallPopup(mContext, "400-000-0000")).show();
                break;
            case R.id.check_update_rl:

                UiUtil.showLoading(mContext);
                // The loading indicator shown just above is hidden in both callbacks, so success
                // and error each clear it. The already-latest toast appears only when the callback
                // passes true.
                NetUtil.updateCheckAndDownloadNewVersionApk(AboutUsActivity.this, 500, new NetUtil.DownLoadApkListener() {
                    @Override
                    public void onDownLoadSuccess(boolean flag) {
                        UiUtil.hideLoading(mContext);
                        if (flag) {
                            UiUtil.showToast(mContext, "当前已经是最新版本");
                        }
                    }
                    @Override
                    public void onDownLoadError() {
                        UiUtil.hideLoading(mContext);
                    }
                });
                break;

        }
    }
}
