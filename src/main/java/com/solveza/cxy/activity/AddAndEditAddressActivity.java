/*
 * Lets the user create a new delivery address or edit or delete an existing one, then posts the
 * form to the server and, on success, finishes with RESULT_OK. onCreate reads the intent to choose
 * add or edit mode, fills the fields from a DeliveryAddrBean when editing, and wires every click.
 * Picking a place goes through AddressLocationActivity, whose PoiItem comes back in
 * onActivityResult. handlePoiItem then fills province, city and area asynchronously from the
 * Tencent reverse-geocoding search, falling back to the PoiItem's own district data on failure.
 * Delivery times are loaded from the server into chooseTimeData and shown in an OptionsPickerView
 * whose top bar and wheel geometry are rewritten by reflection. Submit reads all of this shared
 * state, so it refuses to send while the region for a new pick is still unfilled.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.WheelOptions;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.DeliveryAddrBean;
import com.solveza.cxy.bean.PickerViewJSONObject;
import com.solveza.cxy.bean.PoiItem;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.gyf.immersionbar.ImmersionBar;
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
import org.json.JSONObject;

/**
 * 新增或编辑收货地址
 */
public class AddAndEditAddressActivity extends BaseActivity {
    //handle_type标识，新增
    public static final String HANDLE_TYPE_KEY = "add";
    /**
     * The intent extra stored under HANDLE_TYPE_KEY is compared only against HANDLE_TYPE_ADD. Any
     * other value, HANDLE_TYPE_EDIT included, or a missing extra sends onCreate down the edit
     * path, which needs a DeliveryAddrBean under the "data" extra.
     */
    public static final String HANDLE_TYPE_ADD = "add";
    public static final String HANDLE_TYPE_EDIT = "edit";
    //从订单确认处进入时的标识
    public static final String PAGE_FROM = "from";
    /**
     * When the "from" extra equals this value, a successful save returns the saved address_id to
     * the caller in the "address" extra instead of a bare RESULT_OK.
     */
    public static final String PAGE_FROM_TYPE_ORDER = "orderconfirm";

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_menu;
    private EditText et_name;//收货人姓名
    private EditText et_method;//联系方式
    private EditText et_shop_name;//店铺名称
    private EditText et_help_remember_name;//助记名
    private LinearLayout ll_help_remember_name_parent;//助记名父布局
    private RelativeLayout rl_shop_name;//店铺名称
    private RelativeLayout rl_area;//选择收货地址
    private TextView tv_area_right;//选择收货地址右侧
    private EditText et_address;//收货地址
    private RelativeLayout rl_choose_time;//选择期望收货时间
    private TextView tv_submit;//提交
    private TextView tv_choose_time_right;//选择收货时间右侧
    private ImageView iv_choose_time;//选择收货时间右侧图标
    private TextView tv_tag_home,tv_tag_home_parent,tv_tag_company;//快捷标签 家 ，公司
    private LinearLayout ll_right;//右侧菜单
    private SwitchCompat s_choose;
    private MenuAndForkView menuForkView;
    private MenuBlurView menuBlurView;
    /**
     * Stays "" unless the intent carries a non-empty handling type. "" counts as edit mode
     * everywhere, because only equality with HANDLE_TYPE_ADD is tested.
     */
    private String type = "";
    private  TencentSearch tencentSearch;
    /**
     * Last place picked in AddressLocationActivity and null until the first pick. While it is
     * null, the edit path keeps using the region and coordinates stored in deliveryAddrBean.
     */
    private PoiItem poiItem;
    //时间选择器顶部按钮
    private TextView btn_cancel;
    /**
     * Buttons of the custom picker top bar, reassigned each time showChooseTimePickerView builds a
     * new picker.
     */
    private TextView btn_complete;
    /**
     * Delivery-time options from the server, one PickerViewJSONObject per entry with the value
     * under "time". Empty until getChooseTime succeeds with a non-empty list.
     */
    private ArrayList<PickerViewJSONObject> chooseTimeData = new ArrayList<>();
    /**
     * province, city and area are filled only by the reverse-geocoding callbacks in handlePoiItem
     * and are reset to null on each new pick. delivery_time must be non-empty before submit sends
     * anything.
     */
    private String name,phone,shopname,address_name,address,detail_address,province,city,area,delivery_time = "",addressId = "";
    private boolean isDefault = false;
    /**
     * Set once the user taps the time row, so a fetch that finishes afterwards opens the picker.
     * The fetch started by onCreate alone leaves it false and only caches the list.
     */
    private boolean needShowPicker = false;
    /**
     * Set only in edit mode, from the "data" extra.
     */
    private DeliveryAddrBean deliveryAddrBean;
    /**
     * May be null when the intent has no "from" extra, which the save callback checks before
     * comparing.
     */
    private String from = "";

    /**
     * Builds the whole screen in one pass: binds views, chooses between store and non-store name
     * fields, sets up add or edit mode from the intent and registers every listener. It finally
     * starts loading the delivery-time list, so the picker can later open from the cached list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_and_edit_address);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                //状态栏字体设置为深色，和透明度
                .statusBarDarkFont(true,0.2f)
                .fitsSystemWindows(true)
                .init();
        mContext = this;
        //获取Views
        ll_help_remember_name_parent = findViewById(R.id.ll_help_remember_name_parent);
        rl_shop_name = findViewById(R.id.rl_shop_name);
        rl_area = findViewById(R.id.rl_area);
        rl_choose_time = findViewById(R.id.rl_choose_time);
        ll_right = findViewById(R.id.ll_right);
        et_name = findViewById(R.id.et_name);
        tv_title = findViewById(R.id.tv_title);
        tv_menu = findViewById(R.id.tv_menu);
        tv_area_right = findViewById(R.id.tv_area_right);
        tv_submit = findViewById(R.id.tv_submit);
        tv_choose_time_right = findViewById(R.id.tv_choose_time_right);
        tv_tag_home = findViewById(R.id.tv_tag_home);
        tv_tag_home_parent = findViewById(R.id.tv_tag_home_parent);
        tv_tag_company = findViewById(R.id.tv_tag_company);
        et_method = findViewById(R.id.et_method);
        et_address = findViewById(R.id.et_address);
        et_shop_name = findViewById(R.id.et_shop_name);
        et_help_remember_name = findViewById(R.id.et_help_remember_name);
        iv_back = findViewById(R.id.iv_back);
        iv_choose_time = findViewById(R.id.iv_choose_time);
        menuForkView = findViewById(R.id.menuForkView);
        menuBlurView = findViewById(R.id.menuBlurView);
        s_choose = findViewById(R.id.s_choose);
        s_choose.setThumbResource(R.drawable.switch_thumb);
        s_choose.setTrackResource(R.drawable.switch_track);
        // Store accounts fill the shop name and non-store accounts the mnemonic name. Submit
        // validates and sends whichever one is visible here, both under the "shopname" key.
        if(CartUtil.isStore(mContext)){
            //门店显示"店铺名称"
            rl_shop_name.setVisibility(View.VISIBLE);
            ll_help_remember_name_parent.setVisibility(View.GONE);
        }else {
            rl_shop_name.setVisibility(View.GONE);
            ll_help_remember_name_parent.setVisibility(View.VISIBLE);
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //获取添加编辑标识
        String stringExtra = getIntent().getStringExtra(HANDLE_TYPE_KEY);
        // An empty or absent extra leaves type as "", which the checks below treat as edit mode.
        if(!TextUtils.isEmpty(stringExtra)){
            type = stringExtra;
        }
        //获取是否是从订单确认页过来
        Intent intent = getIntent();
        // Read straight from the intent, so it is null when the extra is absent; only the save
        // callback reads it.
        from = intent.getStringExtra(PAGE_FROM);
        // Add mode shows the animated menu icon in place of the text menu, and leaves the time row
        // tappable with a gray placeholder.
        if(HANDLE_TYPE_ADD.equals(type)){
            tv_title.setText("新增收货地址");
            menuForkView.setVisibility(View.VISIBLE);
            tv_menu.setVisibility(View.GONE);
            ll_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 3 and 4 are the only states acted on: in either case goToNext
                    // advances the icon and the blur menu is hidden or shown to match. Any other
                    // status ignores the tap.
                    if(menuForkView.getStatus()==3){
                        //展开状态
                        menuForkView.goToNext();
                        menuBlurView.hideBlurMenu();
                    }else if(menuForkView.getStatus()==4){
                        //收起状态
                        menuForkView.goToNext();
                        menuBlurView.showBlurMenu();
                    }
                }
            });
            // Tapping outside the blur menu also advances the icon, so icon and menu stay in step.
            menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
                @Override
                public void onDismiss() {
                    menuForkView.goToNext();
                    menuBlurView.hideBlurMenu();
                }
            });
            tv_choose_time_right.setTextColor(getResources().getColor(R.color.colorFontGray2));
            tv_choose_time_right.setText("请选择您的期望收货时间");
        }else{
            // Edit mode copies the stored address into fields and views. The stored region and
            // coordinates are reused at submit unless the user picks a new place.
            deliveryAddrBean = (DeliveryAddrBean) getIntent().getSerializableExtra("data");
            // String concatenation turns the id into the text sent as address_id for both delete
            // and edit.
            addressId = deliveryAddrBean.address_id + "";
            name = deliveryAddrBean.true_name;
            phone = deliveryAddrBean.mob_phone;
            address = deliveryAddrBean.address;
            detail_address = deliveryAddrBean.detail_address;
            shopname = deliveryAddrBean.shopname;
            delivery_time = deliveryAddrBean.delivery_time;
            address_name = deliveryAddrBean.address_name;
            // Only the exact string "1" counts as default; null or any other value leaves the
            // switch off.
            isDefault = "1".equals(deliveryAddrBean.is_default);
            tv_area_right.setText(address_name);
            et_address.setText(detail_address);
            et_name.setText(name);
            et_method.setText(phone);
            et_shop_name.setText(shopname);
            // The same stored shopname fills both name inputs, since only one of them is visible
            // and sent for this account type.
            et_help_remember_name.setText(shopname);
            tv_choose_time_right.setTextColor(getResources().getColor(R.color.colorFontGray));
            // In edit mode no click listener is set on the time row and its arrow is hidden, so
            // the stored delivery time is kept as shown.
            iv_choose_time.setVisibility(View.INVISIBLE);
            //处理下期望收货时间
            if(TextUtils.isEmpty(delivery_time)){
                tv_choose_time_right.setText("--");
            }else{
                tv_choose_time_right.setText((delivery_time));
            }
            //处理下是否默认
            s_choose.setChecked(isDefault);
            tv_title.setText("编辑收货地址");
            tv_menu.setText("删除");
            tv_menu.setOnClickListener(new View.OnClickListener()   {
                @Override
                public void onClick(View v) {
                    // Deletion needs a confirm in a two-button dialog. The first listener does
                    // nothing extra; the second posts the delete.
                    UiUtil.showButtonMessage(mContext, "删除地址", "是否确认删除该地址？此项操作不可逆", null, new String[]{"取消", "确认"}, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击取消事件
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击确认事件
                            UiUtil.showLoading(mContext);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("address_id",addressId);
                            // Posts only address_id to the delete endpoint. A code of 200 toasts,
                            // sets RESULT_OK and closes the screen.
                            NetUtil.post(mContext, "app/address/address_del", params).execute(new NetStringCallback(mContext) {
                                @Override
                                public void onSidInvalid() {

                                }

                                @Override
                                public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                                    UiUtil.hideLoading(mContext);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        // optInt yields 0 when code is missing or not numeric, so
                                        // such a reply is treated as a failure and its "message"
                                        // (or an empty string) is shown. A body that is not JSON
                                        // lands in the catch and shows the network error text.
                                        if (jsonObject.optInt("code") == 200) {
                                            UiUtil.showToast(mContext,"删除成功");
                                            setResult(RESULT_OK);
                                            finish();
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
                                    UiUtil.hideLoading(mContext);
                                    UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                                }
                            });
                        }
                    });


                }
            });

        }

        //选择所在地
        rl_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.hideSoftInput(mContext,v);
                Intent i= new Intent(mContext, AddressLocationActivity.class);
                // Coordinates handed to the picker are 0.0, 0.0 in add mode and the stored
                // coordinates in edit mode until a place has been picked. After a pick, they are
                // the picked location. The "address_dimension" extra carries latitude.
                if(HANDLE_TYPE_ADD.equals(type)){
                    if(poiItem==null){
                        i.putExtra("address_longitude",0.0);
                        i.putExtra("address_dimension",0.0);
                    }else{
                        i.putExtra("address_longitude",poiItem.location.lng);
                        i.putExtra("address_dimension",poiItem.location.lat);
                    }
                }else{
                    if(poiItem==null){
                        i.putExtra("address_longitude",deliveryAddrBean.address_longitude);
                        i.putExtra("address_dimension",deliveryAddrBean.address_dimension);
                    }else{
                        i.putExtra("address_longitude",poiItem.location.lng);
                        i.putExtra("address_dimension",poiItem.location.lat);
                    }
                }

                // Request code 1000 is matched in onActivityResult, together with a result code of
                // 1000 from the picker.
                AddAndEditAddressActivity.this.startActivityForResult(i,1000);
            }
        });



        //选择期望收货时间
        if(HANDLE_TYPE_ADD.equals(type)){
            // Only add mode can change the delivery time. The first tap with no list loaded
            // refetches and opens the picker when the reply arrives; later taps open it directly
            // from the cached list.
            rl_choose_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.hideSoftInput(mContext,v);
                    // Must be set before getChooseTime, since the success callback checks it to
                    // decide whether to open the picker.
                    needShowPicker = true;
                    if(chooseTimeData.size()==0){
                        getChooseTime();
                    }else{
                        showChooseTimePickerView();
                    }
                }
            });
        }



        //提交点击事件
        tv_submit.setOnClickListener(new View.OnClickListener() {
            // Validates in a fixed order and stops at the first failure with a toast: name, phone,
            // shop or mnemonic name, location, supplementary address, then delivery time. Only
            // after all of these pass is the request built.
            @Override
            public void onClick(View v) {
                //姓名
                if(et_name.getText().toString().trim().length()==0){
                    UiUtil.showToast(mContext,"收货人姓名不能为空");
                    et_name.requestFocus();
                    return;
                }
                //手机号
                if(et_method.getText().toString().trim().length()==0){
                    UiUtil.showToast(mContext,"请填写您的联系方式");
                    et_method.requestFocus();
                    return;
                }
                //店铺名称
                if(CartUtil.isStore(mContext) &&et_shop_name.getText().toString().trim().length()==0 ){
                    UiUtil.showToast(mContext,"请填写您的店铺名称");
                    return;
                }
                //助记名称
                if(!CartUtil.isStore(mContext) && et_help_remember_name.getText().toString().trim().length()==0){
                    UiUtil.showToast(mContext,"请填写您的助记名称");
                    return;
                }

                //选择收货地址
                if(HANDLE_TYPE_ADD.equals(type)){
                    // In add mode the location counts as chosen once tv_area_right has text, which
                    // onActivityResult sets to the picked place's title.
                    if(tv_area_right.getText().toString().trim().length()==0){
                        UiUtil.showToast(mContext,"请选择收货地址");
                        return;
                    }
                }else{
                    // In edit mode either a new pick or a stored sug_address is enough. A record
                    // with an empty sug_address forces the user to pick again.
                    if(poiItem==null && TextUtils.isEmpty(deliveryAddrBean.sug_address)){
                        UiUtil.showToast(mContext,"请重新选择收货地址");
                        return;
                    }
                }


                //地址补充信息
                if(et_address.getText().toString().trim().length()==0){
                    UiUtil.showToast(mContext,"请填写地址补充信息");
                    et_address.requestFocus();
                    return;
                }
                //期望收货时间
                if(TextUtils.isEmpty(delivery_time)){
                    UiUtil.showToast(mContext,"请选择期望收货时间");
                    return;
                }

                final HashMap<String, String> params = new HashMap<>();
                // With a new pick, the region comes from the reverse lookup and the names and
                // coordinates from poiItem. Otherwise every location field is copied from
                // deliveryAddrBean. Only the poiItem branch trims detail_address.
                if(poiItem!=null){
                    //省市区
                    if(TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)){
                        //这个代表poiItem不为null 通过腾讯逆地址解析
                        UiUtil.showToast(mContext,"抱歉，获取地址信息失败，请稍后重试");
                        // Reaching here means a place was picked but the region is still missing
                        // or partly empty. Either no geocoding callback has filled it yet, one
                        // came back with empty parts, or the location was null so no lookup ran.
                        return;
                    }
                    params.put("province",province);
                    params.put("city",city);
                    params.put("area",area);
                    // A null or empty address or title is sent as "" rather than omitted.
                    params.put("sug_address",TextUtils.isEmpty(poiItem.address)?"":poiItem.address);
                    //地址补充信息
                    params.put("detail_address",et_address.getText().toString().trim());
                    params.put("address_name",TextUtils.isEmpty(poiItem.title)?"":poiItem.title);
                    //取经度
                    params.put("address_longitude",poiItem.location.lng+"");
                    //取纬度
                    params.put("address_dimension",poiItem.location.lat+"");
                }else{
                    //省市区
                    params.put("province",deliveryAddrBean.province);
                    params.put("city",deliveryAddrBean.city);
                    params.put("area",deliveryAddrBean.area);
                    params.put("sug_address",deliveryAddrBean.sug_address);
                    //地址补充信息
                    params.put("detail_address",et_address.getText().toString());
                    params.put("address_name",deliveryAddrBean.address_name);
                    //取经度
                    params.put("address_longitude",deliveryAddrBean.address_longitude+"");
                    //取纬度
                    params.put("address_dimension",deliveryAddrBean.address_dimension+"");
                }
                //手机号
                params.put("mob_phone",et_method.getText().toString());
                // Phone and name are sent untrimmed, although the checks above tested the trimmed
                // text.
                params.put("true_name",et_name.getText().toString());
                // The switch state is sent as "1" or "0", the same encoding read from is_default
                // in edit mode.
                params.put("is_default",s_choose.isChecked()? "1" : "0");
                params.put("delivery_time" ,delivery_time);
                // Only edit mode has a non-empty addressId, so add requests carry no address_id.
                if(!TextUtils.isEmpty(addressId)){
                    params.put("address_id",addressId);
                }
                // Both name inputs map to "shopname"; the account type decides which one is sent.
                if(CartUtil.isStore(mContext)){
                    params.put("shopname",et_shop_name.getText().toString());
                }else{
                    params.put("shopname",et_help_remember_name.getText().toString());
                }
                // The endpoint below is chosen by type: add when type is HANDLE_TYPE_ADD, edit
                // otherwise. The request is tagged with the activity, the tag onDestroy passes to
                // cancelTag.
                UiUtil.showLoading(mContext);
                //新增、编辑收货地址
                NetUtil.post(mContext,HANDLE_TYPE_ADD.equals(type) ? "app/address/address_add" : "app/address/address_edit",params).tag(mContext).execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                        UiUtil.hideLoading(mContext);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A 200 code saves and closes. Other codes show the server's message,
                            // and unparsable bodies show the network error, as in delete.
                            if (jsonObject.optInt("code") == 200) {
                                UiUtil.showToast(mContext,"保存成功");
                                JSONObject data = jsonObject.optJSONObject("data");
                                if(from != null && from.equals(PAGE_FROM_TYPE_ORDER)){
                                    Intent intent = new Intent();
                                    // The saved address_id goes back under "address"; -1 is used
                                    // when data has no address_id.
                                    intent.putExtra("address",data.optInt("address_id",-1));
                                    setResult(RESULT_OK,intent);
                                }else{
                                    setResult(RESULT_OK);
                                }
                                finish();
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
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                    }


                });


            }
        });

        /**
         * 家
         */
        tv_tag_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each quick tag copies its own label into the mnemonic name, puts the cursor at
                // the start and raises the keyboard.
                et_help_remember_name.setText(tv_tag_home.getText());
                et_help_remember_name.requestFocus();
                et_help_remember_name.setSelection(0);
                UiUtil.showSoftInput(mContext,et_help_remember_name);
            }
        });

        /**
         * 家
         */
        tv_tag_home_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handling as the first tag, using this tag's label.
                et_help_remember_name.setText(tv_tag_home_parent.getText());
                et_help_remember_name.requestFocus();
                et_help_remember_name.setSelection(0);
                UiUtil.showSoftInput(mContext,et_help_remember_name);
            }
        });


        /**
         * 公司
         */
        tv_tag_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_help_remember_name.setText(tv_tag_company.getText());
                et_help_remember_name.requestFocus();
                et_help_remember_name.setSelection(0);
                UiUtil.showSoftInput(mContext,et_help_remember_name);
            }
        });


        // Each focus listener moves the cursor to the end of the existing text, which matters in
        // edit mode where the fields start filled.
        et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    //光标到最后
                    et_name.setSelection(et_name.getText().length());
                }
            }
        });

        et_shop_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    //光标到最后
                    et_shop_name.setSelection(et_shop_name.getText().length());
                }
            }
        });

        et_method.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    //光标到最后
                    et_method.setSelection(et_method.getText().length());
                }
            }
        });

        et_help_remember_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    //光标到最后
                    et_help_remember_name.setSelection(et_help_remember_name.getText().length());
                }
            }
        });


        // The Next key on the shop name opens the location picker, as tapping the area row would.
        et_shop_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {//表象为下一个
                    rl_area.performClick();
                }

                // Returning true for every action means the editor's default handling is skipped,
                // even for actions other than Next.
                return true;
            }
        });

        //获取可选时间
        getChooseTime();
    }

    /**
     * Only a result with both request code 1000 and result code 1000 is handled, so RESULT_OK or a
     * cancel from the picker is ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1000 && resultCode==1000){
            //获取地址选择返回
            if(data==null)return;
            // Each pick replaces poiItem. province, city and area are cleared until the new lookup
            // answers.
            poiItem = (PoiItem) data.getSerializableExtra("PoiItem");
            province = null;
            city = null;
            area = null;
            //设置收货地址右侧
            tv_area_right.setText(poiItem.title);
            //解析poiItem的省市区
            handlePoiItem();

        }
    }

    //特殊处理下poiItem
    private void handlePoiItem(){
        // Returns as soon as the lookup is started; the results land in province, city and area
        // from one of the two callbacks. A PoiItem without a location starts no lookup, so the
        // region stays null and submit will refuse it.
        try{
            //经纬度转换省市区
            if(poiItem.location!=null){
                //请求腾讯地图sdk进行逆地址解析
                LatLng mLatLng = new LatLng(poiItem.location.lat,poiItem.location.lng);
                // The search client is created once and reused for later picks.
                if(tencentSearch==null){
                    tencentSearch = new TencentSearch(this);
                }
                // Reverse geocoding is asynchronous, so province, city and area are still unset
                // until one of these callbacks runs.
                tencentSearch.geo2address(new Geo2AddressParam(mLatLng), new HttpResponseListener<Geo2AddressResultObject>() {
                    @Override
                    public void onSuccess(int i, Geo2AddressResultObject obj) {
                        // A null result or a non-zero status leaves the region null, so submit
                        // keeps refusing until a later pick fills it.
                        if(obj==null){
                            return;
                        }
                        if (obj.status == 0) {
                            Geo2AddressResultObject.ReverseAddressResult result = obj.result;
                            if(result!=null){
                                AdInfo ad_info = result.ad_info;
                                //赋值省市区
                                if(!TextUtils.isEmpty(ad_info.province)){
                                    // Province drops its last character, so a four-character
                                    // province name becomes its first three characters. When the
                                    // province is empty, the city minus its last character stands
                                    // in, while city and area keep their full text.
                                    province = ad_info.province.substring(0,ad_info.province.length()-1);
                                }else{
                                    province = ad_info.city.substring(0,ad_info.city.length()-1);
                                }
                                city = ad_info.city;
                                area = ad_info.district;
                            }
                        }
                    }

                    // On failure, the PoiItem's own ad_info, as read when this callback runs,
                    // supplies the region with the same trimming as the success path.
                    @Override
                    public void onFailure(int i, String s, Throwable throwable) {
                        //逆地址解析失败 使用原有的解析结果
                        //赋值省市区
                        if(!TextUtils.isEmpty(poiItem.ad_info.province)){
                            province = poiItem.ad_info.province.substring(0,poiItem.ad_info.province.length()-1);
                        }else{
                            province = poiItem.ad_info.city.substring(0,poiItem.ad_info.city.length()-1);
                        }
                        city = poiItem.ad_info.city;
                        area = poiItem.ad_info.district;
                    }
                });
            }
        }catch (Exception ignored){
        }

    }



    /**
     * 获取时间
     */
    private void getChooseTime(){
        // Shows loading, fetches the list and on success rebuilds chooseTimeData from scratch.
        // Called once from onCreate, and again from the time row while the list is still empty.
        UiUtil.showLoading(mContext);
        HashMap<String, String> params = new HashMap<>();
        params.put("","");
        // Fetched with GET and tagged with the activity, like the save request.
        NetUtil.get(mContext, "app/member/expect_delivery_time", params).tag(mContext).execute(new NetStringCallback(mContext) {
            @Override
            public void onSidInvalid() {
                // An invalid session only hides the loading indicator here; no list is built.
                UiUtil.hideLoading(mContext);
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                UiUtil.hideLoading(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if(jsonObject.optInt("code") == 200){
                        //操作成功
                        JSONArray data = jsonObject.optJSONArray("data");
                        // An empty or missing list leaves chooseTimeData unchanged and does not
                        // open the picker, even when the user asked for it.
                        if (data == null || data.length() == 0) {
                            UiUtil.showToast(mContext, "当前没有可选择的时间");
                            return;
                        }
                        //构造时间 PickerView数据
                        chooseTimeData.clear();
                        for (int i = 0; i < data.length(); i++) {
                            String time = data.optString(i);
                            // Each entry is wrapped as JSON text with a single time field. "time"
                            // is the key that getChooseTimeIndex and the select listener read
                            // back.
                            chooseTimeData.add(new PickerViewJSONObject("{time:'" + time + "'}", "time"));
                        }
                        if(needShowPicker){
                            //展示时间PickerView 时间处于回调后再去构造
                            showChooseTimePickerView();
                        }
                    }else{
                        UiUtil.showToast(mContext,jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.showToast(mContext,getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext,getResources().getString(R.string.net_error));
            }
        });

    }


    /**
     * 获取 数组中的下标
     * @return
     */
    private int getChooseTimeIndex(){
        // Returns the position of delivery_time in chooseTimeData, so the picker reopens on the
        // current choice. With entries A, B, C and delivery_time equal to C it returns 2; with ""
        // or an unknown value it returns 0.
        for(int i=0;i<chooseTimeData.size();i++){
            PickerViewJSONObject pickerViewJSONObject = chooseTimeData.get(i);
            if(delivery_time != null && delivery_time.equals(pickerViewJSONObject.optString("time"))){
                //相等
                return i;
            }
        }
        //未找到则默认第一个
        return 0;
    }


    /**
     * 显示期望信息收获时间
     */
    private void showChooseTimePickerView(){
        // Builds a fresh picker on every call from chooseTimeData and preselects the current time.
        // It then swaps the top bar and restyles the wheels by reflection before showing it.
        final OptionsPickerView optionsPickerViewChooseTime = new OptionsPickerView(mContext);
        optionsPickerViewChooseTime.setPicker(chooseTimeData);
        optionsPickerViewChooseTime.setCyclic(false);
        optionsPickerViewChooseTime.setSelectOptions(getChooseTimeIndex());
        optionsPickerViewChooseTime.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes chooseTimeData. Storing its time in delivery_time is what lets
                // submit pass the time check, and the darker color marks a real choice.
                JSONObject chooseTimeJsonObject = chooseTimeData.get(options1);
                delivery_time = chooseTimeJsonObject.optString("time");
                tv_choose_time_right.setText(delivery_time);
                tv_choose_time_right.setTextColor(getResources().getColor(R.color.colorFontDark));
            }
        });
        //通过反射替换默认的顶部栏
        try{
            // contentContainer is declared on OptionsPickerView's superclass, so getDeclaredField
            // must be called on that class rather than on OptionsPickerView itself.
            Field field = OptionsPickerView.class.getSuperclass().getDeclaredField("contentContainer");
            field.setAccessible(true);
            ViewGroup viewGroup = (ViewGroup) field.get(optionsPickerViewChooseTime);
            // The container's first child holds the default top bar at index 0. It is removed and
            // the custom bar is inserted at the same index, so the wheels keep their place below
            // it.
            ViewGroup subContentContainer = (ViewGroup) viewGroup.getChildAt(0);
            subContentContainer.removeViewAt(0);
            //设置透明点击 解散 该view
            FrameLayout outSideParent = (FrameLayout) viewGroup.getParent();
            outSideParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionsPickerViewChooseTime.onClick(btn_cancel);
                }
            });


            //添加自定义顶部栏
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.picker_view_top, null);
            // The custom bar is 40dp tall, converted to pixels by DisplayUtil.dip2px.
            subContentContainer.addView(inflate,0,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext,40)));
            btn_cancel = inflate.findViewById(R.id.btn_cancel);
            btn_complete = inflate.findViewById(R.id.btn_complete);
            //设置点击事件
            btn_cancel.setTag("cancel");
            // Both buttons pass themselves to the picker's own onClick, which tells them apart by
            // the tags set here, so those tag strings must stay as written.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionsPickerViewChooseTime.onClick(view);
                }
            });
            //完成
            btn_complete.setTag("submmit");
            btn_complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionsPickerViewChooseTime.onClick(view);
                }
            });


            //设置WheelView
            setWheelView(optionsPickerViewChooseTime);
        }catch (Exception e){
            // Any reflection failure is only printed: the picker is still shown, with whatever
            // changes were made before the failure.
            e.printStackTrace();
        }
        optionsPickerViewChooseTime.show();

    }

    /**
     * 设置 WheelView 文字样式与尺寸
     */
    private void setWheelView(OptionsPickerView pickerView) {
        // Restyles all three wheels through their private fields. It then writes back each
        // geometry value that depends on text height, following the WheelView formulas the
        // comments below point to.
        try{
            //获取WheelOptions
            Field wheelOptionsField = pickerView.getClass().getDeclaredField("wheelOptions");
            wheelOptionsField.setAccessible(true);
            WheelOptions wheelOptions = (WheelOptions) wheelOptionsField.get(pickerView);

            // wv_option1 to wv_option3 are all handled the same way.
            for (int i = 1; i <= 3; i++) {
                Field wheelViewField = wheelOptions.getClass().getDeclaredField("wv_option" + i);
                wheelViewField.setAccessible(true);
                WheelView wheelView = (WheelView) wheelViewField.get(wheelOptions);


                //设置WheelView 未选中状态下 显示内容
                Field paintOuterTextField = wheelView.getClass().getDeclaredField("paintOuterText");
                paintOuterTextField.setAccessible(true);
                Paint paintOuterText = (Paint) paintOuterTextField.get(wheelView);
                // Unselected rows use 20dp text in colorFontGray; selected rows below use the same
                // size in colorFontGray7.
                paintOuterText.setTextSize(DisplayUtil.dip2px(mContext,20));
                paintOuterText.setColor(getResources().getColor(R.color.colorFontGray));


                //设置WheelView 选中状态下 显示内容
                Field paintCenterTextField = wheelView.getClass().getDeclaredField("paintCenterText");
                paintCenterTextField.setAccessible(true);
                Paint paintCenterText = (Paint) paintCenterTextField.get(wheelView);
                paintCenterText.setTextSize(DisplayUtil.dip2px(mContext,20));
                paintCenterText.setColor(getResources().getColor(R.color.colorFontGray7));

                //WheelView maxTextHeight 大小修改 reference WheelView.measureTextWidthHeight;
                Field maxTextHeightField = wheelView.getClass().getDeclaredField("maxTextHeight");
                maxTextHeightField.setAccessible(true);
                Rect rect = new Rect();
                paintCenterText.getTextBounds("星期",0,2,rect);
                // Text height is taken from the bounds of a two-character sample plus 10 percent
                // of the text size. For bounds 50px tall at a text size of 60px, maxTextHeight =
                // (int)(50 + 6.0) = 56.
                int maxTextHeight = (int) (rect.height() + paintCenterText.getTextSize() * 0.1F);
                maxTextHeightField.set(wheelView,maxTextHeight);

                //WheelView measuredHeight 大小
                //reference WheelView.initData
                Field lineSpacingMultiplierField = wheelView.getClass().getDeclaredField("lineSpacingMultiplier");
                lineSpacingMultiplierField.setAccessible(true);
                float lineSpacingMultiplier = (float) lineSpacingMultiplierField.get(wheelView);
                //获取真实itemHeight
                int itemHeight = (int) (maxTextHeight * lineSpacingMultiplier);
                // itemHeight = (int)(maxTextHeight * lineSpacingMultiplier); with 56 and a
                // multiplier of 1.6 that is (int)89.6 = 89.
                Field itemHeightField = wheelView.getClass().getDeclaredField("itemHeight");
                itemHeightField.setAccessible(true);
                itemHeightField.set(wheelView,itemHeight);
                //获取当前items可视数量
                Field itemsVisibleField = wheelView.getClass().getDeclaredField("itemsVisible");
                itemsVisibleField.setAccessible(true);
                int itemsVisible = (int) itemsVisibleField.get(wheelView);
                Field halfCircumferenceField = wheelView.getClass().getDeclaredField("halfCircumference");
                halfCircumferenceField.setAccessible(true);
                //计算半圆周长
                int halfCircumference = (itemsVisible - 1) * itemHeight;
                // With itemsVisible 11 and itemHeight 89, halfCircumference = 10 * 89 = 890.
                halfCircumferenceField.set(wheelView,halfCircumference);
                Field measuredHeightField = wheelView.getClass().getDeclaredField("measuredHeight");
                measuredHeightField.setAccessible(true);
                // measuredHeight treats the half circumference as a semicircle: (int)(1780 / π) =
                // 566 for the numbers above. The radius below is (int)(890 / π) = 283.
                int measuredHeight = (int) ((2 * halfCircumference)/Math.PI);
                measuredHeightField.set(wheelView,measuredHeight);
                //计算半径
                Field radiusField = wheelView.getClass().getDeclaredField("radius");
                radiusField.setAccessible(true);
                radiusField.set(wheelView,(int) (halfCircumference/Math.PI));

                //重新计算firstLineY（0）和secondLineY（1）
                Field firstLineYField = wheelView.getClass().getDeclaredField("firstLineY");
                firstLineYField.setAccessible(true);
                // The two divider lines sit half an item above and below the middle: (566 - 89) /
                // 2 = 238.5 and (566 + 89) / 2 = 327.5.
                firstLineYField.set(wheelView,(measuredHeight - itemHeight) / 2.0F);
                Field secondLineYField = wheelView.getClass().getDeclaredField("secondLineY");
                secondLineYField.setAccessible(true);
                secondLineYField.set(wheelView,(measuredHeight + itemHeight) / 2.0F);

                //设置文字垂直居中
                Field CENTER_CONTENT_OFFSETField = wheelView.getClass().getDeclaredField("CENTERCONTENTOFFSET");
                CENTER_CONTENT_OFFSETField.setAccessible(true);
                float CENTER_CONTENT_OFFSET = (float) CENTER_CONTENT_OFFSETField.get(wheelView);
                Field centerYField = wheelView.getClass().getDeclaredField("centerY");
                centerYField.setAccessible(true);
                // centerY sets the vertical text position: (566 + 56) / 2 = 311, minus the wheel's
                // own CENTERCONTENTOFFSET.
                centerYField.set(wheelView,(measuredHeight + maxTextHeight) / 2.0F - CENTER_CONTENT_OFFSET);

                // Requests a redraw so the rewritten fields take effect.
                wheelView.postInvalidate();
            }
        }catch (Exception e){
            // A missing field stops the loop at that wheel, leaving any earlier wheels already
            // changed.
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity, such as the save and the time fetch, before
        // the activity is torn down.
        NetUtil.cancelTag(mContext);
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // When UiUtil.closeBottomMessage returns true, the back press is used up and the screen
        // stays. Otherwise normal back handling runs; the back icon also routes through here.
        if (UiUtil.closeBottomMessage(this)) {
            return;
        }
        super.onBackPressed();
    }
}
