/*
 * Shows one of two result panels, picked by the boolean intent extra isSuccess, under a header
 * whose title is set to 充值结果. init runs once from onCreate and looks up every view and sets every
 * listener, so the layout must contain all the ids it uses. The back icon and two of the panel
 * buttons only finish the screen, while buy_now_btn opens MainActivity with tab set to 2 before
 * finishing. The top-right control steps a menu icon through its states and shows or hides the
 * blurred menu to match.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;

/**
 * 充值结果
 */
public class RechangeResultActivity extends BaseActivity {

    //顶部控件
    private LinearLayout ll_right;
    //菜单
    private MenuAndForkView menuForkView;
    //模糊菜单
    private MenuBlurView menuBlurView;
    //顶部的标题文字
    private TextView tv_title;
    private ImageView iv_back;
    //顶部的下拉菜单
    private TextView tv_menu;

    private Button buy_now_btn;
    private Button back_rechange_btn;
    private Button pay_again_btn;
    /**
     * Only one of these two panels is visible at a time, chosen in init from the isSuccess extra.
     */
    private LinearLayout rechange_success_ll;
    private LinearLayout rechange_fail_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechange_result);
        init();
    }

    private void init() {
        menuForkView = (MenuAndForkView) findViewById(R.id.menuForkView);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        menuBlurView = (MenuBlurView) findViewById(R.id.menuBlurView);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);
        tv_title.setText("充值结果");

        iv_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rechange_success_ll=(LinearLayout)findViewById(R.id.rechange_success_ll);
        buy_now_btn=(Button)findViewById(R.id.buy_now_btn);
        back_rechange_btn=(Button)findViewById(R.id.back_rechange_btn);
        pay_again_btn=(Button)findViewById(R.id.pay_again_btn);
        rechange_fail_ll=(LinearLayout)findViewById(R.id.rechange_fail_ll);

        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 hides the blurred menu and status 4 shows it, but goToNext runs
                // whatever the status, so the icon also advances for any other state.
                if (menuForkView.getStatus()==3){
                    menuBlurView.hideBlurMenu();
                }else if(menuForkView.getStatus()==4){
                    menuBlurView.showBlurMenu();
                }
                menuForkView.goToNext();
            }
        });

        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                // Keeps the icon in step when the blurred menu is closed by a tap outside it.
                menuForkView.goToNext();
            }
        });

        // A missing extra reads as false, so the failure panel is shown unless the caller sends
        // isSuccess as true.
        boolean isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        if(isSuccess){
            rechange_success_ll.setVisibility(View.VISIBLE);
            rechange_fail_ll.setVisibility(View.GONE);
        }else{
            rechange_success_ll.setVisibility(View.GONE);
            rechange_fail_ll.setVisibility(View.VISIBLE);
        }

        buy_now_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // mContext comes from BaseActivity; the finish call afterwards removes this screen
                // from the back stack once MainActivity is started.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("tab", 2);
                startActivity(intent);
                finish();
            }
        });

        pay_again_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        back_rechange_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
