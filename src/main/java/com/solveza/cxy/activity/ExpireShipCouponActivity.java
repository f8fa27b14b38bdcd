/*
 * Fetches the member's used and expired shipping coupons from app/shipping-coupon/expire-list in
 * one request. Gson turns the data array into ShipCouponBean items, which replace the
 * ShipCouponAdapter's list. There is no paging or refresh: the list loads once in onCreate, with
 * the loading dialog shown until the response or an error. The empty view follows the size of the
 * parsed list.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.ShipCouponAdapter;
import com.solveza.cxy.bean.ShipCouponBean;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 失效运费券: the member's used and expired shipping coupons.
 */
public class ExpireShipCouponActivity extends BaseActivity {

    private LinearLayout empty_view;
    private ShipCouponAdapter adapter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ExpireShipCouponActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expire_ship_coupon);
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("失效运费券");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        empty_view = findViewById(R.id.empty_view);
        RecyclerView rv = findViewById(R.id.rv);
        adapter = new ShipCouponAdapter(3);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);
        getData();
    }

    private void getData() {
        if (!NetUtil.isConnect(mContext)) {
            // When offline, only a toast shows; the list stays blank without the empty view, and
            // nothing retries until the screen is opened again.
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        NetUtil.get(mContext, "app/shipping-coupon/expire-list").tag(mContext).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.optInt("code") == 200) {
                        JSONArray array = json.optJSONArray("data");
                        // A missing data array becomes "[]", so Gson returns an empty list instead
                        // of null, and the empty view shows.
                        List<ShipCouponBean> list = new Gson().fromJson(array == null ? "[]" : array.toString(),
                                new TypeToken<List<ShipCouponBean>>() {
                                }.getType());
                        // Replaces whatever the adapter held before, rather than appending to it.
                        adapter.setNewData(list);
                        empty_view.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        UiUtil.showToast(mContext, json.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this activity's tagged request, so a late response no longer reaches the
        // destroyed views.
        NetUtil.cancelTag(mContext);
    }
}
