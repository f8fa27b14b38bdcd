/*
 * Shows a partial-shadow goods filter panel with tag groups in a RecyclerView driven by
 * FilterFirstAdapter and two pairs of integer bounds, one for goods price and one for unit price.
 * Adapter changes, the clear button and price normalization all lead to loadDataGetAmounts. That
 * method reports the number of active filters to the callback and asks app/goods/goods_list for a
 * fresh result total. The total sets the confirm button's color and label and decides whether
 * confirm does anything. Confirm hands the tag map and the four bounds back through
 * Callback.onConfirm and then closes the panel.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.adapter.FilterFirstAdapter;
import com.solveza.cxy.bean.FilterChoiceBean;
import com.solveza.cxy.util.DeepCloneUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.xpopup.impl.CustomPartShadowPopupView;
import com.lzy.okgo.request.GetRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterPopup extends CustomPartShadowPopupView {
    /**
     * With POP_CLASS, gc_id is always sent with the count request, and a hidden bottom gives the
     * smaller bottom margin. Any other type sends gc_id only when it is non-empty.
     */
    public static final int POP_CLASS = 1;
    public static final int POP_SEARCH = 2;

    private NestedScrollView scroll_view;
    private LinearLayout ll_container;
    private View view_bottom_padding;
    private TextView tv_confirm;
    private TextView tv_clear;
    private EditText et_start_goods_price;
    private EditText et_end_goods_price;
    private EditText et_start_single_price;
    private EditText et_end_single_price;
    private RecyclerView rv;
    private FilterFirstAdapter adapter;
    private List<FilterChoiceBean> mList;
    private int type;
    /**
     * Selected tag filters, sent as JSON in search_tags. The adapter's map replaces it on each
     * change, and its size adds to the badge number.
     */
    private HashMap<String, String> params;
    private String order_key = "0";
    private String order_value = "0";
    private String key_word;
    private String gc_id;
    /**
     * Result total from the last successful count request, starting at the caller's value. Zero
     * blocks confirm and picks the filter_zero color.
     */
    private int count;

    /**
     * An empty or null bound means "no bound". After handlePrice, each non-empty bound holds a
     * plain integer string.
     */
    private String start_goods_price;
    private String end_goods_price;
    private String start_goods_unit_price;
    private String end_goods_unit_price;

    private Callback callback;
    private boolean isHidden;

    public FilterPopup(Context context, List<FilterChoiceBean> list, int type, HashMap<String, String> params, String order_key, String order_value, String key, String gc_id, int count, String start_price, String end_price, String start_single_price, String end_single_price, boolean isHidden) {
        super(context, type, isHidden);
        this.type = type;
        mList = list;
        // Later edits work on this copy, and clearCurPopParams clears it through params.clear().
        this.params = DeepCloneUtil.clone(params);
        this.order_key = order_key;
        this.order_value = order_value;
        this.key_word = key;
        this.gc_id = gc_id;
        this.count = count;
        this.start_goods_price = start_price;
        this.end_goods_price = end_price;
        this.start_goods_unit_price = start_single_price;
        this.end_goods_unit_price = end_single_price;
        this.isHidden = isHidden;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        scroll_view = findViewById(R.id.scroll_view);
        view_bottom_padding = findViewById(R.id.view_bottom_padding);
        ll_container = findViewById(R.id.ll_container);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_clear = findViewById(R.id.tv_clear);
        et_start_goods_price = findViewById(R.id.et_start_goods_price);
        et_end_goods_price = findViewById(R.id.et_end_goods_price);
        et_start_single_price = findViewById(R.id.et_start_single_price);
        et_end_single_price = findViewById(R.id.et_end_single_price);

        // Called before any request, so the button first shows the count passed into the
        // constructor.
        setConfirmText();
        initPriceView();
        rv = findViewById(R.id.rv);
        adapter = new FilterFirstAdapter(mList, type, params);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        adapter.setListener(new FilterFirstAdapter.ParamsChangeListener() {
            @Override
            public void onChanged(HashMap<String, String> curParams) {
                // Adopts the adapter's current map, so the next request and confirm both carry the
                // new selection.
                params = curParams;
                loadDataGetAmounts();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the typed bounds are read (and swapped) before they are handed on
                handlePrice();
                // With no callback, or a total of zero, the tap is ignored and the panel stays
                // open.
                if (callback != null && count > 0) {
                    callback.onConfirm(params, start_goods_price, end_goods_price, start_goods_unit_price, end_goods_unit_price);
                    dismiss();
                }
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCurPopParams();
                // Unchecks every option in the shared bean list, so setNewData redraws the groups
                // with nothing selected.
                for (int i = 0; i < mList.size(); i++) {
                    List<FilterChoiceBean.ListBean> dataList = mList.get(i).list;
                    for (int j = 0; j < dataList.size(); j++) {
                        dataList.get(j).isCheck = false;
                    }
                }
                adapter.clearParams();
                adapter.setNewData(mList);
                // Refreshes the total for the emptied filter, which also reports zero active
                // filters to the callback.
                loadDataGetAmounts();
            }
        });
    }

    /**
     * A null token is ignored. HIDE_NOT_ALWAYS leaves a keyboard that was shown explicitly on
     * screen.
     */
    public void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Empties both the stored bounds and their fields, so a later handlePrice reads empty text and
     * keeps every bound empty.
     */
    private void clearCurPopParams() {
        params.clear();
        start_goods_price = "";
        end_goods_price = "";
        start_goods_unit_price = "";
        end_goods_unit_price = "";
        et_end_single_price.setText("");
        et_start_single_price.setText("");
        et_end_goods_price.setText("");
        et_start_goods_price.setText("");
    }

    /**
     * Fills only the non-empty bounds, so fields without a passed value keep their layout hint.
     */
    private void initPriceView() {
        if (!TextUtils.isEmpty(start_goods_price)) {
            et_start_goods_price.setText(start_goods_price);
        }
        if (!TextUtils.isEmpty(end_goods_price)) {
            et_end_goods_price.setText(end_goods_price);
        }
        if (!TextUtils.isEmpty(start_goods_unit_price)) {
            et_start_single_price.setText(start_goods_unit_price);
        }
        if (!TextUtils.isEmpty(end_goods_unit_price)) {
            et_end_single_price.setText(end_goods_unit_price);
        }
    }

    /**
     * Each non-empty field goes through Integer.parseInt and is written back, so "007" becomes
     * "7". Text that is not numeric, or does not fit an int, makes parseInt throw
     * NumberFormatException. If a start is above its end, the two fields swap text and both values
     * are read again. For example, start 50 and end 20 end up as start "20" and end "50".
     */
    public void handlePrice() {
        // The fields are bound only in onCreate. Before that, this returns without touching any
        // value or request.
        if (et_start_goods_price == null) return;
        if (TextUtils.isEmpty(et_start_goods_price.getText().toString().trim())) {
            start_goods_price = "";
        } else {
            start_goods_price = "" + Integer.parseInt(et_start_goods_price.getText().toString().trim());
            et_start_goods_price.setText(start_goods_price);
            end_goods_price = et_end_goods_price.getText().toString().trim();
            // This compares against the end value just read from the end field. The next block
            // checks again once that value is rewritten as a plain int.
            if (!TextUtils.isEmpty(end_goods_price) && Integer.parseInt(start_goods_price) > Integer.parseInt(end_goods_price)) {
                et_start_goods_price.setText(end_goods_price);
                et_end_goods_price.setText(start_goods_price);
                start_goods_price = "" + Integer.parseInt(et_start_goods_price.getText().toString().trim());
                end_goods_price = "" + Integer.parseInt(et_end_goods_price.getText().toString().trim());
            }
        }
        // The end field is read again here, so end_goods_price follows any swap above. When the
        // start was empty, this is the only place the end is set.
        if (TextUtils.isEmpty(et_end_goods_price.getText().toString().trim())) {
            end_goods_price = "";
        } else {
            end_goods_price = "" + Integer.parseInt(et_end_goods_price.getText().toString().trim());
            et_end_goods_price.setText(end_goods_price);
            if (!TextUtils.isEmpty(start_goods_price) && Integer.parseInt(start_goods_price) > Integer.parseInt(end_goods_price)) {
                et_start_goods_price.setText(end_goods_price);
                et_end_goods_price.setText(start_goods_price);
                start_goods_price = "" + Integer.parseInt(et_start_goods_price.getText().toString().trim());
                end_goods_price = "" + Integer.parseInt(et_end_goods_price.getText().toString().trim());
            }
        }
        // Unit-price bounds follow the same steps as the goods-price pair above.
        if (TextUtils.isEmpty(et_start_single_price.getText().toString().trim())) {
            start_goods_unit_price = "";
        } else {
            start_goods_unit_price = "" + Integer.parseInt(et_start_single_price.getText().toString().trim());
            et_start_single_price.setText(start_goods_unit_price);
            end_goods_unit_price = et_end_single_price.getText().toString().trim();
            if (!TextUtils.isEmpty(end_goods_unit_price) && Integer.parseInt(start_goods_unit_price) > Integer.parseInt(end_goods_unit_price)) {
                et_start_single_price.setText(end_goods_unit_price);
                et_end_single_price.setText(start_goods_unit_price);
                start_goods_unit_price = "" + Integer.parseInt(et_start_single_price.getText().toString().trim());
                end_goods_unit_price = "" + Integer.parseInt(et_end_single_price.getText().toString().trim());
            }
        }
        if (TextUtils.isEmpty(et_end_single_price.getText().toString().trim())) {
            end_goods_unit_price = "";
        } else {
            end_goods_unit_price = "" + Integer.parseInt(et_end_single_price.getText().toString().trim());
            et_end_single_price.setText(end_goods_unit_price);
            if (!TextUtils.isEmpty(start_goods_unit_price) && Integer.parseInt(start_goods_unit_price) > Integer.parseInt(end_goods_unit_price)) {
                et_start_single_price.setText(end_goods_unit_price);
                et_end_single_price.setText(start_goods_unit_price);
                start_goods_unit_price = "" + Integer.parseInt(et_start_single_price.getText().toString().trim());
                end_goods_unit_price = "" + Integer.parseInt(et_end_single_price.getText().toString().trim());
            }
        }
        // Refreshes the total after normalization, so it matches the bounds about to be confirmed.
        loadDataGetAmounts();
    }

    public NestedScrollView getScrollView() {
        return scroll_view;
    }

    public boolean getBottomIsHidden() {
        return isHidden;
    }

    /**
     * For example, POP_CLASS with a hidden bottom gives 155dp in pixels, and every other case
     * gives 210dp.
     */
    public int marginPaddingBottom() {
        return DisplayUtil.dip2px(getContext(), (type == POP_CLASS && isHidden) ? 155.0F : 210.0F);
    }

    public View getPaddingView() {
        return view_bottom_padding;
    }

    /**
     * The null check covers calls made before onCreate binds the button. The label puts the
     * current total into fixed text.
     */
    private void setConfirmText() {
        if (tv_confirm == null) return;
        tv_confirm.setBackgroundColor(count > 0 ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : ContextCompat.getColor(getContext(), R.color.filter_zero));
        tv_confirm.setText("查看" + count + "件商品");
    }

    /**
     * Copies each tag entry into a flat JSON object, one key per entry.
     */
    private JSONObject parseJsonObj() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (String temp : params.keySet()) {
            String keyName = temp;
            jsonObject.put(keyName, params.get(temp));
        }
        return jsonObject;
    }

    /**
     * The active-filter number is reported first, even when offline. Only when a connection exists
     * does it show loading and request page 1 with the sort, keyword, bounds and tags, and it
     * reads just data.count from the reply.
     */
    private void loadDataGetAmounts() {
        if (callback != null) {
            callback.updateParamNumber(setParamTotalCount());
        }
        if (!NetUtil.isConnect(getContext())) {
            UiUtil.showToast(getContext(), getContext().getString(R.string.net_disconnect));
            return;
        }
        UiUtil.showLoading(getContext());
        Map<String, String> map = new HashMap<>();
        if (type == POP_CLASS) {
            map.put("gc_id", gc_id);
        } else {
            if (!TextUtils.isEmpty(gc_id)) {
                map.put("gc_id", gc_id);
            }
        }
        map.put("page", "1");
        map.put("order_key", order_key);
        map.put("order_value", order_value);
        // key_word is put even when empty or null. Price bounds are put only when they are
        // non-empty.
        map.put("key_word", key_word);
        if (!TextUtils.isEmpty(start_goods_price)) {
            map.put("start_goods_price", start_goods_price);
        }
        if (!TextUtils.isEmpty(end_goods_price)) {
            map.put("end_goods_price", end_goods_price);
        }
        if (!TextUtils.isEmpty(start_goods_unit_price)) {
            map.put("start_goods_unit_price", start_goods_unit_price);
        }
        if (!TextUtils.isEmpty(end_goods_unit_price)) {
            map.put("end_goods_unit_price", end_goods_unit_price);
        }
        // If building the JSON fails, search_tags is left out and the request is still sent.
        JSONObject object = null;
        try {
            object = parseJsonObj();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object != null) {
            map.put("search_tags", object.toString());
        }
        GetRequest request = NetUtil.get(getContext(), "app/goods/goods_list", map).tag(getContext());
        request.execute(new NetStringCallback(getContext()) {
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // On error the loading indicator is hidden and count keeps its previous value.
                UiUtil.hideLoading(FilterPopup.this.getContext());
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean fromCache) {
                UiUtil.hideLoading(FilterPopup.this.getContext());
                try {
                    JSONObject ob = new JSONObject(s);
                    int code = ob.optInt("code");
                    // Replies with any code other than 200 leave count and the button unchanged.
                    if (code == 200) {
                        JSONObject dataOb = ob.optJSONObject("data");
                        // Updates the field, so the confirm check and label follow the latest
                        // server total.
                        count = dataOb.optInt("count");
                        setConfirmText();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts each non-empty bound plus each tag entry. For example, a start price of 10 with two
     * tag entries gives 1 + 2 = 3. The local count hides the field of the same name.
     */
    private int setParamTotalCount() {
        int count = 0;
        if (!TextUtils.isEmpty(start_goods_price)) count++;
        if (!TextUtils.isEmpty(end_goods_price)) count++;
        if (!TextUtils.isEmpty(start_goods_unit_price)) count++;
        if (!TextUtils.isEmpty(end_goods_unit_price)) count++;
        count += params.size();
        return count;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onConfirm(HashMap<String, String> params,
                       String start_price,
                       String end_price,
                       String start_single_price,
                       String end_single_price);

        /**
         * Called with the active-filter number at the start of every count refresh.
         */
        void updateParamNumber(int amount);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.filter_pop_up;
    }
}
