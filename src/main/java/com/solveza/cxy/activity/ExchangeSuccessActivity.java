/*
 * Shows a fixed exchange-success screen titled 兑换成功 with white system bars, two controls that both
 * go back, the title-bar menu toggle, and a button that opens MyRedPackageActivity. Nothing is
 * loaded, and every control is wired once in onCreate.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.gyf.immersionbar.ImmersionBar;

public class ExchangeSuccessActivity extends BaseActivity {

    private RelativeLayout rl_title;
    private TextView tv_title,tv_back,tv_go_quan,tv_menu;
    private ImageView iv_back;
    private MenuAndForkView menuAndForkView;
    private MenuBlurView menuBlurView;
    private LinearLayout ll_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchang_success);

        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true,0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();

        tv_title = findViewById(R.id.tv_title);
        tv_menu = findViewById(R.id.tv_menu);
        tv_go_quan = findViewById(R.id.tv_go_quan);
        tv_back = findViewById(R.id.tv_back);
        iv_back = findViewById(R.id.iv_back);
        menuAndForkView = findViewById(R.id.menuForkView);
        ll_right = findViewById(R.id.ll_right);
        menuBlurView = findViewById(R.id.menuBlurView);
        rl_title = findViewById(R.id.rl_title);

        tv_title.setText("兑换成功");
        tv_menu.setVisibility(View.GONE);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // tv_back behaves exactly like iv_back: both call onBackPressed.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        menuAndForkView.setVisibility(View.VISIBLE);
        // Status 4 shows the blur menu and status 3 hides it, each advancing the icon with
        // goToNext; other statuses ignore the tap.
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuAndForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                    menuAndForkView.goToNext();
                } else if (menuAndForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                    menuAndForkView.goToNext();
                }
            }
        });

        // No outside-tap dismiss listener is set on this screen, unlike the record lists, so only
        // ll_right advances the icon.
        tv_go_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MyRedPackageActivity on top without finishing, so back from there returns
                // to this screen.
                Intent intent = new Intent(mContext,MyRedPackageActivity.class);
                startActivity(intent);
            }
        });

    }
}
