/*
 * Shows a screen titled "绑定手机号" with a back button and a menu toggle driven by a MenuAndForkView
 * and a MenuBlurView. Two rows, handled in onClick by view id, open BindPhoneFirstActivity or
 * BindPhonePayPasswordActivity.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.gyf.immersionbar.ImmersionBar;

public class PhoneInvidateActivity extends BaseActivity {
    private MenuAndForkView menuForkView;
    private LinearLayout ll_right;
    private MenuBlurView menuBlurView;
    private TextView tv_menu;
    private ImageView iv_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_invidate);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        init();
    }
    /**
     * Looks up the views, makes the fork icon visible and hides the text menu label, so the icon
     * is the only menu control.
     */
    private void init() {
        menuForkView = findViewById(R.id.menuForkView);
        ll_right = findViewById(R.id.ll_right);
        menuBlurView = findViewById(R.id.menuBlurView);
        tv_menu=findViewById(R.id.tv_menu);
        iv_back=findViewById(R.id.iv_back);
        tv_title=findViewById(R.id.tv_title);
        menuForkView.setVisibility(View.VISIBLE);

        tv_menu.setVisibility(View.GONE);
        tv_title.setText("绑定手机号");
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Status 3 hides the blur menu and status 4 shows it. goToNext advances the icon
                // for every status, including any other value.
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
                // Dismissing the menu by an outside tap also advances the icon, so its state keeps
                // pace with the menu closing.
                menuForkView.goToNext();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Maps the tapped view's id to its target screen, then starts it.
     */
    public void onClick(View view){
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.phone_validate_ll:
                intent.setClass(mContext, BindPhoneFirstActivity.class);
                break;
            case R.id.pay_password_validate_ll:
                intent.setClass(mContext, BindPhonePayPasswordActivity.class);
                break;
        }
        startActivity(intent);
    }

}
