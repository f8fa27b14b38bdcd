/*
 * Lets the user pick an address from a Tencent map by centring the camera on a position passed in
 * by the caller or on the device location. Each finished camera move resets the nearby list to
 * page 1 and reloads points of interest around the new centre. A keyword search runs inside the
 * city chosen from a server-provided city list, shown in an overlay with its own list and pages.
 * One location result is taken after the location permission is granted, and then updates stop.
 * Both the city-list callback and the location callback try to match the located city to a list
 * entry, guarded by the hasInit flag that each of them sets. Tapping a result in either list hands
 * that item back to the caller and closes the screen.
 */
package com.solveza.cxy.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.AddressLocationAdapter;
import com.solveza.cxy.adapter.CityListAdapter;
import com.solveza.cxy.bean.PoiItem;
import com.solveza.cxy.util.AnimateUtil;
import com.solveza.cxy.util.CommonUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.PermissionCheckerUtil;
import com.solveza.cxy.util.SoftKeyboardStateHelper;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.HeaderRefreshViewPer;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.popwindow.PermissionTipsPopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the item click listener for both result adapters and as the listener that receives
 * location updates from the TencentLocationManager.
 */
public class AddressLocationActivity extends BaseActivity
        implements AddressLocationAdapter.OnItemClickListener, TencentLocationListener {

    private ImageView iv_back;
    private TextView tv_title;
    private MenuAndForkView menuForkView;
    private TextView tv_menu;
    private LinearLayout ll_right;
    private ImageView iv_delete_key;
    private LinearLayout ll_delete_key;
    private ImageView loc_iv;//当前定位
    /**
     * Taken from mapViews in initMapView; every camera move in this screen goes through it.
     */
    private TencentMap mTencentMap;
    private RelativeLayout serarch_rl;
    private RelativeLayout map_rl;
    private MapView mapViews;

    /**
     * Last location reported with ERROR_OK, null until then; relocate, the nearby paging fallback
     * and the city-name matching read it.
     */
    private TencentLocation aMapLocation;

    private ImageView marker_iv;

    private RecyclerView serarch_recycleView;
    private XRefreshView serarch_xRefreshView;
    private LinearLayout serarch_result_ll;
    private RelativeLayout serarch_result_rl;
    private RecyclerView city_list_rv;
    private RelativeLayout city_list_rl;

    /**
     * Map centre after the latest finished camera move, null until one finishes; while null the
     * keyword search passes (0,0), which searchPoiByCity treats as no centre.
     */
    private CameraPosition currentCameraPosition;

    /**
     * One-based page index for the nearby list; it is reset to 1 whenever the centre changes and
     * raised only by the bottom-scroll handler.
     */
    private int currentPage = 1;

    /**
     * Defaults to 0 when the caller sends no coordinates; initMapView moves the camera only when
     * both coordinates are non-zero.
     */
    private double address_longitude;//经度
    private double address_dimension;//纬度
    private String title;//标题


    private RecyclerView recycleView;
    private XRefreshView xRefreshView;
    /**
     * Page size for both the nearby and the keyword query; a page shorter than this ends paging,
     * e.g. 7 items on a size of 10 set the matching more-flag to false.
     */
    private int page_size = 10;

    /**
     * Written by each nearby response and read by the nearby list's bottom-scroll handler.
     */
    private boolean hasMore;
    /**
     * Written by each keyword-search response and read by the search list's bottom-scroll handler.
     */
    private boolean searchHasMore;

    private EditText et_search;
    private TextView confirm_tv,city_name_tv;
    private ImageView down_iv;
    private LinearLayout city_rl;
    /**
     * One-based page index for keyword results; confirming a search, pressing the editor action or
     * pulling to refresh resets it to 1.
     */
    private int searchCurrentPage = 1;
    private CityListAdapter cityListAdapter;
    private String[] searchTypeArray = new String[] { "美食", "购物", "生活服务", "地名地址", "房产小区" };

    private RelativeLayout parent_layout;
    /**
     * Set to true at the end of every city-list callback and after the first location result; once
     * true, neither path auto-selects the city name.
     */
    private boolean hasInit;//判断是否是第一次进入


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView and initMapView, because they read the title and the starting
        // coordinates.
        getDataFromPre();
        setContentView(R.layout.activity_address_location);
        initView();
        initMapView();
        setCurSearchListener();
        setSearchPageListener();
        setBackOrCityListener();
        // Creates cityListAdapter, which the getCityList callback below writes into, so it has to
        // come first.
        setCityList();
        setSoftInputListener();
        // Only asks for the permission and registers for updates; the location result arrives
        // later in onLocationChanged.
        initLocation();//初始化定位
        // Silent load: passing false suppresses the loading dialog, all toasts and opening the
        // dropdown.
        getCityList(false);
        // Shows the explanation popup only when fine location is not yet granted; the permission
        // callbacks dismiss it.
        showPermissionTips();
    }


    private PermissionTipsPopup permissionTipsPopup;
    /**
     * Keeps the popup in a field so the permission callbacks in initLocation and the locate button
     * can dismiss it.
     */
    private PermissionTipsPopup initPermissionPop(){
        permissionTipsPopup = new PermissionTipsPopup(mContext,"权限使用说明", mContext.getString(R.string.address_permission_tips));
        return permissionTipsPopup;
    }

    private void showPermissionTips() {
        if (!CommonUtil.hasPermission(mContext,Manifest.permission.ACCESS_FINE_LOCATION)) {//未开启定位权限函数
            //权限提示
            XPopup.get(mContext)
                    .asCustom(initPermissionPop())
                    .atView(tv_title).show();
        }
    }

    private void setSoftInputListener() {
        // Watches parent_layout to tell when the soft keyboard opens or closes.
        SoftKeyboardStateHelper keyboardStateHelper = new SoftKeyboardStateHelper(parent_layout);
        keyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // A zero width means the confirm button is collapsed, so it is expanded toward
                // 40dp converted to pixels; the check stops repeated open events from restarting
                // the animation.
                if (confirm_tv.getWidth(  )==0) {
                    int width1 = DisplayUtil.dip2px(mContext,40);
                    AnimateUtil.startScaleW(confirm_tv,200,0,1,width1);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Collapses the button only when it has width, the reverse of the open case.
                if (confirm_tv.getWidth(  )!=0) {
                    int width1 = DisplayUtil.dip2px(mContext,40);
                    AnimateUtil.startScaleW(confirm_tv,200,1,0,width1);
                }
            }
        });
    }

    private void setCityList() {
        cityListAdapter = new CityListAdapter(mContext);
        city_list_rv.setAdapter(cityListAdapter);
        cityListAdapter.setOnItemClickListener(new CityListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                // Rotation 180 marks the dropdown as closed and 0 as open, matching the city_rl
                // handler.
                down_iv.setRotation(180);
                city_name_tv.setText(name);
                city_list_rl.setVisibility(View.GONE);
            }
        });
    }

    private void setBackOrCityListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow first closes the search overlay and its result panel; only when
                // the overlay is already hidden does it finish the activity.
                if (serarch_result_rl.getVisibility() == View.VISIBLE) {//消失
                    serarch_result_rl.setVisibility(View.GONE);
                    serarch_result_ll.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });

        city_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opening with an empty adapter, for example after the silent load failed,
                // the list is fetched with a loading dialog and shown from inside the callback
                // instead of here.
                if (city_list_rl.getVisibility() == View.GONE) {//隐藏
                    down_iv.setRotation(0);
                    if (cityListAdapter.getItemCount() == 0) {
                        getCityList(true);
                    }else {
                        city_list_rl.setVisibility( View.VISIBLE );
                    }
                } else {//可见
                    down_iv.setRotation(180);
                    city_list_rl.setVisibility( View.GONE );
                }
            }
        });

    }

    private void setSearchPageListener() {
        serarch_xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Pull-to-refresh on the search list restarts at page 1 with the current keyword
                // and city.
                searchCurrentPage = 1;
                if (currentCameraPosition != null) {
                    searchPoiByCity( new LatLng(currentCameraPosition.target.latitude, currentCameraPosition.target.longitude) );
                } else {
                    // (0,0) marks that no camera move has finished; searchPoiByCity then leaves
                    // the region without a centre.
                    searchPoiByCity( new LatLng(0,0) );
                }
            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
            @Override
            public void onLoadMore(boolean isSilence) {
            }

        });
        serarch_recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Bottom check: the last visible item must be the adapter's last position and its
                // top must equal list height minus its own height, e.g. a 800px list with a 100px
                // last item at top 700.
                LinearLayoutManager layoutManager = (LinearLayoutManager) serarch_recycleView.getLayoutManager();
                if (layoutManager != null) {
                    int lastVisiableItem = layoutManager.findLastVisibleItemPosition();
                    if (lastVisiableItem == serarch_recycleView.getAdapter().getItemCount() - 1) {
                        View lastView = layoutManager.findViewByPosition(lastVisiableItem);
                        if (lastView != null) {
                            if (serarch_recycleView.getHeight() - lastView.getHeight() == lastView.getTop()) {
                                //说明已经滑动到底部
                                //滑动到底部进行加载数据
                                if (searchHasMore) {
                                    UiUtil.showLoading(mContext);
                                    // Incremented before the request because searchPoiByCity reads
                                    // searchCurrentPage when it builds the parameters.
                                    searchCurrentPage++;
                                    if (currentCameraPosition != null) {
                                        searchPoiByCity( new LatLng(currentCameraPosition.target.latitude, currentCameraPosition.target.longitude) );
                                    } else {
                                        searchPoiByCity( new LatLng(0,0) );
                                    }
                                } else {
                                    UiUtil.showToast(mContext, "没有更多地址数据了");
                                }
                            }
                        }
                    }
                }
            }
        });

        //搜索
        confirm_tv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the city dropdown before searching so it does not cover the results.
                down_iv.setRotation(180);
                city_list_rl.setVisibility( View.GONE );

                // Empty input shows a toast and sends nothing, leaving the page index and the
                // current results unchanged.
                if (TextUtils.isEmpty(et_search.getText())) {
                    UiUtil.showToast(mContext, "请输入搜索内容");
                    return;
                }
                // Clearing focus and hiding the keyboard also fires onSoftKeyboardClosed, which
                // collapses the confirm button.
                et_search.clearFocus();
                UiUtil.hideSoftInput(mContext, et_search);
                searchCurrentPage = 1;
                if (currentCameraPosition != null) {
                    searchPoiByCity( new LatLng(currentCameraPosition.target.latitude, currentCameraPosition.target.longitude) );
                } else {
                    searchPoiByCity( new LatLng(0,0) );
                }
            }
        } );

        //搜索区域
        serarch_result_rl.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.clearFocus();
                serarch_result_rl.setVisibility( View.GONE );
                serarch_result_ll.setVisibility(View.GONE);
            }
        } );

        //搜索
        et_search.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                down_iv.setRotation(180);
                city_list_rl.setVisibility( View.GONE );

                if (TextUtils.isEmpty(et_search.getText())) {
                    UiUtil.showToast(mContext, "请输入搜索内容");
                    return true;
                }
                et_search.clearFocus();
                UiUtil.hideSoftInput(mContext, et_search);
                searchCurrentPage = 1;
                if (currentCameraPosition != null) {
                    searchPoiByCity( new LatLng(currentCameraPosition.target.latitude, currentCameraPosition.target.longitude) );
                } else {
                    searchPoiByCity( new LatLng(0,0) );
                }
                return true;
            }
        } );

        et_search.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the delete key's space in the layout, so the
                // search field does not shift as text appears.
                if (s.toString().length() > 0) {
                    ll_delete_key.setVisibility( View.VISIBLE );
                } else {
                    ll_delete_key.setVisibility( View.INVISIBLE );
                }
            }
        } );

        et_search.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows only the overlay; the result panel appears after a first
                // page comes back with items.
                if (hasFocus) {
                    serarch_result_rl.setVisibility( View.VISIBLE );
                }
            }
        } );

        ll_delete_key.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also runs afterTextChanged, which hides the delete key with
                // the length-0 branch.
                et_search.setText( "" );
                v.setVisibility( View.INVISIBLE );
            }
        } );

    }

    private void setCurSearchListener() {
        loc_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The locate button asks for the permission again; relocate runs only when it is
                // fully granted, while the tips popup is dismissed in all three outcomes.
                requestAppPermissionCancelable(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        new String[]{"定位权限"},
                        new PermissionCheckerUtil.onPermissionCheckListener() {
                            @Override
                            public void onPermissionAllPassed() {
                                relocate();
                                if (permissionTipsPopup != null) {
                                    permissionTipsPopup.dismiss();
                                }
                            }

                            @Override
                            public void onPermissionAllRefused(String[] refusedPermissions) {
                                if (permissionTipsPopup != null) {
                                    permissionTipsPopup.dismiss();
                                }
                            }

                            @Override
                            public void onPermissionSomeRefused(String[] refusedPermissions, String[] grantedPermissions) {
                                if (permissionTipsPopup != null) {
                                    permissionTipsPopup.dismiss();
                                }
                            }
                        });
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // The nearby list can be refreshed only after a camera move has finished;
                // otherwise refresh is stopped at once with false.
                if (currentCameraPosition != null) {
                    currentPage = 1;
                    searchNearBy(new LatLng(currentCameraPosition.target.latitude, currentCameraPosition.target.longitude));
                } else {
                    xRefreshView.stopRefresh(false);
                }
            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
            @Override
            public void onLoadMore(boolean isSilence) {
            }

        });
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same exact-bottom test as the search list, e.g. list height 800 and last item
                // height 100 means its top must be 700.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycleView.getLayoutManager();
                if (layoutManager != null) {
                    int lastVisiableItem = layoutManager.findLastVisibleItemPosition();
                    if (lastVisiableItem == recycleView.getAdapter().getItemCount() - 1) {
                        View lastView = layoutManager.findViewByPosition(lastVisiableItem);
                        if (lastView != null) {
                            if (recycleView.getHeight() - lastView.getHeight() == lastView.getTop()) {
                                //说明已经滑动到底部
                                //滑动到底部进行加载数据
                                if (hasMore) {
                                    // Loads the next nearby page around currentCameraPosition,
                                    // which is set only in onCameraChangeFinished, or around the
                                    // location fix when no camera move has finished yet.
                                    UiUtil.showLoading(mContext);
                                    currentPage++;
                                    if (currentCameraPosition != null) {
                                        searchNearBy(new LatLng(currentCameraPosition.target.latitude, currentCameraPosition.target.longitude));
                                    } else {
                                        // aMapLocation is read directly here, with no null check.
                                        searchNearBy(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                                    }
                                } else {
                                    UiUtil.showToast(mContext, "没有更多地址数据了");
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        // Sets white status and navigation bars with dark status-bar text and lets the layout fit
        // the system windows.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)//状态栏字体是深色，不写默认为亮色
                .fitsSystemWindows(true)
                .init();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        menuForkView = (MenuAndForkView) findViewById(R.id.menuForkView);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        city_name_tv = findViewById(R.id.city_name_tv);
        down_iv = findViewById(R.id.down_iv);
        city_rl = findViewById(R.id.city_rl);
        et_search = (EditText) findViewById(R.id.et_search);
        confirm_tv = (TextView) findViewById(R.id.confirm_tv);
        iv_delete_key = (ImageView) findViewById(R.id.iv_delete_key);
        ll_delete_key = (LinearLayout) findViewById(R.id.ll_delete_key);
        serarch_rl = (RelativeLayout) findViewById(R.id.serarch_rl);
        mapViews = (MapView) findViewById(R.id.mapView);
        marker_iv = findViewById(R.id.marker_iv);
        loc_iv = findViewById(R.id.loc_iv);
        map_rl = findViewById(R.id.map_rl);
        recycleView = findViewById(R.id.recycleView);
        xRefreshView = findViewById(R.id.xRefreshView);
        serarch_recycleView = findViewById(R.id.serarch_recycleView);
        serarch_xRefreshView = findViewById(R.id.serarch_xRefreshView);
        serarch_result_ll = findViewById(R.id.serarch_result_ll);
        serarch_result_rl = findViewById(R.id.serarch_result_rl);
        city_list_rv = findViewById(R.id.city_list_rv);
        city_list_rl = findViewById(R.id.city_list_rl);
        parent_layout = findViewById(R.id.parent_layout);
        // Both refreshable lists use the same custom pull header.
        xRefreshView.setCustomHeaderView(new HeaderRefreshViewPer(mContext));
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));

        serarch_xRefreshView.setCustomHeaderView(new HeaderRefreshViewPer(mContext));
        serarch_recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        city_list_rv.setLayoutManager(new LinearLayoutManager(mContext));
        // A missing or empty title extra falls back to the default heading.
        tv_title.setText(TextUtils.isEmpty(title) ? "新增收货地址" : title);
    }


    private void initMapView() {
        mTencentMap = mapViews.getMap();
        mTencentMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Fires repeatedly while the map moves; markerAnimationChange starts the lift only
                // when no animation is attached, so the marker is not restarted on every frame.
                markerAnimationChange();
            }

            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                // Drops the marker, stores the new centre and reloads page 1 around it; camera
                // moves made by code, such as animateCamera in relocate or onLocationChanged, also
                // end here.
                markerAnimationFinish();
                UiUtil.showLoading(mContext);
                currentCameraPosition = cameraPosition;
                currentPage = 1;
                searchNearBy(new LatLng(currentCameraPosition.target.latitude, currentCameraPosition.target.longitude));
            }
        });

        // The caller's coordinates are used only when both are non-zero, with zoom 12 and no tilt
        // or rotation; a position lying exactly on the equator or the zero meridian is skipped.
        if (address_dimension != 0 && address_longitude != 0) {
            CameraPosition cameraPosition = new CameraPosition(new LatLng(address_dimension, address_longitude),
                    12f, 0f, 0);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            mTencentMap.animateCamera(cameraUpdate);
        }
    }

    private void markerAnimationFinish() {
        // Moves the marker from 10dp above back to its resting place over 300 ms with a linear
        // pace.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, DisplayUtil.dip2px(mContext, -10f), Animation.ABSOLUTE, 0f);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new LinearInterpolator());

        Animation markerAnimation = translateAnimation;
        markerAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaching the animation makes getAnimation() return null, which lets
                // markerAnimationChange lift the marker on the next camera move.
                marker_iv.clearAnimation();

            }
        });
        marker_iv.startAnimation(markerAnimation);
    }

    private void markerAnimationChange() {
        // Lifts the marker from rest to 10dp above; setFillAfter keeps it raised until
        // markerAnimationFinish replaces the animation.
        if (marker_iv.getAnimation() == null) {
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, DisplayUtil.dip2px(mContext, -10f));
            translateAnimation.setDuration(300);
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new LinearInterpolator());

            Animation markerAnimation = translateAnimation;
            marker_iv.startAnimation(markerAnimation);
        }
    }

    /**
     * 获取附近位置
     */
    private void searchNearBy(LatLng latLng) {
        // Builds a query for points within a radius value of 1000 around latLng, with page_size
        // and the current page index as query parameters.
        String url =
                "https://apis.map.qq.com/ws/place/v1/here?boundary=nearby("
                        + latLng.latitude + "," + latLng.longitude + ",1000)&policy=2&page_size="
                        + page_size + "&page_index=" + currentPage + "&key=YOUR_TENCENT_MAP_KEY";

        NetUtil.getTencentMap(mContext, url).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String response, Call call, Response response2, boolean isFromCache) {
                // Refresh and loading are ended first, so the list stops spinning however the
                // response is parsed.
                xRefreshView.stopRefresh(true);
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.optInt("status");
                    // A status of 0 means success; any other status shows a failure toast and
                    // keeps the existing list.
                    if (status == 0) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<PoiItem>>() {
                        }.getType();
                        // Gson maps each element of the data array to a PoiItem.
                        List<PoiItem> dataList = gson.fromJson(jsonArray.toString(), type);
                        RecyclerView.Adapter adapter = recycleView.getAdapter();
                        // The adapter is created on the first successful response and reused
                        // afterwards; the listener is set again on every response.
                        if (adapter == null) {
                            adapter = new AddressLocationAdapter(mContext,false);
                            recycleView.setAdapter(adapter);
                        }
                        AddressLocationAdapter addressLocationAdapter = (AddressLocationAdapter) adapter;
                        addressLocationAdapter.setOnItemClickListener(AddressLocationActivity.this);
                        if (dataList != null) {
                            // A full page means there may be more, e.g. 10 items on a page size of
                            // 10 keep paging on, while 9 end it.
                            if (page_size <= dataList.size()) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            // Page 1 replaces the list and warns when it is empty; later pages are
                            // appended.
                            if (currentPage == 1) {
                                addressLocationAdapter.updateList(dataList);
                                if (dataList.size() == 0) {
                                    UiUtil.showToast(mContext, "未搜索到相关信息");
                                }
                            } else {
                                addressLocationAdapter.addList(dataList);
                            }
                        }
                    } else {
                        UiUtil.showToast(mContext, "获取地址信息失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // A network error stops the refresh, hides loading and shows the generic error;
                // the page index is not rolled back.
                xRefreshView.stopRefresh(true);
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }

        });
    }


    /**
     * URL-encodes the trimmed search text as UTF-8; if encoding throws, the empty string is
     * returned.
     */
    private String getEncodeKeyWord() {
        String encoderKeyWords = "";
        try {
            encoderKeyWords = URLEncoder.encode(et_search.getText().toString().trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoderKeyWords;
    }

    private TencentSearch tencentSearch;

    private void searchPoiByCity(LatLng latLng) {
        String encodeKey = getEncodeKeyWord();

        if (tencentSearch == null) {
            // Created on the first search and reused for every later one.
            tencentSearch = new TencentSearch(this);
        }
        // Limits the search to the city shown in city_name_tv, with automatic extension of the
        // region turned off.
        SearchParam.Region region = new SearchParam.Region(city_name_tv.getText().toString().trim()).autoExtend(false);
        // Adds a centre only when at least one coordinate is non-zero, so the (0,0) marker leaves
        // the region without one.
        if (latLng.longitude != 0 || latLng.latitude != 0) {
            region.center(latLng);
        }

        SearchParam searchParam = new SearchParam().keyword(encodeKey).boundary(region)
                .orderby(true)//排序
                .pageIndex(searchCurrentPage).pageSize(page_size);
        tencentSearch.search(searchParam, new HttpResponseListener<BaseObject>() {

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                // Shows the message passed back by the search callback and leaves the page index
                // as it was.
                serarch_xRefreshView.stopRefresh(true);
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, message);
            }

            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                serarch_xRefreshView.stopRefresh(true);
                UiUtil.hideLoading(mContext);
                // A null result or null data ends the callback after refresh and loading are
                // stopped, leaving searchHasMore unchanged.
                if (baseObject == null) {
                    return;
                }
                SearchResultObject object = (SearchResultObject) baseObject;
                if (object.data == null) {
                    return;
                }
                // Copies each search result into a PoiItem of the same shape the nearby list uses,
                // with distance fixed to "0", so one adapter type and one click handler serve both
                // lists.
                List<PoiItem> dataList = new ArrayList<>();
                for (int i = 0; i < object.data.size(); i++) {
                    PoiItem poiItem = new PoiItem();
                    poiItem._distance = "0";
                    poiItem.title = object.data.get(i).title;
                    poiItem.address = object.data.get(i).address;
                    PoiItem.AdInfoBean adInfoBean = new PoiItem.AdInfoBean();
                    adInfoBean.adcode = object.data.get(i).ad_info.adcode;
                    adInfoBean.province = object.data.get(i).ad_info.province;
                    adInfoBean.city = object.data.get(i).ad_info.city;
                    adInfoBean.district = object.data.get(i).ad_info.district;
                    poiItem.ad_info = adInfoBean;
                    poiItem.category = object.data.get(i).category;
                    PoiItem.LocationBean locationBean = new PoiItem.LocationBean();
                    locationBean.lat = object.data.get(i).latLng.latitude;
                    locationBean.lng = object.data.get(i).latLng.longitude;
                    poiItem.location = locationBean;
                    dataList.add(poiItem);
                }

                RecyclerView.Adapter adapter = serarch_recycleView.getAdapter();
                if (adapter == null) {
                    adapter = new AddressLocationAdapter(mContext,true);
                    serarch_recycleView.setAdapter(adapter);
                }
                AddressLocationAdapter addressLocationAdapter = (AddressLocationAdapter) adapter;
                addressLocationAdapter.setOnItemClickListener(AddressLocationActivity.this);
                // Same paging rule as the nearby list: a page shorter than page_size ends loading
                // more.
                if (page_size <= dataList.size()) {
                    searchHasMore = true;
                } else {
                    searchHasMore = false;
                }
                if (searchCurrentPage == 1) {
                    addressLocationAdapter.updateList(dataList);
                    if (dataList.size() == 0) {
                        UiUtil.showToast(mContext, "未搜索到相关信息");
                    } else {
                        // On the first non-empty page, a hidden result panel is shown and slides
                        // up from one full panel height below over 300 ms.
                        if (serarch_result_ll.getVisibility() == View.GONE) {
                            serarch_result_ll.setVisibility(View.VISIBLE);
                            TranslateAnimation translateAnimation = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                            );
                            translateAnimation.setDuration(300);
                            serarch_result_ll.startAnimation(translateAnimation);
                        }
                    }
                } else {
                    addressLocationAdapter.addList(dataList);
                }
            }
        });
    }


    private void relocate() {
        if (aMapLocation != null) {
            // With a stored location the camera animates there at zoom 18, and the finished move
            // reloads the nearby list; without one, location updates are started and a wait toast
            // is shown.
            CameraPosition cameraPosition = new CameraPosition(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                    18f, 0f, 0);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            mTencentMap.animateCamera(cameraUpdate);
        } else {
            startLocation();
            UiUtil.showToast(mContext, "正在定位，请稍后");
        }
    }

    private TencentLocationManager mLocationManager;

    private void getDataFromPre() {
        Intent intent = getIntent();
        // Missing extras default to 0 and a missing title to null; initMapView and initView both
        // handle those defaults.
        this.address_longitude = intent.getDoubleExtra("address_longitude", 0);
        this.address_dimension = intent.getDoubleExtra("address_dimension", 0);
        this.title = intent.getStringExtra("title");
    }

    private void initLocation() {

        // 声明腾讯定位管理对象，参数是上下文
        mLocationManager = TencentLocationManager.getInstance(this);
        mLocationManager.setCoordinateType(1);

        //优先尝试申请 定位 权限
        AddressLocationActivity.this.requestAppPermissionCancelable(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new String[]{"定位权限"},
                new PermissionCheckerUtil.onPermissionCheckListener() {
                    @Override
                    public void onPermissionAllPassed() {
                        startLocation();
                        if (permissionTipsPopup != null) {
                            permissionTipsPopup.dismiss();
                        }
                    }

                    @Override
                    public void onPermissionAllRefused(String[] refusedPermissions) {
                        if (permissionTipsPopup != null) {
                            permissionTipsPopup.dismiss();
                        }
                    }

                    @Override
                    public void onPermissionSomeRefused(String[] refusedPermissions, String[] grantedPermissions) {
                        if (permissionTipsPopup != null) {
                            permissionTipsPopup.dismiss();
                        }
                    }
                });
    }

    /**
     * isMove asks the next location result to move the camera; mStarted stops a second update
     * registration while one is active.
     */
    private boolean isMove;
    private boolean mStarted;

    /**
     * Does nothing unless updates were started; otherwise it removes this listener and drops the
     * manager reference.
     */
    public void stopLocation() {
        if (mStarted) {
            mStarted = false;
            if (mLocationManager != null) {
                // 移除定位请求
                mLocationManager.removeUpdates(this);
                mLocationManager = null;
            }
        }
    }

    /**
     * isMove is set even when updates are already running, so the next result still moves the
     * camera.
     */
    public void startLocation() {
        isMove = true;
        if (mLocationManager != null) {
            if (mStarted) {
                return;
            } else {
                mStarted = true;
            }
            // 创建定位请求
            TencentLocationRequest request =
                    TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_POI).
                            setAllowGPS(true).setInterval(3000);
            // 此处 this 即为定位结果会回调到的 TencentLocationListener 对象，
            // getMainLooper 表示定位结果的回调运行在主线程
            mLocationManager.requestLocationUpdates(request, this, getMainLooper());
        }
    }

    /**
     * showLoad true shows loading, error toasts and opens the dropdown on success; false loads
     * silently.
     */
    private void getCityList(boolean showLoad) {

        // Offline only stops the request when showLoad is true; a silent call goes on and relies
        // on the error callback.
        if (!NetUtil.isConnect(mContext)) {
            if (showLoad) {
                UiUtil.showToast(mContext, getString(R.string.net_disconnect));
                UiUtil.hideLoading(mContext);
                return;
            }
        }

        if (showLoad) {
            UiUtil.showLoading(mContext);
        }
        NetUtil.get(mContext, "app/address/area_list").execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2, boolean isFromCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Code 200 is treated as success; other codes show the server message, but
                    // only for visible loads.
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if(jsonArray != null){
                            // The array is turned into JSON objects and replaces the adapter
                            // contents.
                            ArrayList<JSONObject> orderInfos = NetUtil.getJsonObjectList(jsonArray);
                            cityListAdapter.updateList(orderInfos);
                            if (showLoad) {
                                city_list_rl.setVisibility( View.VISIBLE );
                            }
                            //初始化 当前城市位置
                            if (!hasInit && aMapLocation != null) {
                                for (int j = 0; j < orderInfos.size(); j++) {
                                    String item = orderInfos.get(j).optString("area_name");
                                    if (TextUtils.equals(item, aMapLocation.getCity())) {
                                        city_name_tv.setText(item);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        if (showLoad) {
                            UiUtil.showToast(mContext, jsonObject.optString("message"));
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the response is logged, and only a visible load
                    // shows the error toast.
                    e.printStackTrace();
                    if (showLoad) {
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                    }
                }

                // Set after every success callback whatever the response held, so automatic city
                // selection is not tried again from this path.
                hasInit = true;
            }
            @Override
            public void onErrorWithSafe(Call call, okhttp3.Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                if (showLoad) {
                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }

                // The error path sets the same flag, so a failed load also ends automatic city
                // selection.
                hasInit = true;
            }
            @Override
            public void onSidInvalid() {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards the destroy event to the map view, then stops location updates.
        mapViews.onDestroy();
        stopLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because the map view is looked up in initView.
        if (mapViews != null) {
            mapViews.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapViews != null) {
            mapViews.onPause();
        }
    }


    @Override
    public void onClick(PoiItem poiItem) {
        // Returns the chosen item under the "PoiItem" extra with result code 1000; items from the
        // nearby and the search list take the same path.
        Intent i = new Intent();
        i.putExtra("PoiItem", poiItem);
        setResult(1000, i);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the search overlay is visible, the back key only closes it and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && serarch_result_rl.getVisibility() == View.VISIBLE) {
            serarch_result_rl.setVisibility(View.GONE);
            serarch_result_ll.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Only ERROR_OK results are used; other errors are ignored and updates keep arriving at
        // the 3000 ms interval.
        if (error == TencentLocation.ERROR_OK) {
            aMapLocation = location;
            if (!hasInit){
                // Tries the same exact city-name match as the city-list callback, if that list is
                // already loaded and hasInit is still false.
                List<JSONObject> orderInfos = cityListAdapter.getDataList();
                if(orderInfos != null){
                    for (int j = 0; j < orderInfos.size(); j++) {
                        String item = orderInfos.get(j).optString("area_name");
                        if (TextUtils.equals(item, aMapLocation.getCity())) {
                            city_name_tv.setText(item);
                            break;
                        }
                    }
                }
            }

            // Moves the camera to the location at zoom 18 only when startLocation asked for it;
            // the flag is then cleared.
            if (isMove) {
                CameraPosition cameraPosition = new CameraPosition(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                        18f, 0f, 0);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                mTencentMap.animateCamera(cameraUpdate);
            }
            isMove = false;
            hasInit = true;
            // Stopping here means only the first successful result is used.
            stopLocation();
            currentPage = 1;
            // Loads page 1 around the location directly, without waiting for the camera move;
            // currentCameraPosition is set only when a camera move finishes.
            searchNearBy(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

}
