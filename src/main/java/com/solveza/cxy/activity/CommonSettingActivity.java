/*
 * Settings screen with two features: a cache size display with clearing, and a push-notification
 * switch. The switch is stored in SharedPreferences "push" under "isPush", which defaults to true.
 * Turning the switch on while system notifications are disabled offers to open this app's system
 * details page. onResume then forces the switch off if notifications are still disabled, and
 * through the change listener that also stores false. onClick handles the clear-cache row by
 * comparing the shown size text, clearing the cache, and animating a small confirmation dialog.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.util.CacheManageUitl;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.SystemUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.view.CustomHookView;
import com.gyf.immersionbar.ImmersionBar;

public class CommonSettingActivity extends BaseActivity {
    private TextView tv_title,cachesize_tv;
    private SwitchCompat push_check_switch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_setting);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)     //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true,0.2f)   //状态栏字体是深色，不写默认为亮色
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        cachesize_tv = (TextView) findViewById(R.id.cachesize_tv);
        push_check_switch = (SwitchCompat) findViewById(R.id.push_check_switch);
        push_check_switch.setThumbResource(R.drawable.switch_thumb);
        push_check_switch.setTrackResource(R.drawable.switch_track);
        SharedPreferences local = getSharedPreferences("push", Context.MODE_PRIVATE);
        // Without a stored value the switch starts checked, because the default is true.
        push_check_switch.setChecked(local.getBoolean("isPush", true));
        tv_title.setText("通用设置");
        try {
            cachesize_tv.setText(CacheManageUitl.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached after the initial setChecked, so loading the saved value
        // neither writes it back nor triggers the permission prompt.
        push_check_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences local2 = getSharedPreferences("push", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = local2.edit();
                editor.putBoolean("isPush", b);
                // commit writes synchronously, so the value is stored before any dialog or
                // settings screen opens.
                editor.commit();
                if (b){
                    if (!SystemUtil.isNotificationEnabled(mContext)){
                        // The first listener belongs to the first button label and the second to
                        // the second. Cancelling unchecks the switch, which re-enters this
                        // listener with false and stores false.
                        UiUtil.showButtonMessage(mContext, "提示", "您的系统通知权限已关闭,是否需要打开系统通知权限以便您接收到来自小翠的信息?", null, new int[]{1, 1}, new String[]{"取消", "确定"}, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                push_check_switch.setChecked(false);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                // Opens this app's details page in system settings, where
                                // notification permission can be turned back on.
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                    }
                }

            }
        });


    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.clear_cache_rl:
                // Treats the exact text "0.00M" as an empty cache, so this check depends on the
                // format returned by getTotalCacheSize.
                if (TextUtils.equals("0.00M", cachesize_tv.getText())){
                    UiUtil.showToast(mContext, "暂无缓存，请稍后清理");
                }else {

                    final View layout = LayoutInflater.from(this).inflate(R.layout.clearcache_message, null);
                    final CustomHookView customHookView = (CustomHookView) layout.findViewById(R.id.customHookView);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(layout);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    // The 136dp width is applied after show(), once the dialog's window exists.
                    attributes.width = DisplayUtil.dip2px(this, 136);
                    dialog.getWindow().setAttributes(attributes);

                    // Posting to a new Handler defers the clearing to a later main-thread message,
                    // so the dialog is displayed first.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            CacheManageUitl.clearAllCache(CommonSettingActivity.this);
                            customHookView.setProgress(100);
                            // The hook animation at 100 percent stays visible for 1000 ms before
                            // the dialog is dismissed.
                            customHookView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }, 1000);
                            try {
                                // Shows the recalculated size so the next tap sees the new value
                                // in the "0.00M" check.
                                cachesize_tv.setText(CacheManageUitl.getTotalCacheSize(CommonSettingActivity.this));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when returning from system settings too. setChecked(false) fires the listener only
        // if the switch was on, which then stores false.
        if (!SystemUtil.isNotificationEnabled(mContext)){
            push_check_switch.setChecked(false);
        }
    }
}
