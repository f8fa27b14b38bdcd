/*
 * Lists the shipping coupons passed in by the caller, lets the user select at most one, shows its
 * discount in the bottom bar, and returns the chosen coupon id on confirm. onCreate reads the
 * list, sets the texts, creates the adapter, and then setData2View fills the list or shows the
 * empty view and takes the coupon already flagged as selected. Each item tap rewrites every
 * is_select flag, updates mSelectBean and refreshes the bottom bar. The running activity is
 * exposed through the public static instance, which is set in onCreate and cleared in onDestroy.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.ShipCouponAdapter;
import com.solveza.cxy.bean.ShipCouponBean;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

public class SelectShipCouponActivity extends BaseActivity {

    /**
     * Points at the live activity from onCreate until onDestroy, and is null otherwise.
     */
    public static SelectShipCouponActivity instance = null;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_menu)
    TextView tv_menu;
    @BindView(R.id.ll_right)
    LinearLayout ll_right;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.empty_view)
    LinearLayout empty_view;
    @BindView(R.id.message_tv)
    TextView message_tv;
    @BindView(R.id.receive_tv)
    TextView receive_tv;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.tv_amounts)
    TextView tv_amounts;

    private ArrayList<ShipCouponBean> mList; // 运费券列表
    private ShipCouponBean mSelectBean; // 选取的运费券

    private ShipCouponAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_select_ship_coupon);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true, (float) 0.2).fitsSystemWindows(true).navigationBarColor(R.color.white).init();

        // The list must be read, and the adapter created, before setData2View calls
        // mAdapter.setNewData.
        getDataFromPre();
        initView();
        setAdapter();
        setData2View();
    }

    private void setAdapter() {
        mAdapter = new ShipCouponAdapter(1);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mList == null || mList.size() <= position) return;
                // Keeps at most one coupon flagged. For example, with item 1 selected, tapping
                // item 2 clears item 1 and makes item 2 mSelectBean; tapping item 2 again clears
                // it and sets mSelectBean to null.
                for (int i = 0; i < mList.size(); i++) {
                    ShipCouponBean item = mList.get(i);
                    if (i != position) {
                        item.is_select = 0;
                    } else {
                        if (item.is_select == 1) {
                            item.is_select = 0;
                            mSelectBean = null;
                        } else {
                            item.is_select = 1;
                            mSelectBean = item;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                setBottomView();
            }
        });
    }


    private void initView() {
        tv_title.setText("选择运费券");
        tv_menu.setText("购券");
        receive_tv.setText("查看失效运费券>");
        message_tv.setText("您当前暂无可用运费券~");
        ll_right.setVisibility(View.VISIBLE);
    }

    private void getDataFromPre() {
        mList = getIntent().getParcelableArrayListExtra("list");
    }

    @OnClick({R.id.iv_back, R.id.ll_right, R.id.receive_tv, R.id.tv_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_right:
                BuyShipCouponsActivity.startActivity(mContext, "select");
                break;
            case R.id.receive_tv:
                ExpireShipCouponActivity.startActivity(mContext);
                break;
            case R.id.tv_confirm:
                setDataBack();
                break;
        }
    }

    private void setDataBack() {
        Intent intent = new Intent();
        // Sends 0 when no coupon is selected.
        intent.putExtra("shipping_coupon_id", mSelectBean != null ? mSelectBean.shipping_coupon_id : 0);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setData2View() {
        // With a null or empty list, the list and the bottom bar are hidden and only the empty
        // view shows.
        if (mList == null || mList.isEmpty()) {
            rv.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            return;
        }
        rv.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);
        mAdapter.setNewData(mList);
        // The first coupon already flagged with is_select 1 becomes the selection; any later
        // flagged ones stay flagged until a tap rewrites the flags.
        for (ShipCouponBean bean : mList) {
            if (bean.is_select == 1) {
                mSelectBean = bean;
                break;
            }
        }
        setBottomView();
    }

    private void setBottomView() {
        if (mSelectBean != null) {
            // discount_price is printed as it is after the currency sign; for example, 5 shows as
            // "¥5".
            tv_amounts.setText(String.format("¥%s", mSelectBean.discount_price));
        } else {
            tv_amounts.setText("¥0");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the destroyed activity is no longer reachable through it.
        instance = null;
    }
}
