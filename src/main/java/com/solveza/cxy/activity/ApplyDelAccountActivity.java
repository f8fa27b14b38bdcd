/*
 * Shows the account-deletion page and switches between an "apply" panel and an "applying" panel
 * from the locally saved "is_login_off_applying" preference. Confirming the dialog saves "1" and
 * redraws the page in place. Withdrawing saves "0" and closes the page. Both paths go through
 * setPageView, which reads only that saved flag.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solveza.cxy.R;
import com.solveza.cxy.util.ShareUtil;
import com.solveza.cxy.util.UiUtil;
import com.gyf.immersionbar.ImmersionBar;

public class ApplyDelAccountActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.ll_apply)
    LinearLayout ll_apply;

    @BindView(R.id.ll_apply_ing)
    LinearLayout ll_apply_ing;

    /**
     * Static entry point; callers pass any Context and no extras are attached.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ApplyDelAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_del_account);
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .fitsSystemWindows(true)
            .navigationBarColor(R.color.white)
            .init();

        setPageView();
    }

    /**
     * Only the exact string "1" selects the applying panel. A missing value, "0" or anything else
     * shows the apply panel, so a first visit defaults to the apply state. Exactly one of the two
     * panels is visible after each call.
     */
    private void setPageView(){
        if("1".equals(ShareUtil.get(mContext, "is_login_off_applying"))){
            ll_apply.setVisibility(View.GONE);
            ll_apply_ing.setVisibility(View.VISIBLE);
            tv_title.setText("正在注销账号");
        }else{
            ll_apply.setVisibility(View.VISIBLE);
            ll_apply_ing.setVisibility(View.GONE);
            tv_title.setText("注销账号");
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_back, R.id.tv_apply, R.id.tv_cancel_apply})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_apply:
                showConfirmDialog();
                break;

            case R.id.tv_cancel_apply:
                // Saving "0" rather than clearing the key is enough, since setPageView treats
                // every value other than "1" as not applying.
                ShareUtil.save(mContext, "is_login_off_applying", "0");
                UiUtil.showToast(mContext, "撤回成功");
                finish();
                break;

        }
    }

    /**
     * Index 0 of the button names pairs with index 0 of the listeners, so the two arrays must stay
     * in the same order and length.
     */
    private void showConfirmDialog() {
        String[] buttonName = new String[2];
        buttonName[0] = "确认";
        buttonName[1] = "取消";
        View.OnClickListener[] listeners = new View.OnClickListener[2];
        listeners[0] = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.save(mContext, "is_login_off_applying", "1");
                UiUtil.showToast(mContext, "申请注销成功");
                // Redraws immediately so the page switches to the applying panel without being
                // reopened.
                setPageView();
            }
        };
        listeners[1] = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        UiUtil.showButtonMessageSetting(mContext, null, "您正在进行永久注销操作，一旦进行注销则无法找回，请谨慎操作", null, buttonName, listeners);
    }


}
