/*
 * Lets the user pick a community pickup point and returns its id to the calling screen. onCreate
 * reads the current point id, sets up the title bar, then asks for location permission. If
 * permission is granted, location updates start, and the first successful fix stores lat/lng and
 * calls getData; if it is refused, getData runs at once with whatever coordinates are stored.
 * getData fetches the point list for those coordinates, and setData splits it into the highlighted
 * current point (removed from mList) and the remaining list. Tapping a point calls
 * selectCommunity, which sets RESULT_OK with POINT_ID and finishes; the map link opens
 * MapShowLocationActivity instead.
 */
package com.solveza.cxy.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.CommunityPointAdapter;
import com.solveza.cxy.bean.CommunityPointBean;
import com.solveza.cxy.util.PermissionCheckerUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityPointsActivity extends BaseActivity implements TencentLocationListener {
    /**
     * Key used both for the incoming current point id and for the chosen id returned in the result
     * Intent.
     */
    public static final String POINT_ID = "point_id";
    @BindView(R.id.tv_cur_addr)
    TextView tv_cur_addr;//当前地址
    @BindView(R.id.menuForkView)
    MenuAndForkView menuForkView;
    @BindView(R.id.menuBlurView)
    MenuBlurView menuBlurView;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_menu)
    TextView tv_menu;
    @BindView(R.id.rv_points)
    RecyclerView rv_points;
    @BindView(R.id.ll_points_container)
    LinearLayout ll_points_container;
    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;
    @BindView(R.id.ll_current_point)
    LinearLayout ll_current_point;
    @BindView(R.id.tv_point_name)
    TextView tv_point_name;
    @BindView(R.id.tv_point_addr)
    TextView tv_point_addr;
    @BindView(R.id.tv_delivery_time)
    TextView tv_delivery_time;
    @BindView(R.id.ll_view_map)
    LinearLayout ll_view_map;
    @BindView(R.id.tv_distance)
    TextView tv_distance;
    @BindView(R.id.cut_off)
    View cut_off;
    /**
     * Id of the point to highlight; it is 0 when the caller passed no extra, which matches no
     * point unless the server returns one with id 0.
     */
    private int mCurPointId;
    private TencentLocationManager mLocationManager;
    /**
     * True while this activity is registered for location updates; it stops startLocation from
     * registering twice and stopLocation from removing twice.
     */
    private boolean mStarted;
    /**
     * Latitude and longitude of the last successful fix; they stay 0.0 if location was refused or
     * never succeeded, so getData then sends "0.0" for both.
     */
    private double lat;
    private double lng;
    /**
     * Points from the last response; setCurPoint removes the current point from it, so list
     * positions match the adapter rows used by the click handlers.
     */
    private List<CommunityPointBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_points);
        getDataFromPre();
        initView();
        setListener();
        tryLocate();
    }

    private void getDataFromPre() {
        mCurPointId = getIntent().getIntExtra(POINT_ID, 0);
    }

    private void initView() {
        //设置状态栏颜色和状态栏字体深色或浅色
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        tv_title.setText("选择自提点");
        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);
    }

    private void setListener() {
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                // Keeps the fork icon's state in step when the blur menu is closed by tapping
                // outside it.
                menuForkView.goToNext();
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.ll_refresh, R.id.ll_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_refresh:
                //重新定位
                relocation();
                break;
            case R.id.ll_right:
                // Status 3 closes the menu and status 4 opens it; goToNext then advances the icon
                // in every case, so it keeps mirroring the menu.
                if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }
                menuForkView.goToNext();
                break;
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Only a successful fix loads points; on failure only the address text changes and the
        // listener stays registered, so a later successful fix still loads the list.
        if (error == TencentLocation.ERROR_OK) {
            tv_cur_addr.setText(null != tencentLocation.getAddress() ? tencentLocation.getAddress() : "获取地址信息失败");
            lat = tencentLocation.getLatitude();
            lng = tencentLocation.getLongitude();
            // getData runs before stopLocation so the request uses the fresh coordinates;
            // stopLocation then unregisters, so the 3000 ms updates don't reload the list again.
            getData();
            stopLocation();
        } else {
            tv_cur_addr.setText("定位获取失败");
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    /**
     * Unregisters this listener and drops the manager, so the next startLocation fetches the
     * instance again and sets the coordinate type again.
     */
    public void stopLocation() {
        if (mStarted) {
            mStarted = false;
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(this);
                mLocationManager = null;
            }
        }
    }

    /**
     * Gets the manager lazily, then registers one request for repeated updates every 3000 ms with
     * GPS allowed, delivered on the main looper so onLocationChanged can touch views directly.
     */
    public void startLocation() {
        if (mLocationManager == null) {
            mLocationManager = TencentLocationManager.getInstance(this);
            mLocationManager.setCoordinateType(1);
        }
        if (mLocationManager != null && !mStarted) {
            mStarted = true;
            TencentLocationRequest request = TencentLocationRequest.create();
            request.setRequestLevel(3).setAllowGPS(true)
                    .setInterval(3000);

            mLocationManager.requestLocationUpdates(request, this, getMainLooper());
        }
    }

    private void relocation() {
        tryLocate();
    }

    /**
     * Runs the permission check on every call, so relocation from the refresh button asks again if
     * needed; a full or partial refusal still loads points with the last stored lat/lng.
     */
    private void tryLocate() {
        requestAppPermissionCancelable(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new String[]{"定位权限"},
                new PermissionCheckerUtil.onPermissionCheckListener() {
                    @Override
                    public void onPermissionAllPassed() {
                        UiUtil.showLoading(mContext);
                        //权限允许，开始定位
                        startLocation();
                    }

                    @Override
                    public void onPermissionAllRefused(String[] refusedPermissions) {
                        tv_cur_addr.setText("定位获取失败");
                        getData();
                    }

                    @Override
                    public void onPermissionSomeRefused(String[] agreedPermissions, String[] refusedPermissions) {
                        tv_cur_addr.setText("定位获取失败");
                        getData();
                    }
                });
    }

    /**
     * Sends lat/lng as strings, e.g. 31.23 becomes "31.23", with latitude under dimension and
     * longitude under longitude. The request is tagged with mContext so onDestroy can cancel it.
     * On code 200 the data.list array is parsed into mList and shown; any other code toasts the
     * server message.
     */
    private void getData() {
        // When offline, any loading indicator is hidden and no request goes out.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.hideLoading(mContext);
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(mContext);
        //请求参数
        Map<String, String> params = new HashMap<>();
        params.put("dimension", lat + "");
        params.put("longitude", lng + "");
        NetUtil.get(mContext, "app/address/get-community-list", params)
                .tag(mContext)
                .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean fromCache) {
                        UiUtil.hideLoading(mContext);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");
                            if (code == 200) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                JSONArray list = data.optJSONArray("list");
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<CommunityPointBean>>() {
                                }.getType();
                                // The TypeToken keeps the generic element type so Gson builds
                                // CommunityPointBean objects; a raw List type would give maps
                                // instead.
                                mList = gson.fromJson(list.toString(), listType);
                                setData();
                            } else {
                                UiUtil.showToast(mContext, message);
                            }
                        } catch (JSONException e) {
                            // The loading indicator was already hidden above, so malformed JSON
                            // only needs the generic network error toast.
                            e.printStackTrace();
                            UiUtil.showToast(mContext, getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, getString(R.string.net_error));
                    }
                });
    }

    /**
     * A null or empty mList shows the empty view instead of the list container. Otherwise
     * setCurPoint must run before the adapter is built, because it removes the current point from
     * mList, and the adapter and both click handlers index into that same list.
     */
    private void setData() {
        if (mList == null || mList.isEmpty()) {
            ll_points_container.setVisibility(View.GONE);
            rl_empty.setVisibility(View.VISIBLE);
        } else {
            ll_points_container.setVisibility(View.VISIBLE);
            rl_empty.setVisibility(View.GONE);
            setCurPoint();
            CommunityPointAdapter adapter = new CommunityPointAdapter(mList);
            rv_points.setLayoutManager(new LinearLayoutManager(mContext));
            rv_points.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.ll_view_map:
                            startMapNavPage(mList.get(position));
                            break;
                    }
                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    selectCommunity(mList.get(position));
                }
            });
        }
    }

    /**
     * Finds the point whose id equals mCurPointId, removes it from mList and fills the highlighted
     * card. Breaking right after the remove stops the for-each before it steps over the changed
     * list. With ids 5, 8 and 9 and mCurPointId 8, the card shows 8 and the list keeps 5 and 9.
     */
    private void setCurPoint() {
        CommunityPointBean curentPoint = null;
        for (CommunityPointBean bean : mList) {
            if (bean.community_point_id == mCurPointId) {
                curentPoint = bean;
                mList.remove(bean);
                break;
            }
        }
        if (curentPoint != null) {
            // curentPoint is reassigned inside the loop, so the anonymous listeners need this
            // final copy.
            final CommunityPointBean finalCurrentPoint = curentPoint;
            ll_current_point.setVisibility(View.VISIBLE);
            tv_point_name.setText(curentPoint.community_address_name);
            // The full address is area_info followed directly by community_address, with no
            // separator.
            tv_point_addr.setText(curentPoint.area_info + curentPoint.community_address);
            tv_delivery_time.setText(curentPoint.delivery_day_arr.shipping_notice);
            // A null or empty distance hides both the distance text and its cut_off divider.
            if (!TextUtils.isEmpty(curentPoint.distance)) {
                tv_distance.setVisibility(View.VISIBLE);
                cut_off.setVisibility(View.VISIBLE);
                tv_distance.setText("距您" + curentPoint.distance);
            } else {
                tv_distance.setVisibility(View.GONE);
                cut_off.setVisibility(View.GONE);
            }
            ll_view_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMapNavPage(finalCurrentPoint);
                }
            });
            ll_current_point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCommunity(finalCurrentPoint);
                }
            });
        } else {
            ll_current_point.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the chosen id under POINT_ID with RESULT_OK, the same key the caller used to pass
     * the current id.
     */
    private void selectCommunity(CommunityPointBean communityPointBean) {
        Intent intent = new Intent();
        intent.putExtra(POINT_ID, communityPointBean.community_point_id);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * address_dimension is read as latitude and address_longitude as longitude; both must parse as
     * doubles, or parseDouble throws.
     */
    private void startMapNavPage(CommunityPointBean curentPoint) {
        MapShowLocationActivity.startMapPage(mContext,
                Double.parseDouble(curentPoint.address_dimension),
                Double.parseDouble(curentPoint.address_longitude),
                curentPoint.community_address_name, curentPoint.area_info + curentPoint.community_address,
                curentPoint.reciver_name,curentPoint.reciver_phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters location updates so no callback reaches a destroyed activity, then cancels
        // the requests tagged with mContext, which includes the getData request.
        stopLocation();
        //停止所有网络请求
        NetUtil.cancelTag(mContext);
    }
}
