/*
 * Drives a goods-list sort bar with a filter button. The two price headers sort by order_key "4"
 * or "3" and flip order_value between "1" and "0"; the condition header opens a popup built from
 * the three conditions made in initData. Both kinds of sort report through
 * FilterListener.onFilterSearch. The filter button fetches tag groups, pre-checks the ones already
 * in params and opens FilterPopup; confirming it stores params and price bounds and reports
 * onFilterChanged. The badge count is rebuilt from that stored state when the popup closes, and
 * requests tagged with this view's context are cancelled on detach.
 */
package com.solveza.cxy.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.FilterChoiceBean;
import com.solveza.cxy.bean.FilterConditionBean;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.popwindow.FilterPopup;
import com.solveza.cxy.view.popwindow.SomeConditionFilterPopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.interfaces.XPopupCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsNewFilterView extends LinearLayout {

    private TextView tv_filter_number;
    private ImageView iv_filter, iv_some_condition;
    private LinearLayout ll_some_condition;
    private TextView tv_total;
    /**
     * Not used by this view itself; it is only passed on to FilterPopup when the popup is built.
     */
    private int goodsCount;
    /**
     * Selected filter values keyed by tag name. setParams and a FilterPopup confirm replace the
     * reference instead of copying it, so the clear() in resetFilterUi also empties a map the
     * caller passed in.
     */
    private HashMap<String, String> params = new HashMap<>();
    private String start_price;
    private String end_price;
    private String start_unit_price;
    private String end_unit_price;
    /**
     * Set from styleable index 0 in initView, and it picks the layout there. A later setPopType
     * call changes only the value handed to FilterPopup, not the layout already inflated.
     */
    private int type;

    private TextView tv_per_price, tv_bundle_price;
    private LinearLayout ll_per_price, ll_bundle_price;
    private ImageView iv_bundle, iv_per;
    private LinearLayout ll_filter;
    private TextView tv_filter;
    private LinearLayout ll_all;
    /**
     * Popups receive only whether this is above zero, not the value itself.
     */
    private int itemScrollY;
    private SomeConditionFilterPopup someConditionFilterPopup;
    private List<FilterConditionBean> mSomeFilterList;

    private FilterPopup popup;

    /**
     * Current sort key. "0" to "2" come from the condition list, "3" from the bundle-price header
     * and "4" from the per-price header.
     */
    private String order_key = "0";
    private String order_value = "0";

    /**
     * Parallel to filterOrderKeyArray: the entry at each index gives the title for the key at the
     * same index.
     */
    private String[] filterTitleArray = {"综合", "销量", "人气"};
    private String[] filterOrderKeyArray = {"0", "1", "2"};

    private String key_word = "";
    private String gc_id;

    public GoodsNewFilterView(Context context) {
        this(context, null);
    }

    public GoodsNewFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
        setListener();
        initData();
    }

    private void initData() {
        // The list is reused and cleared, so calling this again rebuilds three entries instead of
        // appending duplicates.
        if (mSomeFilterList == null) {
            mSomeFilterList = new ArrayList<>();
        } else {
            mSomeFilterList.clear();
        }
        for (int i = 0; i < filterTitleArray.length; i++) {
            FilterConditionBean bean = new FilterConditionBean();
            bean.order_key = filterOrderKeyArray[i];
            bean.order_name = filterTitleArray[i];
            bean.order_value = "0";
            mSomeFilterList.add(bean);
        }
    }

    public void setPopType(int type) {
        this.type = type;
    }

    public void setKeyWord(String keyWord) {
        this.key_word = keyWord;
    }

    public void setGcId(String gc_id) {
        this.gc_id = gc_id;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    private FilterListener filterListener;

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * A count of zero or less hides the badge and shows the plain icon; otherwise the number is
     * shown instead of the icon, so 3 shows "3".
     */
    public void setNumber(boolean isClick, int number) {
        if (number <= 0) {
            tv_filter_number.setVisibility(GONE);
            iv_filter.setVisibility(VISIBLE);
        } else {
            tv_filter_number.setVisibility(VISIBLE);
            iv_filter.setVisibility(GONE);
            tv_filter_number.setText("" + number);
        }
        setFilterTextColor(isClick, number);
    }

    /**
     * Reads the layout choice, inflates that layout into this view and keeps its child views. Both
     * layouts need every id looked up here, because setListener attaches listeners to them without
     * null checks.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GoodsNewFilterView);
            // Read only when attrs is non-null, so the one-argument constructor leaves type at 0
            // and inflates filter_goods_layout. A declared view without the attribute gets 2.
            type = typedArray.getInteger(0, 2);
            typedArray.recycle();
        }
        View view = null;
        if (type == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.filter_search_new_layout, this, true);
        } else {
            view= LayoutInflater.from(context).inflate(R.layout.filter_goods_layout, this, true);
        }
        tv_total = view.findViewById(R.id.tv_total);
        iv_some_condition = view.findViewById(R.id.iv_some_condition);
        tv_per_price = view.findViewById(R.id.tv_per_price);
        tv_bundle_price = view.findViewById(R.id.tv_bundle_price);
        ll_per_price = view.findViewById(R.id.ll_per_price);
        ll_bundle_price = view.findViewById(R.id.ll_bundle_price);
        iv_bundle = view.findViewById(R.id.iv_bundle);
        iv_per = view.findViewById(R.id.iv_per);
        ll_all = view.findViewById(R.id.ll_all);
        ll_some_condition = view.findViewById(R.id.ll_some_condition);
        ll_filter = view.findViewById(R.id.ll_filter);
        tv_filter = view.findViewById(R.id.tv_filter);
        tv_filter_number = view.findViewById(R.id.tv_filter_number);
        iv_filter = view.findViewById(R.id.iv_filter);
    }

    /**
     * Puts the sort back to key "0" and value "0", clears all four price bounds and params, and
     * hides the badge. It does not notify filterListener.
     */
    public void resetFilterUi() {
        int redColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        order_key = "0";
        order_value = "0";
        start_price = "";
        end_price = "";
        start_unit_price = "";
        end_unit_price ="";
        setAllGray();
        // Applied after setAllGray so the condition header gets its light icon for the default
        // key.
        iv_some_condition.setImageResource(R.mipmap.condition_light_down);
        tv_total.setTextColor(redColor);
        params.clear();
        setNumber(false, 0);
    }

    public void setItemScrollY(int itemScrollY) {
        this.itemScrollY = itemScrollY;
    }

    /**
     * The label turns orange while the filter popup is being used or while any filter is counted,
     * and dark otherwise.
     */
    public void setFilterTextColor(boolean isClick, int number) {

        if (isClick || number > 0) {
            tv_filter.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryOrange));
        } else {
            tv_filter.setTextColor(ContextCompat.getColor(getContext(), R.color.black_2a));
        }
    }

    private void setListener() {

        // Holds the colorPrimaryOrange value that highlights whichever header is active.
        final int redColor = ContextCompat.getColor(getContext(), R.color.colorPrimaryOrange);

        ll_per_price.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllGray();
                tv_per_price.setTextColor(redColor);
                // Tapping the already active header flips the direction. Tapping a different one
                // switches to it with value "1". Trace: the first tap gives "4"/"1" with the up
                // icon, the second gives "4"/"0" with the down icon, and the third gives "4"/"1"
                // again.
                if ("4".equals(order_key)) {
                    if ("1".equals(order_value)) {
                        order_value =  "0";
                        iv_per.setImageResource(R.mipmap.price_down_new);
                    } else {
                        order_value =  "1";
                        iv_per.setImageResource(R.mipmap.price_up_new);
                    }
                } else {
                    order_key = "4";
                    order_value = "1";
                    iv_per.setImageResource(R.mipmap.price_up_new);
                }
                if (filterListener != null) {
                    filterListener.onFilterSearch(order_key, order_value);
                }
            }
        });
        ll_bundle_price.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllGray();
                tv_bundle_price.setTextColor(redColor);
                // Same toggle as the per-price header, but with key "3".
                if ("3".equals(order_key)) {
                    if ("1".equals(order_value)) {
                        order_value =  "0";
                        iv_bundle.setImageResource(R.mipmap.price_down_new);
                    } else {
                        order_value =  "1";
                        iv_bundle.setImageResource(R.mipmap.price_up_new);
                    }
                } else {
                    order_key = "3";
                    order_value = "1";
                    iv_bundle.setImageResource(R.mipmap.price_up_new);
                }
                if (filterListener != null) {
                    filterListener.onFilterSearch(order_key, order_value);
                }
            }
        });
        ll_filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFilterData();
            }
        });
        ll_some_condition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap closes an open popup instead of stacking another one.
                if (someConditionFilterPopup != null && someConditionFilterPopup.isShow()) {
                    someConditionFilterPopup.dismiss();
                } else {
                    setTotalIconUp();
                    // A new popup is built on each open, so it always gets the current key and
                    // scroll flag.
                    someConditionFilterPopup = new SomeConditionFilterPopup(getContext(), mSomeFilterList, order_key, 4, itemScrollY > 0);
                    someConditionFilterPopup.setCallBack(new SomeConditionFilterPopup.Callback() {
                        @Override
                        public void onConfirm(FilterConditionBean bean) {
                            // The choice is applied only when a listener is set; otherwise the
                            // header and the stored key stay unchanged.
                            if (filterListener != null) {
                                setAllGray();
                                tv_total.setTextColor(redColor);
                                tv_total.setText(bean.order_name);
                                order_key = bean.order_key;
                                order_value = bean.order_value;
                                filterListener.onFilterSearch(order_key, order_value);
                                setTotalIconDown();
                            }
                        }
                    });
                    XPopup.get(getContext())
                            .asCustom(someConditionFilterPopup).atView(ll_all).setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            ll_some_condition.setEnabled(false);
                        }

                        @Override
                        public void onDismiss() {
                            ll_some_condition.setEnabled(true);
                            setTotalIconDown();
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * The light arrow marks the condition header as owner of the active sort (keys "0" to "2").
     * After a price sort it gets the plain arrow.
     */
    private void setTotalIconUp() {
        if (order_key.equals("0") || order_key.equals("1") || order_key.equals("2")) {
            iv_some_condition.setImageResource(R.mipmap.condition_light_up);
        } else {
            iv_some_condition.setImageResource(R.mipmap.condition_up);
        }
    }

    private void setTotalIconDown() {
        if (order_key.equals("0") || order_key.equals("1") || order_key.equals("2")) {
            iv_some_condition.setImageResource(R.mipmap.condition_light_down);
        } else {
            iv_some_condition.setImageResource(R.mipmap.condition_down);
        }
    }

    /**
     * Clears the highlight on all three headers before a caller highlights one. It is shared by
     * the click handlers and resetFilterUi.
     */
    private void setAllGray() {
        int gray = ContextCompat.getColor(getContext(), R.color.black_2a);
        tv_total.setTextColor(gray);
        tv_per_price.setTextColor(gray);
        tv_bundle_price.setTextColor(gray);
        iv_some_condition.setImageResource(R.mipmap.condition_down);
        iv_per.setImageResource(R.mipmap.price_array_new);
        iv_bundle.setImageResource(R.mipmap.price_array_new);
    }

    private void loadFilterData() {
        //判断网络是否可用
        if (!NetUtil.isConnect(getContext())) {
            UiUtil.showToast(getContext(), getContext().getString(R.string.net_disconnect));
            return;
        }
        // Both the success and error callbacks hide this loading indicator.
        UiUtil.showLoading(getContext());
        // Tagged with the context so that onDetachedFromWindow can cancel the request by the same
        // tag.
        NetUtil.get(getContext(), "app/goods/search_tags").tag(getContext())
                .execute(new NetStringCallback(getContext()) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isSafe) {
                        UiUtil.hideLoading(getContext());
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            // Any other code shows the server's message and opens no popup. A
                            // JSONException is only printed, which leaves the popup closed.
                            if (code == 200) {
                                JSONArray chooseArray = jsonObject.optJSONArray("data");
                                Gson gson = new Gson();
                                Type listtype = new TypeToken<List<FilterChoiceBean>>() {
                                }.getType();
                                List<FilterChoiceBean> list = gson.fromJson(chooseArray.toString(), listtype);
                                // 先从参数中判断是否有已经选择的数据
                                if (params != null && !params.isEmpty()) {
                                    // Marks an item checked when params holds its name with an
                                    // equal value. For example, params {"brand":"5"} checks the
                                    // item named "brand" with value "5" and leaves "brand"/"6"
                                    // unchecked.
                                    for (int j = 0; j < list.size(); j++) {
                                        List<FilterChoiceBean.ListBean> chooseList = list.get(j).list;
                                        for (int k = 0; k < chooseList.size() ; k++) {
                                            if (params.containsKey(chooseList.get(k).name)) {
                                                String value = params.get(chooseList.get(k).name);
                                                if (value != null && value.equals(chooseList.get(k).value)) {
                                                    chooseList.get(k).isCheck = true;
                                                }
                                            }
                                        }
                                    }
                                }

                                // A tap while the popup is open still fetches the data, but the
                                // result is dropped and the popup is closed, so the button acts as
                                // a toggle.
                                if (popup != null && popup.isShow()) {
                                    popup.dismiss();
                                    return;
                                }

                                // Gives the popup a snapshot of the current sort, selections and
                                // price bounds so that it can show what is already applied.
                                popup = new FilterPopup(getContext(), list, type,  params, order_key, order_value,key_word, gc_id, goodsCount, start_price, end_price, start_unit_price, end_unit_price, itemScrollY > 0);
                                popup.setCallback(new FilterPopup.Callback() {
                                    @Override
                                    public void onConfirm(HashMap<String, String> mapList, String start, String end, String unit_start, String unit_end) {
                                        // Stored before the listener runs, so later badge counts
                                        // and popup openings see the confirmed values.
                                        params = mapList;
                                        start_price = start;
                                        end_price = end;
                                        start_unit_price = unit_start;
                                        end_unit_price = unit_end;
                                        if (filterListener != null) {
                                            filterListener.onFilterChanged(params, start, end, unit_start, unit_end);
                                        }
                                    }

                                    @Override
                                    public void updateParamNumber(int number) {
                                        // Live update while the popup is open. isClick is true, so
                                        // the label stays orange.
                                        setNumber(true, number);
                                    }
                                });

                                tv_filter.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryOrange));
                                XPopup.get(getContext())
                                        .asCustom(popup).atView(ll_all).setPopupCallback(new XPopupCallback() {
                                    @Override
                                    public void onShow() {
                                        ll_filter.setEnabled(false);
                                    }

                                    @Override
                                    public void onDismiss() {
                                        // Recounted from the stored state only, so selections made
                                        // in the popup but never confirmed do not stay on the
                                        // badge after it closes.
                                        setNumber(false, setParamTotalCount());
                                        ll_filter.setEnabled(true);
                                    }
                                })
                                        .show();
                            } else {
                                UiUtil.showToast(getContext(), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.hideLoading(getContext());
                        UiUtil.showToast(getContext(), getResources().getString(R.string.net_error));
                    }

                });
    }

    /**
     * Counts each non-empty price bound as one and adds one per params entry. For example,
     * start_price "10", an empty end_price and two params entries give 3.
     */
    private int setParamTotalCount() {
        int count = 0;
        if (!TextUtils.isEmpty(start_price)) {
            count = count + 1;
        }
        if (!TextUtils.isEmpty(end_price)) {
            count = count + 1;
        }
        if (!TextUtils.isEmpty(start_unit_price)) {
            count = count + 1;
        }
        if (!TextUtils.isEmpty(end_unit_price)) {
            count = count + 1;
        }
        count = count + params.size();
        return count;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels requests still pending under this context's tag, which is the same tag
        // loadFilterData sets.
        NetUtil.cancelTag(getContext());
    }

    /**
     * onFilterSearch carries sort changes as key and value; onFilterChanged carries a confirmed
     * filter with its four price bounds.
     */
    public interface FilterListener {
        void onFilterSearch(String keyValue, String isAsc);
        void onFilterChanged(HashMap<String, String> params,String start_price, String end_price, String start_unit_price, String end_unit_price);
    }

}
