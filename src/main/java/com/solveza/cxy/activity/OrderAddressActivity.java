/*
 * Shows the user's delivery addresses from the app/address/address_list endpoint, either as a
 * picker during ordering (from equals PAGE_TYPE_ORDER) or as a plain list to manage. onCreate
 * reads the intent extras, then getData fetches the list, keeps only entries whose dlyp_id is 0,
 * marks the one matching address_id as checked, and setData2Ui switches between the empty view and
 * a freshly built adapter. In picker mode a row tap returns the address as the activity result;
 * otherwise taps open AddAndEditAddressActivity. Any add or edit started here uses request code 1,
 * and a RESULT_OK for it triggers a refetch. The isLoading flag is shared across fetches so the
 * blocking loading dialog appears only on the first load or after an offline attempt, not on
 * pull-to-refresh.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.OrderAddrAdapter;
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：选择收货地址
 */
public class OrderAddressActivity extends BaseActivity {
    /**
     * Int extra naming the currently chosen address; rows whose address_id equals it are shown as
     * checked.
     */
    public static final String ADDRESS_ID = "address_id";
    /**
     * Value of the PAGE_FROM extra that turns on picker mode: it changes the title, adds isOrder=1
     * to the request and makes a row tap return a result instead of opening the editor.
     */
    public static final String PAGE_TYPE_ORDER = "order";
    public static final String PAGE_FROM = "from";
    private String from;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_menu)
    TextView tv_menu;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;
    @BindView(R.id.rl_net_error)
    RelativeLayout rl_net_error;
    private OrderAddrAdapter adapter;
    private List<DeliveryAddrBean> mAddressList;
    /**
     * True means the next getData shows the loading dialog; success and error both clear it, and
     * only the offline path sets it back to true.
     */
    private boolean isLoading = true;
    /**
     * Defaults to 0 when the extra is absent, so then only a bean whose address_id is also 0 would
     * be checked.
     */
    private int address_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_address);
        // Must run before initView and getData, since both read from to pick the title and the
        // request parameters.
        getDataFromPre();
        ImmersionBar.with(this).
                statusBarColor(R.color.white).
                navigationBarColor(R.color.white).
                statusBarDarkFont(true, 0.2f).
                fitsSystemWindows(true)
                .init();
        initView();
        getData();
        setListener();
    }

    private void getDataFromPre() {
        Intent intent = getIntent();
        address_id = intent.getIntExtra(ADDRESS_ID, 0);
        from = intent.getStringExtra(PAGE_FROM);
    }

    private void initView() {
        if (PAGE_TYPE_ORDER.equals(from)) {
            tv_title.setText("选择收货地址");
        } else {
            tv_title.setText("收货地址");
        }
        tv_menu.setVisibility(View.GONE);
        // The endpoint returns the whole list in one response, so only pull-to-refresh is kept.
        refreshLayout.setEnableLoadMore(false);
    }

    @OnClick({R.id.iv_back, R.id.tv_add_address, R.id.empty_view_add_address_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.empty_view_add_address_tv:
            case R.id.tv_add_address:
                startAddEditAddrPage();
                break;
        }
    }

    /**
     * 启动编辑地址页面
     */
    private void startAddEditAddrPage() {
        // The "add" extra tells the editor which mode to open in; the edit paths below pass "edit"
        // together with the bean under "data".
        Intent intent = new Intent(mContext, AddAndEditAddressActivity.class);
        intent.putExtra("add", "add");
        // Request code 1 is the one onActivityResult checks before reloading the list.
        startActivityForResult(intent, 1);
    }

    private void getData() {
        // Offline: the dialog and refresh indicator are closed and the error view is shown instead
        // of calling the server.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            refreshLayout.finishRefresh();
            // Setting this back to true makes the next successful attempt show the loading dialog
            // again.
            isLoading = true;
            rl_net_error.setVisibility(View.VISIBLE);
            return;
        }
        rl_net_error.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap<>();
        if (PAGE_TYPE_ORDER.equals(from)) {
            // isOrder is sent only in picker mode.
            params.put("isOrder", "1");
        }
        if (isLoading) {
            UiUtil.showLoading(mContext);
        }
        NetUtil.get(mContext, "app/address/address_list", params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String response, Call call, Response response2, boolean isCac) {
                rl_net_error.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                if (isLoading) {
                    UiUtil.hideLoading(mContext);
                    isLoading = false;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // Any code other than 200 shows the server's message; if that message is
                    // absent, getString throws and the catch below shows the generic network error
                    // instead.
                    if (json.optInt("code") == 200) {
                        JSONArray jsonArray = json.optJSONArray("data");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<DeliveryAddrBean>>() {
                        }.getType();
                        List<DeliveryAddrBean> addrBeans = gson.fromJson(jsonArray.toString(), listType);
                        // The same list instance is reused across reloads and cleared first, so a
                        // refetch replaces rather than appends.
                        if (mAddressList == null) {
                            mAddressList = new ArrayList<>();
                        } else {
                            mAddressList.clear();
                        }
                        for (DeliveryAddrBean bean : addrBeans) {
                            // Example: with address_id 12, the bean whose address_id is 12 gets
                            // isCheck true and every other bean false; this runs even for beans
                            // the next check drops.
                            bean.isCheck = address_id == bean.address_id;
                            // Entries with a non-zero dlyp_id are left out of the list entirely.
                            if (bean.dlyp_id == 0) {
                                mAddressList.add(bean);
                            }
                        }
                        setData2Ui();
                    } else {
                        UiUtil.showToast(mContext, json.getString("message"));
                    }
                } catch (JSONException e) {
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

    /**
     * 将地址数据填到UI
     */
    private void setData2Ui() {
        // The check runs after filtering, so a response made only of non-zero dlyp_id entries also
        // shows the empty view; the refresh layout is hidden then, and the empty view's add button
        // is the way forward.
        if (mAddressList.isEmpty()) {
            rl_empty.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            rl_empty.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            setAdapter();
        }
    }

    private void setAdapter() {
        // A new adapter is built on every successful load, so the listeners below are attached
        // again each time.
        adapter = new OrderAddrAdapter(mAddressList, from);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //编辑收货地址
                if (view.getId() == R.id.address_arrow_iv) {
                    Intent intent = new Intent(mContext, AddAndEditAddressActivity.class);
                    intent.putExtra("data", (Serializable) mAddressList.get(position));
                    intent.putExtra("add", "edit");
                    startActivityForResult(intent, 1);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The size check keeps a tap from indexing past a list that was cleared or
                // shortened by a reload.
                if (null != mAddressList && mAddressList.size() > position) {
                    DeliveryAddrBean addrBean = mAddressList.get(position);
                    if (PAGE_TYPE_ORDER.equals(from)) {
                        // An address with is_today_address 0 cannot be chosen; the user only gets
                        // a toast and the page stays open.
                        if (addrBean.is_today_address == 0) {
                            UiUtil.showToast(mContext, "今日订单必须选择同一个地址");
                        } else {
                            // The caller receives the chosen bean under "address" and isChoose
                            // true.
                            Intent intent = new Intent();
                            intent.putExtra("address", addrBean);
                            intent.putExtra("isChoose", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        // Outside picker mode a row tap does the same as the arrow: open the
                        // editor for that address.
                        Intent intent = new Intent(mContext, AddAndEditAddressActivity.class);
                        intent.putExtra("data", (Serializable) mAddressList.get(position));
                        intent.putExtra("add", "edit");
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The delay argument closes the indicator after 25 seconds at the latest; the
                // callbacks in getData normally close it sooner.
                refreshLayout.finishRefresh(25000);
                getData();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add or edit reloads; a cancelled editor leaves the list as it was.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the network requests tagged with this context before the activity is torn down.
        NetUtil.cancelTag(mContext);
        super.onDestroy();
    }
}
