/*
 * Lets the user pick one platform promotion from a list passed in by the caller, or choose no
 * promotion, and returns that choice as the activity result. startActivity packs the list and the
 * currently selected rule id. onCreate looks up the views, adds a "no promotion" header above the
 * list, fills the adapter and marks the current choice. Tapping a valid item returns use=true with
 * its rule id, and tapping the header returns use=false.
 */
package com.solveza.cxy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.SelectPromotionAdapter;
import com.solveza.cxy.bean.Discount;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class SelectPromotionActivity extends BaseActivity {

    /**
     * select is the rule id currently in use; 0 or less means no promotion, which ticks the header
     * instead of an item.
     */
    public static void startActivity(Activity activity, ArrayList<Discount.ReductionItem> items, int select) {
        Intent intent = new Intent(activity, SelectPromotionActivity.class);
        intent.putParcelableArrayListExtra(DATA, items);
        intent.putExtra(SELECT, select);
        // The request code comes from ConfirmOrderNewActivity, which uses it to recognise this
        // result.
        activity.startActivityForResult(intent, ConfirmOrderNewActivity.REQUEST_CODE_PROMOTION);
    }

    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout ll_right;
    private TextView text_promotion_limit_hint;
    private TextView tv_un_use;
    private ImageView image_un_use;
    private RecyclerView recycler_packet;
    private LinearLayout linear_un_use_container;
    private static final String DATA = "data";
    private static final String SELECT = "select";
    private SelectPromotionAdapter promotionAdapter;
    private View mHeaderView;
    private List<Discount.ReductionItem> items;

    private int select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_packet);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true, (float) 0.2).fitsSystemWindows(true).navigationBarColor(R.color.white).init();
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        ll_right = findViewById(R.id.ll_right);
        recycler_packet = findViewById(R.id.recycler_packet);
        tv_title.setText("选择平台优惠");
        ll_right.setVisibility(View.GONE);
        // The header is inflated without a parent and added to the adapter, so clicks on it go
        // through linear_un_use_container's listener and not the item listener.
        mHeaderView = getLayoutInflater().inflate(R.layout.layout_no_use, null);
        text_promotion_limit_hint = mHeaderView.findViewById(R.id.text_promotion_limit_hint);
        linear_un_use_container = mHeaderView.findViewById(R.id.linear_un_use_container);
        image_un_use = mHeaderView.findViewById(R.id.image_un_use);
        tv_un_use = mHeaderView.findViewById(R.id.tv_un_use);
        tv_un_use.setText("不使用优惠");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recycler_packet.setLayoutManager(new LinearLayoutManager(this));
        promotionAdapter = new SelectPromotionAdapter();
        recycler_packet.setAdapter(promotionAdapter);
        promotionAdapter.addHeaderView(mHeaderView);
        promotionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picks the element at the tapped position from the list passed in.
                Discount.ReductionItem reductionItem = null;
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        reductionItem = items.get(i);
                    }
                }
                // An item with is_valid 0 cannot be used: the tap is ignored and the screen stays
                // open.
                if (reductionItem.is_valid == 0) return;
                reductionItem.check = true;
                image_un_use.setImageResource(R.mipmap.addr_un);
                // Redraws the tick on the item and clears the header's tick before the result is
                // sent.
                promotionAdapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("use", true);
                // Only the rule id goes back, under "full_id"; the caller has to match it against
                // its own data.
                intent.putExtra("full_id", reductionItem.activity_full_reduction_rule_id);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        if (getIntent() != null) {
            items = getIntent().getParcelableArrayListExtra(DATA);
            select = getIntent().getIntExtra(SELECT, 0);

            promotionAdapter.setNewData(items);

            // Any select of 0 or less ticks the "no promotion" header; a positive value leaves it
            // unticked.
            if (select <= 0) {
                image_un_use.setImageResource(R.mipmap.addr_ch);
            } else {
                image_un_use.setImageResource(R.mipmap.addr_un);
            }

            // The comparison is textual: with select 12, only the item whose rule id equals "12"
            // is checked. The adapter holds these same objects, so the flags appear when its rows
            // are bound.
            for (Discount.ReductionItem item : items) {
                item.check = String.valueOf(select).equals(item.activity_full_reduction_rule_id);
            }
        }


        // Choosing no promotion returns use=false and no rule id.
        linear_un_use_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_un_use.setImageResource(R.mipmap.addr_ch);
                Intent intent = new Intent();
                intent.putExtra("use", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
