/*
 * Shows the pick-up stations fetched from the server and hands the tapped one back to the caller
 * as the activity result. onCreate reads the already chosen station id from the intent. getData
 * posts to the station-list endpoint, parses the "data" array with Gson and marks the station
 * whose dlyp_id matches. setAdapter then rebuilds the list and its click handlers. isLoading
 * decides whether the blocking loading dialog is shown. Pull-to-refresh and the reload button both
 * call getData again, and requests tagged with the context are cancelled in onDestroy.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.PickPointsAdapter;
import com.solveza.cxy.bean.DeliveryAddrBean;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectPickStationActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.ll_none)
    LinearLayout ll_none;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.iv_none)
    ImageView iv_none;
    @BindView(R.id.rl_net_error)
    RelativeLayout rl_net_error;
    /**
     * True means the next getData shows the loading dialog; it is cleared after any server
     * response and set again when there is no network, so a retry shows the dialog once more.
     */
    private boolean isLoading = true;

    private PickPointsAdapter adapter;

    /**
     * Id of the station chosen earlier by the caller; it is 0 when the extra is absent, so no row
     * is ticked unless a station really has id 0.
     */
    private int dlyp_id;

    private List<DeliveryAddrBean> mAddressList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pick_station);
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(R.color.white).statusBarDarkFont(true, (float) 0.2).fitsSystemWindows(true).init();
        initView();
        // Must run before getData, because the success callback compares every station against
        // dlyp_id.
        getDataFromPre();
        getData();
        setListener();
    }

    private void getDataFromPre() {
        dlyp_id = getIntent().getIntExtra("dlyp_id", 0);
    }

    private void initView() {
        tv_title.setText("选择中心仓自提站");
    }

    @OnClick({R.id.iv_back,  R.id.tv_reload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_reload:
                getData();
                break;
        }

    }

    private void getData() {
        // With no connection no request is sent: the refresh header is closed, the error panel
        // with its reload button is shown, and isLoading is rearmed for the retry.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            refreshLayout.finishRefresh();
            isLoading = true;
            rl_net_error.setVisibility(View.VISIBLE);
            return;
        }
        if (isLoading) {
            UiUtil.showLoading(mContext);
        }
        NetUtil.post(mContext, "app/address/delivery_point_list").execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean fromCache) {
                // The error panel is hidden only here, on a response that reached onSuccess; the
                // failure callback leaves its visibility as it was.
                rl_net_error.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                if (isLoading) {
                    UiUtil.hideLoading(mContext);
                    isLoading = false;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only code 200 replaces the list; any other code shows the server's message
                    // and keeps whatever list is already displayed.
                    if (jsonObject.optInt("code") == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<DeliveryAddrBean>>() {
                        }.getType();
                        mAddressList = gson.fromJson(jsonArray.toString(), type);
                        // For example, with dlyp_id 5 only the station whose dlyp_id is 5 gets
                        // isCheck true and every other station is unticked.
                        for (DeliveryAddrBean addressBean : mAddressList) {
                            addressBean.isCheck = dlyp_id == addressBean.dlyp_id;
                        }
                        setAdapter();
                    } else {
                        UiUtil.showToast(mContext, jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                refreshLayout.finishRefresh(true);
                if (isLoading) {
                    isLoading = false;
                    UiUtil.hideLoading(mContext);
                }
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }
        });
    }

    private void setAdapter() {
        // A new adapter is built on every successful load, so both click listeners are attached
        // again each time.
        adapter = new PickPointsAdapter(mAddressList);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a position that no longer exists in the current list.
                if (mAddressList == null || mAddressList.size() <= position) return;
                DeliveryAddrBean item = mAddressList.get(position);
                Intent intent = new Intent();
                // The whole bean goes back to the caller under "address", so DeliveryAddrBean has
                // to be Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("address", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (mAddressList == null || mAddressList.size() <= position) return;
                DeliveryAddrBean item = mAddressList.get(position);
                int id = view.getId();
                if (id == R.id.ll_nav_map) {
                    // address_dimension is passed as the latitude and address_longitude as the
                    // longitude; only address_dimension is checked for emptiness before both are
                    // parsed.
                    if (!TextUtils.isEmpty(item.address_dimension)) {
                        MapShowLocationActivity.startMapPage(mContext, Double.parseDouble(item.address_dimension)
                                , Double.parseDouble(item.address_longitude), item.address, item.dlyp_address);
                    } else {
                        UiUtil.showToast(mContext, "地址经纬度为空");
                    }
                }
            }
        });
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Schedules the header to close after 25000 ms as a fallback; the getData
                // callbacks close it sooner once a response arrives.
                refreshLayout.finishRefresh(25000);
                getData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged with this context, so their callbacks do not touch views
        // after the activity is gone.
        NetUtil.cancelTag(mContext);
        super.onDestroy();
    }
}
