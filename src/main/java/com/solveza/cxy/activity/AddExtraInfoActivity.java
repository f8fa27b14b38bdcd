/*
 * Collects a store owner's extra profile and posts it to the server: real name, shop name, an
 * invite code that identifies a salesperson, a shop address picked on a map, and an expected
 * delivery time. onCreate builds the screen, initView looks up views and wires listeners, and
 * setData then fills the form from a JSON string passed in the "data" intent extra. That payload
 * is kept in showData and later decides whether submission adds or edits an address. Picking an
 * address starts a map activity whose result sets the coordinates and starts a reverse geocode
 * that fills province, city and area asynchronously. Delivery times are fetched on first use,
 * cached and shown in a picker restyled through reflection, and submitExtraInfo validates the
 * fields in order before sending.
 */
package com.solveza.cxy.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.PickerViewJSONObject;
import com.solveza.cxy.bean.PoiItem;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.request.GetRequest;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.AdInfo;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.tools.net.http.HttpResponseListener;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddExtraInfoActivity extends BaseActivity {
    private MenuAndForkView menuForkView;
    private TextView tv_menu;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView confirm_tv, sale_name_tv, sale_phone_tv;
    private LinearLayout ll_right, sale_info_ll, sale_info_out_ll, area_ll;
    private RelativeLayout invite_code_rl, rl_choose_time;
    private LinearLayout invite_code_ll;
    private TextView area_tv;

    private EditText invite_code_et, name_et, store_name_et, address_et;

    // 选择期望收货时间
    private TextView btn_cancel, btn_complete;

    /**
     * Set when the time row is tapped, so that the fetch callback in getChooseTime knows to open
     * the picker once the options arrive.
     */
    private boolean needShowPicker = false;
    /**
     * Cache of delivery-time options, each a JSON object holding one "time" key; filled by
     * getChooseTime and reused, so the network is only queried while the list is empty.
     */
    private  ArrayList<PickerViewJSONObject> chooseTimeData = new ArrayList<PickerViewJSONObject>();
    private TextView tv_choose_time_right;

    /**
     * Empty until it is loaded from the incoming payload or chosen in the picker; submitExtraInfo
     * refuses to send while it is still empty.
     */
    private String delivery_time = "";
    private String sug_address, detail_address, address_name;
    /**
     * Shop longitude and latitude; "dimension" holds the latitude, as onActivityResult shows. Both
     * must be above zero to submit, so a 0 from missing data forces a map pick.
     */
    private double address_longitude, address_dimension;
    private String member_areaid;
    /**
     * Filled only by the reverse geocode in handlePoiItem; if any of the three is empty,
     * submission sends member_areaid instead.
     */
    private String province, city, area;

    private TencentSearch tencentSearch;
    /**
     * The parsed intent payload, kept because submitExtraInfo reads member_areaid from it again to
     * choose the add or edit endpoint.
     */
    private JSONObject showData;
    // 地图选择地址
    private PoiItem poiItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_extra_info);
        // White status and navigation bars with dark status icons; fitsSystemWindows keeps the
        // content below the status bar.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true)
                .navigationBarColor(R.color.white).init();
        // initView has to run before setData, because setData writes into the views that initView
        // looks up.
        initView();
        // The extra is expected to hold a JSON object string; keys missing from it fall back to
        // empty strings or 0 below.
        String data = getIntent().getStringExtra("data");
        setData(data);
    }

    // 设置传输过来的数据
    private void setData(String data) {
        try {
            showData = new JSONObject(data);
            String member_truename = showData.optString("member_truename");
            String member_shop_name = showData.optString("member_shop_name");
            String sale_name = showData.optString("sale_name");
            String sale_phone = showData.optString("sale_phone");
            String invite_code = showData.optString("invite_code");
            delivery_time = showData.optString("delivery_time", "");
            sug_address = showData.optString("sug_address", "");
            detail_address = showData.optString("detail_address", "");
            address_name = showData.optString("address_name", "");
            // Kept as a string and sent as area_id when the geocode has not filled province, city
            // and area.
            member_areaid = showData.optString("member_areaid", "");

            // Missing coordinates become 0, which submitExtraInfo treats as no address chosen yet.
            address_longitude = showData.optDouble("address_longitude", 0);
            address_dimension = showData.optDouble("address_dimension", 0);


            name_et.setText(member_truename);
            store_name_et.setText(member_shop_name);
            area_tv.setText(address_name);
            address_et.setText(detail_address);
            tv_choose_time_right.setText(delivery_time);

            // An invite code already on record locks the field, disabled and unfocusable. Only an
            // empty code gets the watcher, so lookups run only for newly typed codes.
            if(!TextUtils.isEmpty(invite_code)) {
                invite_code_et.setText(invite_code);
                invite_code_et.setEnabled(false);
                invite_code_et.clearFocus();
                invite_code_et.setFocusable(false);
            } else {
                invite_code_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A lookup runs each time the text reaches exactly six characters; any
                        // other length, such as deleting one character from six, collapses the
                        // salesperson row.
                        if (s.length() == 6) {
                            getSaleInfo();
                        } else {
                            hideSaleInfo();
                        }
                    }
                });
            }



            // When the payload already names a salesperson with a phone, the row appears at once
            // at its full 45dp height without animation, the same height hideSaleInfo checks for.
            if (!TextUtils.isEmpty(sale_name) && !TextUtils.isEmpty(sale_phone)) {
                sale_name_tv.setText(sale_name);
                sale_phone_tv.setText(sale_phone);
                sale_info_ll.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sale_info_out_ll.getLayoutParams();
                params.height = DisplayUtil.dip2px(mContext, 45);
                sale_info_out_ll.requestLayout();
                // Focus then moves to the name field with the caret at the end of its text.
                name_et.requestFocus();
                name_et.setSelection(name_et.getText().length());
            }


        } catch (JSONException e) {
            // On malformed JSON the error is only logged and nothing from the payload reaches the
            // form.
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view and attaches the click and layout listeners; it relies on setContentView
     * having run first.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        menuForkView = (MenuAndForkView) findViewById(R.id.menuForkView);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        invite_code_et = findViewById(R.id.invite_code_et);
        name_et = findViewById(R.id.name_et);
        store_name_et = findViewById(R.id.store_name_et);
        area_tv = findViewById(R.id.area_tv);
        area_ll = findViewById(R.id.area_ll);
        address_et = findViewById(R.id.address_et);
        confirm_tv = findViewById(R.id.confirm_tv);
        invite_code_rl = findViewById(R.id.invite_code_rl);
        invite_code_ll = findViewById(R.id.invite_code_ll);
        sale_info_out_ll = findViewById(R.id.sale_info_out_ll);
        sale_info_ll = findViewById(R.id.sale_info_ll);
        rl_choose_time = findViewById(R.id.rl_choose_time);
        tv_choose_time_right = findViewById(R.id.tv_choose_time_right);
        sale_name_tv = (TextView) findViewById(R.id.sale_name_tv);
        sale_phone_tv = (TextView) findViewById(R.id.sale_phone_tv);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Tapping the salesperson row hides the keyboard and asks, in a two-button dialog, whether
        // to call the phone number shown.
        sale_info_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtil.hideSoftInput(mContext, view);
                final String[] list = {"取消", "确认"};
                // Index 0 pairs with "取消" and index 1 with "确认"; the cancel handler is empty.
                View.OnClickListener[] listeners = new View.OnClickListener[2];
                listeners[0] = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                };
                listeners[1] = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in rather than
                            // placing the call; a device without a dialer throws
                            // ActivityNotFoundException, which is caught below and shown as a
                            // toast.
                            Intent intent = new Intent("android.intent.action.DIAL");
                            intent.setData(Uri.parse("tel:" + sale_phone_tv.getText().toString()));
                            startActivity(intent);
                        } catch (Exception e) {
                            UiUtil.showToast(mContext, "您的设备没有拨打电话的功能");
                        }
                    }
                };
                UiUtil.showButtonMessage(mContext, "提示", "是否拨打" + sale_phone_tv.getText().toString() + "?",
                        null, new int[]{1, 1}, list, listeners);

            }
        });

        tv_title.setText("完善信息");
        // The address row opens the map picker with request code 1000, the code onActivityResult
        // matches on.
        area_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtil.hideSoftInput(mContext, view);
                Intent intent = new Intent(mContext, AddressLocationActivity.class);
                intent.putExtra("title", "设置店铺地址");
                startActivityForResult(intent, 1000);
            }
        });

        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitExtraInfo();
            }
        });

        // Runs after the first layout pass that gives the invite field a real height, then removes
        // itself so the adjustment happens only once.
        invite_code_et.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (invite_code_et.getHeight() > 0) {
                    invite_code_et.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = DisplayUtil.dip2px(mContext, 50);
                    // Centers the invite block vertically in a 50dp band: at density 2, 50dp is
                    // 100px, so a 60px-high field gets a top margin of (100 - 60) / 2 = 20px.
                    int mar_top = (height - invite_code_et.getHeight()) / 2;

                    // New params replace whatever the layout file set, so only MATCH_PARENT width,
                    // WRAP_CONTENT height and this top margin apply afterwards.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, mar_top, 0, 0);
                    invite_code_ll.setLayoutParams(params);
                }
            }
        });

        // Tapping anywhere on the invite row focuses the field, moves the caret to the end and
        // opens the keyboard.
        invite_code_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invite_code_et.requestFocus();
                invite_code_et.setSelection(invite_code_et.getText().length());
                UiUtil.showSoftInput(mContext, invite_code_et);
            }
        });

        rl_choose_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.hideSoftInput(mContext, v);
                // Flagged before the branch, so that a fetch started here opens the picker as soon
                // as its data arrives.
                needShowPicker = true;
                // The first tap fetches the options; later taps reuse the cached list.
                if (chooseTimeData.size() == 0) {
                    getChooseTime();
                } else {
                    showChooseTimePickerView();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts the result only when the result code is also 1000 and data is present; any other
        // result leaves the previous address as it was.
        if(requestCode == 1000 && requestCode == resultCode && data != null) {
            // The chosen place's coordinates, address and title replace the current values;
            // address_name is what submitExtraInfo later reads back from area_tv.
            poiItem = (PoiItem) data.getSerializableExtra("PoiItem");
            address_longitude = poiItem.location.lng;
            address_dimension = poiItem.location.lat;
            sug_address = poiItem.address;
            address_name = poiItem.title;
            area_tv.setText(address_name);
            // Province, city and area are filled later by the asynchronous geocode, not by this
            // call.
            handlePoiItem();
        }
    }

    /**
     * Reverse-geocodes the picked coordinates with the Tencent location search client to fill
     * province, city and area. The client is created on first use and reused, and any exception
     * while starting the request is swallowed.
     */
    private void handlePoiItem() {
        try {
            if(poiItem.location!=null){
                LatLng latLng = new LatLng(poiItem.location.lat,poiItem.location.lng);
                if (tencentSearch == null)
                    tencentSearch = new TencentSearch(this);
                tencentSearch.geo2address(new Geo2AddressParam(latLng), new HttpResponseListener<Geo2AddressResultObject>() {
                    @Override
                    public void onSuccess(int statusCode, Geo2AddressResultObject resultObj) {
                        // Status 0 marks a successful lookup; other statuses, or a null result,
                        // leave the three fields unchanged.
                        if(resultObj!=null&&resultObj.status == 0){
                            Geo2AddressResultObject.ReverseAddressResult result = resultObj.result;
                            if(result!=null)
                            {
                                AdInfo info = result.ad_info;
                                // The province drops its final character; when it is empty, the
                                // city is used instead, also minus its last character, so a
                                // three-character name becomes its first two.
                                if(!TextUtils.isEmpty(info.province)) {
                                    province = info.province.substring(0, info.province.length()-1);
                                } else {
                                    province =  info.city.substring(0, info.city.length()-1);
                                }
                                city = info.city;
                                area = info.district;
                            }
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, String responseString, Throwable throwable) {
                        // When the request fails, the same trimming rule is applied to the ad_info
                        // that arrived with the picked place.
                        if(!TextUtils.isEmpty(poiItem.ad_info.province)) {
                            province = poiItem.ad_info.province.substring(0, poiItem.ad_info.province.length()-1);
                        } else {
                            province = poiItem.ad_info.city.substring(0, poiItem.ad_info.city.length()-1);
                        }
                        city = poiItem.ad_info.city;
                        area = poiItem.ad_info.district;
                    }

                });
            }
        }catch (Exception e){
            return;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first missing one with a toast, so the
     * user fixes one problem at a time. Only when all checks pass does it show the loading view
     * and post.
     */
    private void submitExtraInfo() {
        String invite_code = invite_code_et.getText().toString().trim();
        if(TextUtils.isEmpty(invite_code)) {
            UiUtil.showToast(mContext, "请输入客户邀请码");
            return;
        }
        String member_truename = name_et.getText().toString().trim();
        if(TextUtils.isEmpty(member_truename)) {
            UiUtil.showToast(mContext, "请输入您的姓名");
            return;
        }

        String member_shopname = store_name_et.getText().toString().trim();
        if(TextUtils.isEmpty(member_shopname)) {
            UiUtil.showToast(mContext, "请输入店铺名称");
            return;
        }

        // The name is read back from the label, so what is submitted is exactly what the user
        // sees.
        address_name = area_tv.getText().toString().trim();
        if(TextUtils.isEmpty(address_name)) {
            UiUtil.showToast(mContext, "请选择店铺地址");
            return;
        }

        // Coordinates of 0 from missing payload data fail here, which sends the user to the map
        // picker; only strictly positive values pass.
        if(address_longitude <= 0 || address_dimension <= 0) {
            UiUtil.showToast(mContext, "请点击店铺地址进入地图选择地址");
            return;
        }

        detail_address = address_et.getText().toString().trim();
        if(TextUtils.isEmpty(detail_address)) {
            UiUtil.showToast(mContext, "请填写地址补充信息");
            return;
        }

        if(TextUtils.isEmpty(delivery_time)) {
            UiUtil.showToast(mContext, "请选择期望收货时间");
            return;
        }

        // optInt yields 0 for a missing or non-numeric member_areaid, which selects the add
        // endpoint, and any other number selects edit: "12" becomes 12 and leads to address_edit.
        int is_area_id = showData.optInt("member_areaid", 0);
        String url = is_area_id == 0 ? "app/address/address_add" : "app/address/address_edit";

        UiUtil.showLoading(mContext);

        // Fixed values sent with every submission: the address is marked as default, the phone is
        // left empty and from is "1".
        String is_default = "1";
        String mob_phone = "";
        String from = "1";

        HashMap<String, String> params = new HashMap<>();
        params.put("invite_code", "" + invite_code);
        params.put("mob_phone", mob_phone);
        params.put("true_name", member_truename);
        params.put("is_default", is_default);
        params.put("shopname", member_shopname);
        params.put("from", from);
        // Province, city and area from the geocode take precedence; if any of the three is empty,
        // the stored area id is sent instead.
        if(!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(area) ) {
            params.put("province", province);
            params.put("city", city);
            params.put("area", area);
        } else {
            params.put("area_id", member_areaid);
        }

        params.put("sug_address", sug_address);
        params.put("detail_address", detail_address);
        params.put("address_name", address_name);
        // Coordinates are sent as the Java string form of the double, for example "116.397".
        params.put("address_longitude", "" + address_longitude);
        params.put("address_dimension", "" + address_dimension);
        params.put("delivery_time", delivery_time);

        NetUtil.post(mContext, url, params).execute(new NetStringCallback(mContext) {

            @Override
            public void onSidInvalid() {}

            @Override
            public void onSuccess(String s, Call call, Response response, boolean path) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jo = new JSONObject(s);
                    int code = jo.optInt("code");
                    // On code 200 the "is_store" flag in the "login" preferences is set to true
                    // and written synchronously with commit before the screen closes; any other
                    // code shows the server's message and keeps the form open.
                    if (code == 200) {
                        UiUtil.showToast(mContext, "保存成功");
                        SharedPreferences.Editor editor = getSharedPreferences("login", 0).edit();
                        editor.putBoolean("is_store", true);
                        editor.commit();
                        finish();
                    } else {
                        UiUtil.showToast(mContext, jo.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }

            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }
        });

    }

    // 获取业务员信息
    private void getSaleInfo() {
        // Looks up the salesperson behind the typed invite code and, on code 200, fills and
        // expands the salesperson row. The code is sent exactly as typed, without trimming.
        UiUtil.showLoading(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("invite_code", invite_code_et.getText().toString());

        NetUtil.get(mContext, "app/membercenter/get_userinfo_by_invite_code", params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean path) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jo = new JSONObject(s);
                    int code = jo.optInt("code");
                    if (code == 200) {
                        // The "data" object supplies user_name and user_phone; a parse error is
                        // only logged, and by then the loading view is already hidden.
                        JSONObject data = jo.optJSONObject("data");
                        String name = data.optString("user_name");
                        String phone = data.optString("user_phone");
                        sale_name_tv.setText(name);
                        sale_phone_tv.setText(phone);

                        showSaleInfo();
                    } else {
                        UiUtil.showToast(mContext, jo.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }

            @Override
            public void onSidInvalid() {

            }
        });
    }

    /**
     * Fetches the selectable delivery times and caches them, then opens the picker if
     * needShowPicker is set.
     */
    private void getChooseTime() {
        UiUtil.showLoading(mContext);
        HashMap<String, String> params = new HashMap<>();
        params.put("", "");

        // The request is tagged with this context.
        GetRequest getRequest = NetUtil.get(mContext, "app/member/expect_delivery_time", params).tag(mContext);
        getRequest.execute(new NetStringCallback(mContext) {
            @Override
            public void onSidInvalid() {
                UiUtil.hideLoading(mContext);
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean path) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jo = new JSONObject(s);
                    int code = jo.optInt("code");
                    if (code == 200) {
                        JSONArray ja = jo.optJSONArray("data");
                        // A missing or empty list leaves the cache as it was and shows a toast, so
                        // the next tap fetches again.
                        if (ja == null || ja.length() == 0) {
                            UiUtil.showToast(mContext, "当前没有可选择的时间");
                            return;
                        }
                        // Cleared before refilling so that a repeated fetch does not duplicate the
                        // options.
                        chooseTimeData.clear();
                        for (int i = 0; i <ja.length(); i++) {
                            String time = ja.optString(i);
                            // Each time string is wrapped in a small JSON object under the key
                            // "time", the key the picker displays and the selection handler reads
                            // back.
                            PickerViewJSONObject jsonObject = new PickerViewJSONObject("{time:'" + time + "'}", "time");
                            chooseTimeData.add(jsonObject);
                        }
                        if (needShowPicker) {
                            showChooseTimePickerView();
                        }

                    } else {
                        UiUtil.showToast(mContext, jo.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                }

            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Returns the position of the current delivery_time in the cache so the picker opens on it;
     * when nothing matches, for example an empty or outdated value, it falls back to the first
     * option, 0.
     */
    private int getChooseTimeIndex() {
        for (int i = 0; i < chooseTimeData.size(); i++) {
            PickerViewJSONObject object = chooseTimeData.get(i);
            if (delivery_time != null && delivery_time.equals(object.optString("time"))) {
                return i;
            }
        }
        return 0;
    }
    /**
     * Builds a new single-column picker each time, then replaces its header and restyles its
     * wheels through reflection. If any reflective step throws, the remaining customisation is
     * skipped, the stack trace is logged and the picker still shows with whatever was applied.
     */
    private void showChooseTimePickerView() {
        final OptionsPickerView optionsPickerViewChooseTime = new OptionsPickerView(mContext);
        optionsPickerViewChooseTime.setPicker(chooseTimeData);
        optionsPickerViewChooseTime.setCyclic(false);
        optionsPickerViewChooseTime.setSelectOptions(getChooseTimeIndex());
        optionsPickerViewChooseTime.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes chooseTimeData directly because the picker was given that same
                // list; the choice is stored and shown in the darker font color.
                JSONObject jo = chooseTimeData.get(options1);
                delivery_time = jo.optString("time");
                tv_choose_time_right.setText(delivery_time);
                tv_choose_time_right.setTextColor(getResources().getColor(R.color.colorFontDark));
            }
        });


        try {
            // contentContainer is a private field declared on OptionsPickerView's superclass, so
            // it has to be looked up there rather than on OptionsPickerView itself.
            Field contentContainerField = OptionsPickerView.class.getSuperclass().getDeclaredField("contentContainer");
            contentContainerField.setAccessible(true);
            ViewGroup contentContainer = (ViewGroup) contentContainerField.get(optionsPickerViewChooseTime);

            // The container's first child holds the picker body; its own first child, the stock
            // header, is removed so the custom header can take index 0.
            ViewGroup wheelView = (ViewGroup) contentContainer.getChildAt(0);
            wheelView.removeViewAt(0);

            // A tap on the area around the picker is forwarded to the picker's click handler as if
            // cancel had been pressed.
            FrameLayout flRoot = (FrameLayout) contentContainer.getParent();
            flRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionsPickerViewChooseTime.onClick(btn_cancel);
                }
            });

            View topView = LayoutInflater.from(mContext).inflate(R.layout.picker_view_top, null);

            // Inserted at index 0 with a fixed 40dp height, above the wheels.
            wheelView.addView(topView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 40)));

            btn_cancel = (TextView) topView.findViewById(R.id.btn_cancel);
            btn_complete = (TextView) topView.findViewById(R.id.btn_complete);
            // Each button is tagged before its click is passed, with the same view, to the
            // picker's own onClick.
            btn_cancel.setTag("cancel");
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionsPickerViewChooseTime.onClick(v);
                }
            });

            btn_complete.setTag("submmit");
            btn_complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionsPickerViewChooseTime.onClick(v);
                }
            });

            // Fonts and wheel geometry are adjusted last, after the layout changes.
            setWheelView(optionsPickerViewChooseTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        optionsPickerViewChooseTime.show();
    }

    /**
     * Rewrites private fields of the picker's three WheelViews so that 20dp text fits. The text
     * paints are resized and recolored, each size the wheel derived from the old text height is
     * recomputed from the new one, and the wheel is redrawn.
     */
    private void setWheelView(OptionsPickerView optionsPickerViewChooseTime) {
        try {
            Field wheelOptionsField = optionsPickerViewChooseTime.getClass().getDeclaredField("wheelOptions");
            wheelOptionsField.setAccessible(true);
            Object wheelOptions = wheelOptionsField.get(optionsPickerViewChooseTime);

            // All three wheels, wv_option1 to wv_option3, are restyled even though only one column
            // carries data.
            for(int i = 1; i <= 3; i++) {
                Field wheelViewField = wheelOptions.getClass().getDeclaredField("wv_option" + i);
                wheelViewField.setAccessible(true);
                Object leftObject = wheelViewField.get(wheelOptions);

                // paintOuterText draws the items away from the center line and paintCenterText the
                // selected one; both get the same size but different colors.
                Field paintOuterTextField = leftObject.getClass().getDeclaredField("paintOuterText");
                paintOuterTextField.setAccessible(true);
                Paint paintOuterText = (Paint) paintOuterTextField.get(leftObject);
                paintOuterText.setTextSize(DisplayUtil.dip2px(mContext, 20));
                paintOuterText.setColor(getResources().getColor(R.color.colorFontGray));

                Field paintTextField = leftObject.getClass().getDeclaredField("paintCenterText");
                paintTextField.setAccessible(true);
                Paint paintText = (Paint) paintTextField.get(leftObject);
                paintText.setTextSize(DisplayUtil.dip2px(mContext, 20));
                paintText.setColor(getResources().getColor(R.color.colorFontGray7));

                Field maxTextHeightField = leftObject.getClass().getDeclaredField("maxTextHeight");
                maxTextHeightField.setAccessible(true);

                Rect rect = new Rect();
                // The text height is measured on a two-character sample and padded by 10% of the
                // text size: a 24px bound with a 40px text size gives 24 + 4 = 28px.
                paintText.getTextBounds("星期", 0, 2, rect);
                float TEXT_BOUND_OFFSET = 0.1f;
                int maxTextHeight = (int) (rect.height() + paintText.getTextSize() * TEXT_BOUND_OFFSET);

                maxTextHeightField.set(leftObject, maxTextHeight);

                Field lineSpacingMultiplierField = leftObject.getClass().getDeclaredField("lineSpacingMultiplier");
                lineSpacingMultiplierField.setAccessible(true);
                Object lineSpacingMultiplier = lineSpacingMultiplierField.get(leftObject);
                // itemHeight is lineSpacingMultiplier times maxTextHeight; with a multiplier of
                // 1.6 and the 28px height above, that is 44px.
                int lineSpacing = (int) ((float) lineSpacingMultiplier * (float) maxTextHeight);
                Field itemHeightField = leftObject.getClass().getDeclaredField("itemHeight");
                itemHeightField.setAccessible(true);
                itemHeightField.set(leftObject, lineSpacing);

                Field itemsVisibleField = leftObject.getClass().getDeclaredField("itemsVisible");
                itemsVisibleField.setAccessible(true);
                int itemsVisible = (int) itemsVisibleField.get(leftObject);

                Field halfCircumferenceField = leftObject.getClass().getDeclaredField("halfCircumference");
                halfCircumferenceField.setAccessible(true);
                // The wheel is treated as a half cylinder spanning itemsVisible - 1 rows: with 7
                // visible items and 44px rows, halfCircumference is 264px.
                int halfCircumference = lineSpacing * (itemsVisible - 1);
                halfCircumferenceField.set(leftObject, halfCircumference);

                Field measuredHeightField = leftObject.getClass().getDeclaredField("measuredHeight");
                measuredHeightField.setAccessible(true);
                // The view height is the cylinder's diameter, 2 * 264 / π ≈ 168px, and the radius
                // is 264 / π ≈ 84px.
                int measuredHeight = (int) ((halfCircumference * 2) / Math.PI);
                measuredHeightField.set(leftObject, measuredHeight);

                Field radiusField = leftObject.getClass().getDeclaredField("radius");
                radiusField.setAccessible(true);
                int radius = (int) (halfCircumference / Math.PI);
                radiusField.set(leftObject, radius);

                Field firstLineYField = leftObject.getClass().getDeclaredField("firstLineY");
                firstLineYField.setAccessible(true);
                // firstLineY and secondLineY are the two divider lines, one item height apart and
                // centered in the view: (168 - 44) / 2 = 62 and (168 + 44) / 2 = 106.
                float firstLineY = (measuredHeight - lineSpacing) / 2.0F;
                firstLineYField.set(leftObject, firstLineY);

                Field secondLineYField = leftObject.getClass().getDeclaredField("secondLineY");
                secondLineYField.setAccessible(true);
                float secondLineY = (measuredHeight + lineSpacing) / 2.0F;
                secondLineYField.set(leftObject, secondLineY);

                Field CENTERCONTENTOFFSETField = leftObject.getClass().getDeclaredField("CENTERCONTENTOFFSET");
                CENTERCONTENTOFFSETField.setAccessible(true);
                float CENTERCONTENTOFFSET = (float) CENTERCONTENTOFFSETField.get(leftObject);

                Field totaltField = leftObject.getClass().getDeclaredField("centerY");
                totaltField.setAccessible(true);
                // centerY is the baseline of the selected text, half the text height below the
                // view's center, minus the library's CENTERCONTENTOFFSET: (168 + 28) / 2 - offset
                // = 98 - offset.
                float centerY = (measuredHeight + maxTextHeight) / 2.0F - CENTERCONTENTOFFSET;
                totaltField.set(leftObject, centerY);

                ((WheelView)leftObject).postInvalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 隐藏
    private void hideSaleInfo() {
        // Collapses the salesperson row from 45dp to 0 over 200ms; the exact-height check means it
        // starts only when the row is fully expanded, so edits at other lengths do nothing.
        int mHeight = sale_info_out_ll.getHeight();
        if (mHeight == DisplayUtil.dip2px(mContext, 45)) {
            ValueAnimator va = ObjectAnimator.ofFloat(1.0f, 0.0f).setDuration(200);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sale_info_out_ll.getLayoutParams();
                    // Each frame sets the height to 45dp times the animated fraction and requests
                    // a new layout.
                    params.height = (int) (DisplayUtil.dip2px(mContext, 45) * currentValue);
                    sale_info_out_ll.requestLayout();
                    if (currentValue == 1.0f) {
                        sale_info_ll.setVisibility(View.GONE);
                    }

                }
            });
            va.start();
        }
    }
    private void showSaleInfo() {
        // Grows the row from 0 to 45dp over 200ms; on the frame where the fraction reaches 1.0,
        // the inner row fades in over another 200ms and becomes visible as the fade starts.
        ValueAnimator va = ObjectAnimator.ofFloat(0.0f, 1.0f).setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sale_info_out_ll.getLayoutParams();
                params.height = (int) (DisplayUtil.dip2px(mContext, 45) * currentValue);
                sale_info_out_ll.requestLayout();
                if (currentValue == 1.0f) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            sale_info_ll.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    alphaAnimation.setDuration(200);
                    sale_info_ll.startAnimation(alphaAnimation);
                }
            }
        });
        va.start();
    }
}
