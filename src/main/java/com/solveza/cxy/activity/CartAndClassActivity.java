/*
 * Hosts a CartFragment under a header that is pushed below the status bar. The "type" intent extra
 * picks the path: "allClass" closes the screen at once, and "cart" adds the fragment. Any other
 * value leaves only the header and back button.
 */
package com.solveza.cxy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.solveza.cxy.R;
import com.solveza.cxy.fragment.CartFragment;
import com.gyf.immersionbar.ImmersionBar;

public class CartAndClassActivity extends BaseActivity {

    private ImageView back_iv2;
    private RelativeLayout header_rl2;
    private FragmentManager supportFragmentManager;
    private CartFragment cartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_and_class);

        //沉浸式状态条
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white).init();
        header_rl2 = findViewById(R.id.header_rl2);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) header_rl2.getLayoutParams();
        // The immersive bar lets content draw under the status bar, so the header is moved down by
        // exactly its height.
        layoutParams.topMargin = ImmersionBar.getStatusBarHeight(this);

        back_iv2 = findViewById(R.id.back_iv2);

        cartFragment = new CartFragment();
        /*添加碎片*/
        supportFragmentManager = getSupportFragmentManager();
        /*区分跳转*/
        String type = getIntent().getStringExtra("type");


        back_iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        if ("allClass".equals(type)) {
            finish();
        } else if ("cart".equals(type) && savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container_fragment_fl, cartFragment).commit();

        }
    }
}
