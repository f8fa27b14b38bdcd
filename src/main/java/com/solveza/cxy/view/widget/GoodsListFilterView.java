/*
 * A sort-and-filter bar for a goods list. Tapping a sort label updates order_key/order_value and
 * reports them through FilterListener.onFilterSearch. The filter button fetches option groups from
 * "app/goods/search_tags", marks the options already in params, and opens a FilterPopup seeded
 * with the current sort, keyword, category id, goods count and price bounds. Confirming in the
 * popup stores the new map and bounds and passes them on through onFilterChanged. A badge beside
 * the filter label shows how many choices are active, and requests tagged with the Context are
 * cancelled when the view detaches.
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
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.popwindow.FilterPopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.interfaces.XPopupCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListFilterView extends LinearLayout{
    private LinearLayout ll_all;
    private TextView tv_total;
    private TextView tv_sale_amount;
    private TextView tv_hot;
    private TextView tv_per_price;
    private TextView tv_bundle_price;
    private ImageView iv_per;
    private ImageView iv_bundle;
    private LinearLayout ll_per_price;
    private LinearLayout ll_bundle_price;
    private LinearLayout ll_filter;
    private TextView tv_filter;
    private TextView tv_filter_number;
    private ImageView iv_filter;
    private FilterPopup popup;

    /**
     * Sort keys used by the listeners: "0" total, "1" sales, "2" hot, "3" bundle price, "4" per
     * price. order_value is "1" while the active price arrow shows price_up and "0" otherwise; for
     * the three non-price keys it stays "0".
     */
    private String order_key="0";
    private String order_value="0";
    /**
     * The four price bounds are null until the popup confirms or resetFilterUi sets them to "".
     * TextUtils.isEmpty treats both as unset when counting.
     */
    private String start_price;
    private String end_price;
    private String start_unit_price;
    private String end_unit_price;

    private String key_word="";
    private String gc_id;
    private int goodsCount;
    /**
     * Picks the inflated layout (1 gives filter_goods_layout, anything else filter_search_layout)
     * and is passed to FilterPopup. setPopType only affects later popups, because inflation has
     * already happened in the constructor.
     */
    private int type;
    /**
     * Maps an option name to its selected value. setParams and onConfirm replace the reference,
     * while resetFilterUi clears whatever map is currently held in place.
     */
    private HashMap<String,String> params=new HashMap<>();
    /**
     * Only whether this is above zero reaches the popup, as its last constructor argument.
     */
    private int itemScrollY;//滚动距离
    private FilterListener filterListener;


    public interface FilterListener{
        void onFilterSearch(String order_key,String order_val);

        void onFilterChanged(HashMap<String,String> params,String s1,String s2,String s3,String s4);
    }

    public void setPopType(int type){
        this.type=type;
    }
    public void setKeyWord(String key_word){
        this.key_word=key_word;
    }

    public void setGcId(String gc_id){
        this.gc_id=gc_id;
    }
    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setParams(HashMap<String,String> params){
        this.params=params;
    }

    public GoodsListFilterView(Context context) {
        this(context,null);
    }

    /**
     * initView must run before setListener, because the listeners are attached to the views that
     * initView looks up.
     */
    public GoodsListFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
        setListener();
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * isParam 是否有其他筛选项
     * cus 已选筛选项个数
     * @param isParam
     * @param cus
     */
    public void setNumber(boolean isParam,int cus){
        // A count of zero or less hides the number badge and shows the plain filter icon. For
        // example, cus 3 hides the icon and shows "3".
        if (cus<=0){
            tv_filter_number.setVisibility(GONE);
            iv_filter.setVisibility(VISIBLE);
        }else {
            tv_filter_number.setVisibility(VISIBLE);
            iv_filter.setVisibility(GONE);
            tv_filter_number.setText(cus+"");
        }

        setFilterTextColor(isParam,cus);
    }

    private void initView(Context context, AttributeSet attrs) {
        if(attrs!=null){
            TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.GoodsListFilterView);
            // Reads the first attribute of the GoodsListFilterView styleable, defaulting to 1.
            // When the view is built from code with no attrs, type stays 0, so the search layout
            // is inflated.
            type = types.getInteger(0, 1);//设置1为默认参数
            types.recycle();//不要忘了释放资源
        }
        // Because attachToRoot is true, v is this view itself, and every lookup below searches the
        // inflated children.
        View v= LayoutInflater.from(context).inflate(type==1?R.layout.filter_goods_layout:R.layout.filter_search_layout,this,true);
        tv_total = v.findViewById(R.id.tv_total);
        tv_sale_amount=v.findViewById(R.id.tv_sale_amount);
        tv_hot=v.findViewById(R.id.tv_hot);
        tv_per_price=v.findViewById(R.id.tv_per_price);
        tv_bundle_price=v.findViewById(R.id.tv_bundle_price);
        ll_per_price=v.findViewById(R.id.ll_per_price);
        ll_bundle_price=v.findViewById(R.id.ll_bundle_price);
        iv_bundle=v.findViewById(R.id.iv_bundle);
        iv_per=v.findViewById(R.id.iv_per);
        ll_all=v.findViewById(R.id.ll_all);
        ll_filter=v.findViewById(R.id.ll_filter);
        tv_filter=v.findViewById(R.id.tv_filter);
        tv_filter_number=v.findViewById(R.id.tv_filter_number);
        iv_filter=v.findViewById(R.id.iv_filter);

    }

    /**
     * Returns the bar to its initial state: the "total" sort is highlighted, all bounds and params
     * are cleared, and the badge and label show no active filters.
     */
    public void resetFilterUi(){
        int text_red= ContextCompat.getColor(getContext(),R.color.colorPrimary);
        order_key="0";
        order_value="0";
        start_price="";
        end_price="";
        start_unit_price="";
        end_unit_price="";
        setAllGray();
        tv_total.setTextColor(text_red);
        params.clear();
        setNumber(false,0);
    }

    public void setItemScrollY(int itemScrollY) {
        this.itemScrollY = itemScrollY;
    }

    public void setFilterTextColor(boolean isParam,int cus){
        int text_red= ContextCompat.getColor(getContext(), R.color.colorPrimary);
        // The label turns red if other filter options exist or at least one choice is counted;
        // otherwise it is gray.
        if(isParam||cus>0){
            tv_filter.setTextColor(text_red);
        }else {
            int text_gray=ContextCompat.getColor(getContext(),R.color.black_66);
            tv_filter.setTextColor(text_gray);
        }
    }

    private void setListener() {
        // The colour is resolved once here and captured by every click listener below.
        int text_red= ContextCompat.getColor(getContext(),R.color.colorPrimary);
        tv_total.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sort tap first grays all labels and resets both price arrows, so only the
                // tapped label stays highlighted.
                setAllGray();
                tv_total.setTextColor(text_red);
                order_key="0";
                order_value="0";
                if(filterListener!=null){
                    filterListener.onFilterSearch(order_key,order_value);
                }
            }
        });
        tv_sale_amount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
             setAllGray();
             tv_sale_amount.setTextColor(text_red);
                order_key="1";
                order_value="0";
                if(filterListener!=null){
                    filterListener.onFilterSearch(order_key,order_value);
                }
            }
        });
        tv_hot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllGray();
                tv_hot.setTextColor(text_red);
                order_key="2";
                order_value="0";
                if(filterListener!=null){
                    filterListener.onFilterSearch(order_key,order_value);
                }
            }
        });

        ll_per_price.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllGray();
                tv_per_price.setTextColor(text_red);

                // The first tap coming from another key selects key "4" with value "1" and the up
                // arrow. Repeated taps then alternate: "1" becomes "0" with the down arrow, and
                // "0" becomes "1" with the up arrow.
                if("4".equals(order_key)){
                    if("1".equals(order_value)){
                        order_value="0";
                        iv_per.setImageResource(R.mipmap.price_down);
                    }else {
                        order_value="1";
                        iv_per.setImageResource(R.mipmap.price_up);
                    }
                }else{
                    order_key="4";
                    order_value="1";
                    iv_per.setImageResource(R.mipmap.price_up);
                }

                if(filterListener!=null){
                    filterListener.onFilterSearch(order_key,order_value);
                }
            }
        });

        ll_bundle_price.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllGray();
                tv_bundle_price.setTextColor(text_red);

                // Same toggle as the per-price column, using key "3".
                if("3".equals(order_key)){
                    if("1".equals(order_value)){
                        order_value="0";
                        iv_bundle.setImageResource(R.mipmap.price_down);
                    }else {
                        order_value="1";
                        iv_bundle.setImageResource(R.mipmap.price_up);
                    }
                }else{
                    order_key="3";
                    order_value="1";
                    iv_bundle.setImageResource(R.mipmap.price_up);
                }
                if(filterListener!=null){
                    filterListener.onFilterSearch(order_key,order_value);
                }
            }
        });

        ll_filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap performs a fresh network fetch, so the option list always reflects the
                // server.
                loadFilterData();
            }
        });
    }

    private void setAllGray() {
        int text_gray=ContextCompat.getColor(getContext(),R.color.black_66);
        tv_total.setTextColor(text_gray);
        tv_sale_amount.setTextColor(text_gray);
        tv_hot.setTextColor(text_gray);
        tv_per_price.setTextColor(text_gray);
        tv_bundle_price.setTextColor(text_gray);
        iv_per.setImageResource(R.mipmap.price_arr);
        iv_bundle.setImageResource(R.mipmap.price_arr);
    }
    private void loadFilterData(){
        // When offline, a toast is shown and no loading indicator is started, so nothing needs
        // hiding.
        if(!NetUtil.isConnect(getContext())){
            UiUtil.showToast(getContext(),getContext().getString(R.string.net_disconnect));
            return;
        }
        // Both callbacks hide this loading indicator before doing anything else.
        UiUtil.showLoading(getContext());
        NetUtil.get(getContext(), "app/goods/search_tags").tag(getContext()).execute(new NetStringCallback(getContext()){
            @Override
            public void onSuccess(String s, Call call, Response response,boolean isCached) {
                UiUtil.hideLoading(GoodsListFilterView.this.getContext());
                try {
                    JSONObject result = new JSONObject(s);
                    // Only code 200 continues. Any other code shows the server's "message" field.
                    if (result.getInt("code") == 200) {
                        JSONArray data = result.optJSONArray("data");
                        Gson gson=new Gson();
                        Type  type=new TypeToken<List<FilterChoiceBean>>(){}.getType();
                        List<FilterChoiceBean> list=gson.fromJson(data.toString(),type);
                        // Pre-checks options already chosen. For example, params {"brand":"5"}
                        // marks the option whose name is "brand" and whose value is "5"; an option
                        // whose name matches but whose value differs stays unchecked.
                        if(params!=null&&!params.isEmpty()){
                            for (int i = 0; i < list.size(); i++) {
                                FilterChoiceBean filterChoiceBean = list.get(i);
                                List<FilterChoiceBean.ListBean> listGoodsType = filterChoiceBean.list;
                                for (int j = 0; j <listGoodsType.size() ; j++) {
                                    if(params.containsKey(listGoodsType.get(j).name)){
                                        String value = params.get(listGoodsType.get(j).name);
                                        if(value!=null&&value.equals(listGoodsType.get(j).value)){
                                            listGoodsType.get(j).isCheck=true;
                                        }
                                    }
                                }
                            }
                        }
                        // If a popup is still showing, this response only dismisses it and drops
                        // the fetched list. While a popup shows, ll_filter is disabled by onShow.
                        if(popup!=null&&popup.isShow()){
                            popup.dismiss();
                            return;
                        }
                        // A new popup is built on every fetch from the current sort, price and
                        // param state, so earlier popup instances are not reused.
                        popup = new FilterPopup(GoodsListFilterView.this.getContext(),list, GoodsListFilterView.this.type,params,
                                order_key,order_value,key_word,gc_id,goodsCount,start_price,end_price,start_unit_price,end_unit_price,itemScrollY>0);
                        popup.setCallback(new FilterPopup.Callback() {
                            @Override
                            public void onConfirm(HashMap<String, String> map,String s1,String s2,String s3,String s4) {
                                // The confirmed map replaces params, so setParamTotalCount and the
                                // next popup both see the new selection.
                                params=map;
                                start_price=s1;
                                end_price=s2;
                                start_unit_price=s3;
                                end_unit_price=s4;
                                if(filterListener!=null){
                                    filterListener.onFilterChanged(params,s1,s2,s3,s4);
                                }
                            }

                            @Override
                            public void updateParamNumber(int params_cus) {
                                // Keeps the badge live while the user picks options, and also
                                // turns the label red through setNumber.
                                setNumber(true,params_cus);
                            }
                        });
                        int text_red= ContextCompat.getColor(GoodsListFilterView.this.getContext(), R.color.colorPrimary);
                        // The label stays red while the popup is open, whatever the current count.
                        tv_filter.setTextColor(text_red);
                        // The popup is anchored to ll_all, the container of the whole bar.
                        XPopup.get(GoodsListFilterView.this.getContext()).asCustom(popup).atView(ll_all).setPopupCallback(new XPopupCallback() {
                            @Override
                            public void onShow() {
                                // Disabling the button while shown blocks a second fetch from
                                // stacking another popup.
                                ll_filter.setEnabled(false);
                            }
                            @Override
                            public void onDismiss() {
                                // Recounts on close. For example, start_price "10", end_price ""
                                // and two params give 1 + 2 = 3. Passing false means the label is
                                // red only when the count is above zero.
                                setNumber(false,setParamTotalCount());
                                ll_filter.setEnabled(true);
                            }
                        }).show();
                    }else {
                        UiUtil.showToast(GoodsListFilterView.this.getContext(),result.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the loading indicator has already been
                    // hidden.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(GoodsListFilterView.this.getContext());
                // Transport or server errors hide the loading indicator and show a generic network
                // error toast.
                UiUtil.showToast(GoodsListFilterView.this.getContext(),getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Counts each non-empty price bound as one choice and adds one per entry in params.
     */
    private int setParamTotalCount(){
        int param_cus=0;
        if(!TextUtils.isEmpty(start_price)){
            param_cus++;
        }
        if(!TextUtils.isEmpty(end_price)){
            param_cus++;
        }
        if(!TextUtils.isEmpty(start_unit_price)){
            param_cus++;
        }
        if(!TextUtils.isEmpty(end_unit_price)){
            param_cus++;
        }
        return param_cus+params.size();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels requests tagged with this Context, which here is the loadFilterData fetch, so
        // its callback does not fire after the bar leaves the window.
        NetUtil.cancelTag(getContext());
    }
}
