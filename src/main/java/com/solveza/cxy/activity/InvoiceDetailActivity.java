/*
 * Shows the details of one delivery order and lets the user pay any amount still owed on it. The
 * order id comes from the intent extra, or from saved state after the process is recreated.
 * getData sends it to "app/logistics/detail" and fills the buyer, store, amount and goods-list
 * views from the reply. Tapping pay loads the payment methods once, caches them, and shows a
 * chooser. Confirming a method stores payCode and paySn, which onSaveInstanceState persists. When
 * onResume sees PayUtil.isPaying, or saved state holds a pending payment, syncPayResult checks the
 * payment result with the server and reloads. The EventBus registration made in onCreate is
 * removed in onDestroy.
 */
package com.solveza.cxy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.PayMethodBean;
import com.solveza.cxy.event.PayGoodsServerResultEvent;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.util.netutil.SyncPayResultUtil;
import com.solveza.cxy.util.payutils.PayGoodsWindowUtil;
import com.solveza.cxy.util.payutils.PayUtil;
import com.solveza.cxy.view.ClipedRoundRelativeLayout;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.solveza.cxy.view.popwindow.PayMethodChoosePopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.enums.PopupStatus;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发货单详情
 */
public class InvoiceDetailActivity extends BaseActivity {
    /**
     * Bundle key for paySn. Because paySn is always the logistics id passed to popPayWindow, a
     * restore also reads this key back into logistics_id.
     */
    private static final String ORDER_SN = "order_sn";
    /**
     * Bundle key for payCode, the payment method chosen in the popup.
     */
    private static final String PAY_METHOD_CODE = "pay_code";
    private ImageView iv_back;
    private TextView tv_title;
    private MenuAndForkView menuForkView;
    private TextView tv_menu;
    private LinearLayout ll_right;
    private TextView buyer_name_tv;
    private TextView buyer_phone_tv;
    private TextView store_name_tv;
    private TextView address_tv;
    private TextView delivery_date_tv;
    private TextView tv_prompt;
    private TextView expand_tv;
    private ImageView expand_iv;
    private LinearLayout expand_ll;
    private LinearLayout goods_container_ll;
    private TextView order_amount_tv;
    private TextView redpacket_amount_tv;
    private TextView online_pay_tv;
    private TextView live_yingfu_tv;
    private TextView live_shifu_tv;
    private TextView sale_refund_tv;
    private MenuBlurView menuBlurView;
    private TextView add_sub_amount_tv;
    private TextView online_refund_tv;
    private TextView sale_before_sub_tv;
    private TextView tv_total_shipping_amounts; // 运费总计
    private TextView tv_ship_coupon_amounts; // 运费优惠
    private Button refund_shipping_btn;
    private LinearLayout ll_wait_pay;
    private TextView tv_wait_pay; // 待支付金额
    private TextView tv_pay;
    private TextView tv_message;
    private View net_error_cl;
    private TextView tv_reload;

    /**
     * True while goods rows from index 3 onward are visible; flipped only by the expand_ll click
     * handler.
     */
    private boolean isExpand;
    /**
     * Set from the "logistics_order_id" intent extra in initView, possibly overwritten from saved
     * state. It is sent as the detail request parameter and used as the order id for payment.
     */
    private String logistics_id;
    /**
     * The most recently created chooser popup, kept so a second one is not opened while this one
     * is not dismissed.
     */
    private PayMethodChoosePopup mPayMethodPop;
    /**
     * Payment methods cached after the first successful load; null means they have not been
     * fetched yet.
     */
    private List<PayMethodBean> mPaymentList;
    /**
     * Order id of a payment in progress. It is set on confirm, cleared once the result sync
     * finishes, and empty when no payment is pending.
     */
    private String paySn;
    /**
     * Method code of a payment in progress. It is set and cleared together with paySn, and
     * syncPayResult maps it to a payment type.
     */
    private String payCode;

    /**
     * initView must run before getDataMayFromSave: initView reads logistics_id from the intent,
     * and a restore may then replace it with the saved value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_invoice_detail);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
        initView();
        getDataMayFromSave(savedInstanceState);
    }

    /**
     * With no saved state or no saved order id, this does a fresh load. Otherwise it restores the
     * pending-payment fields and syncs only when both are non-empty. In the restore branch the
     * detail data is loaded only through the sync callbacks.
     */
    private void getDataMayFromSave(Bundle savedInstanceState) {
        if (savedInstanceState == null || TextUtils.isEmpty(savedInstanceState.getString(ORDER_SN))) {
            // Clears the static flag on a fresh start, so the onResume that follows onCreate does
            // not treat a leftover value as a payment from this screen.
            PayUtil.isPaying = false;
            getData();
        } else {
            paySn = savedInstanceState.getString(ORDER_SN);
            payCode = savedInstanceState.getString(PAY_METHOD_CODE);
            // The same saved value serves as the order id, since paySn was set to logistics_id
            // when the payment began.
            logistics_id = savedInstanceState.getString(ORDER_SN);
            if (!TextUtils.isEmpty(payCode) && !TextUtils.isEmpty(paySn))
                syncPayResult();
        }
    }

    private void initView() {
        logistics_id = getIntent().getStringExtra("logistics_order_id");
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        menuForkView = findViewById(R.id.menuForkView);
        tv_menu = findViewById(R.id.tv_menu);
        ll_right = findViewById(R.id.ll_right);
        buyer_name_tv = findViewById(R.id.buyer_name_tv);
        buyer_phone_tv = findViewById(R.id.buyer_phone_tv);
        store_name_tv = findViewById(R.id.store_name_tv);
        address_tv = findViewById(R.id.address_tv);
        delivery_date_tv = findViewById(R.id.delivery_date_tv);
        tv_prompt = findViewById(R.id.tv_prompt);
        expand_tv = findViewById(R.id.expand_tv);
        expand_iv = findViewById(R.id.expand_iv);
        expand_ll = findViewById(R.id.expand_ll);
        goods_container_ll = findViewById(R.id.goods_container_ll);
        order_amount_tv = findViewById(R.id.order_amount_tv);
        redpacket_amount_tv = findViewById(R.id.redpacket_amount_tv);
        online_pay_tv = findViewById(R.id.online_pay_tv);
        live_yingfu_tv = findViewById(R.id.live_yingfu_tv);
        live_shifu_tv = findViewById(R.id.live_shifu_tv);
        sale_refund_tv = findViewById(R.id.sale_refund_tv);
        menuBlurView = findViewById(R.id.menuBlurView);
        add_sub_amount_tv = findViewById(R.id.add_sub_amount_tv);
        online_refund_tv = findViewById(R.id.online_refund_tv);
        sale_before_sub_tv = findViewById(R.id.sale_before_sub_tv);
        tv_total_shipping_amounts = findViewById(R.id.tv_total_shipping_amounts);
        tv_ship_coupon_amounts = findViewById(R.id.tv_ship_coupon_amounts);
        refund_shipping_btn = findViewById(R.id.refund_shipping_btn);
        ll_wait_pay = findViewById(R.id.ll_wait_pay);
        tv_wait_pay = findViewById(R.id.tv_wait_pay);
        tv_pay = findViewById(R.id.tv_pay);
        tv_message = findViewById(R.id.tv_message);
        net_error_cl = findViewById(R.id.net_error_cl);
        tv_reload = findViewById(R.id.tv_reload);

        tv_menu.setVisibility(View.GONE);
        menuForkView.setVisibility(View.VISIBLE);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Retries the detail request; a successful reply hides the network-error panel again.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fork-view status 3 hides the blur menu and status 4 shows it. In every case goToNext
        // then advances the fork view, so the icon and the menu change together.
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }
                menuForkView.goToNext();
            }
        });

        // When the menu is dismissed by a tap outside it, the fork view is advanced too, so the
        // next tap on ll_right sees a matching status.
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                menuForkView.goToNext();
            }
        });


        // Collapsing hides every row from the last one down to index 3. It also hides the divider
        // of the third row, now the last visible one. For example, with 5 rows it hides rows 4 and
        // 3 and shows "展示剩余2种商品". Expanding shows rows 3 and up and brings the divider back. This
        // handler reads child index 2, and expand_ll is only made visible when there are more than
        // three goods.
        expand_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpand) {
                    int childCount = goods_container_ll.getChildCount();
                    for (int i = childCount - 1; i >= 3; i--) {
                        View view = goods_container_ll.getChildAt(i);
                        view.setVisibility(View.GONE);
                    }
                    goods_container_ll.getChildAt(2).findViewById(R.id.devider_view).setVisibility(View.GONE);
                    expand_tv.setText("展示剩余" + (childCount - 3) + "种商品");
                    isExpand = false;
                    expand_iv.setImageResource(R.mipmap.goods_more_arrow_down);
                } else {
                    int childCount = goods_container_ll.getChildCount();
                    for (int i = 3; i < childCount; i++) {
                        View view = goods_container_ll.getChildAt(i);
                        view.setVisibility(View.VISIBLE);
                    }
                    goods_container_ll.getChildAt(2).findViewById(R.id.devider_view).setVisibility(View.VISIBLE);
                    isExpand = true;
                    expand_tv.setText("收起商品");
                    expand_iv.setImageResource(R.mipmap.goods_more_arrow_up);
                }
            }
        });

        // Opens the refund screen with extra "tab" set to 1. No order id is passed along.
        refund_shipping_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RefundActivity.class);
                intent.putExtra("tab", 1);
                startActivity(intent);
            }
        });

        tv_title.setText("发货单详情");
    }

    /**
     * Keeps a pending payment across process death. Once a sync clears both fields they are saved
     * as empty strings, and the next restore then takes the fresh-load branch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ORDER_SN, paySn);
        outState.putString(PAY_METHOD_CODE, payCode);
    }

    /**
     * When offline, the method shows a toast, hides the loading dialog, shows the error panel and
     * returns without a request. Otherwise it sends a GET with logistics_id.
     */
    private void getData() {
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            UiUtil.hideLoading(mContext);
            net_error_cl.setVisibility(View.VISIBLE);
            return;
        }
        UiUtil.showLoading(mContext);
        HashMap<String, String> params = new HashMap<>();
        params.put("logistics_id", logistics_id);
        NetUtil.getNew(mContext, "app/logistics/detail", params)
                .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                        // The error panel is hidden before the code is checked, so a reply with a
                        // non-200 code also clears it and shows only a toast.
                        net_error_cl.setVisibility(View.GONE);
                        UiUtil.hideLoading(mContext);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only code 200 fills the screen. Any exception during parsing or
                            // binding, for example a missing "data" object, goes to the catch
                            // block and shows the generic network-error toast.
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // optString returns an empty string for missing keys, so a missing
                                // amount field shows as just "¥".
                                String buyer_name = data.optString("buyer_name");
                                String buyer_phone = data.optString("buyer_phone");
                                String delivery_date = data.optString("delivery_date");
                                String shopname = data.optString("shopname");
                                String address = data.optString("address");
                                String order_amount_total = data.optString("order_amount_total");
                                String shipping_amount = data.optString("shipping_amount");
                                String rpt_receipt = data.optString("rpt_receipt");
                                String online_amount = data.optString("online_amount");
                                String online_refund_amount = data.optString("online_refund_amount");
                                String pre_refund_amount = data.optString("pre_refund_amount");
                                String should = data.optString("should");
                                String change_amount = data.optString("change_amount");
                                String scene_receipt = data.optString("scene_receipt");
                                String suf_refund_amount = data.optString("suf_refund_amount");
                                int is_shipping_refund = data.optInt("is_shipping_refund");
                                JSONArray goods_list = data.optJSONArray("goods_list");
                                String member_remark = data.optString("member_remark");
                                String shipping_coupon_amount = data.optString("shipping_coupon_amount"); // 运费优惠
                                String un_pay_amount = data.optString("un_pay_amount"); // 待支付金额
                                String message = data.optString("message");

                                buyer_name_tv.setText(buyer_name);
                                buyer_phone_tv.setText(buyer_phone);
                                // Colours only the label part: the first 5 characters "门店名称：", and
                                // likewise for the address and date labels. The remark label "备注："
                                // is 3 characters.
                                setColorText(store_name_tv, "门店名称：" + shopname, 0, 5);
                                setColorText(address_tv, "收货地址：" + address, 0, 5);
                                setColorText(delivery_date_tv, "发货时间：" + delivery_date, 0, 5);

                                if (!TextUtils.isEmpty(member_remark)) {
                                    tv_prompt.setVisibility(View.VISIBLE);
                                    setColorText(tv_prompt, "备注：" + member_remark, 0, 3);
                                } else {
                                    tv_prompt.setVisibility(View.GONE);
                                }

                                // Shows the pay row only for a positive amount. A value that is
                                // not a number makes parseDouble throw, which skips all the
                                // remaining binding and goes to the catch block.
                                if (!TextUtils.isEmpty(un_pay_amount) && Double.parseDouble(un_pay_amount) > 0) {
                                    ll_wait_pay.setVisibility(View.VISIBLE);
                                    SpannableString spannableString = new SpannableString("¥" + un_pay_amount);
                                    if (spannableString.toString().contains(".")) {
                                        // The range runs from 1, just after "¥", to the point's
                                        // index in the bare amount plus 1 for the prefix. For
                                        // "12.50" it is 1 to 3, which covers the integer digits
                                        // "12" in "¥12.50".
                                        spannableString = SpannableUtil.getSizeSpan("¥" + un_pay_amount, 1, un_pay_amount.indexOf(".") + 1, 20);
                                    }
                                    tv_wait_pay.setText(spannableString);
                                    if (TextUtils.isEmpty(message)) {
                                        tv_message.setVisibility(View.GONE);
                                    } else {
                                        tv_message.setVisibility(View.VISIBLE);
                                        tv_message.setText(message);
                                    }
                                    // Set again on each load; paying always uses the current
                                    // logistics_id as the order id.
                                    tv_pay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showPayWindow(logistics_id);
                                        }
                                    });
                                } else {
                                    ll_wait_pay.setVisibility(View.GONE);
                                }

                                // 营收明细
                                redpacket_amount_tv.setText("¥" + rpt_receipt);
                                add_sub_amount_tv.setText("¥" + change_amount);
                                live_shifu_tv.setText("¥" + scene_receipt);
                                live_yingfu_tv.setText("¥" + should);
                                sale_refund_tv.setText("¥" + suf_refund_amount);
                                online_refund_tv.setText("¥" + online_refund_amount);

                                // 运费表详
                                tv_total_shipping_amounts.setText("¥" + shipping_amount);
                                tv_ship_coupon_amounts.setText("¥" + shipping_coupon_amount);

                                // A suffix starting at an ASCII "(" or, if there is none, a
                                // full-width "（" is shown in grey at 11dp up to the end. For
                                // "¥100(x)" the span covers indices 4 to 7.
                                String order_amount = "¥" + order_amount_total;
                                int indexOf = order_amount.indexOf("(");
                                if (indexOf == -1) {
                                    indexOf = order_amount.indexOf("（");
                                }
                                if (indexOf != -1) {
                                    SpannableStringBuilder ssb = new SpannableStringBuilder(order_amount);
                                    ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorFontGray4)), indexOf, order_amount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    ssb.setSpan(new AbsoluteSizeSpan(11, true), indexOf, order_amount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    order_amount_tv.setText(ssb);
                                } else {
                                    order_amount_tv.setText(order_amount);
                                }

                                // Same suffix check as the order amount, but only the size changes
                                // here, not the colour.
                                String online_amount1 = "¥" + online_amount;
                                int indexOf1 = online_amount1.indexOf("(");
                                if (indexOf1 == -1) {
                                    indexOf1 = online_amount1.indexOf("（");
                                }
                                if (indexOf1 != -1) {
                                    SpannableStringBuilder ssb = new SpannableStringBuilder(online_amount1);
                                    ssb.setSpan(new AbsoluteSizeSpan(11, true), indexOf1, online_amount1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    online_pay_tv.setText(ssb);
                                } else {
                                    online_pay_tv.setText(online_amount1);
                                }

                                String pre_refund_amount1 = "¥" + pre_refund_amount;
                                int indexOf2 = pre_refund_amount1.indexOf("(");
                                if (indexOf2 == -1) {
                                    indexOf2 = pre_refund_amount1.indexOf("（");
                                }
                                if (indexOf2 != -1) {
                                    SpannableStringBuilder ssb = new SpannableStringBuilder(pre_refund_amount1);
                                    ssb.setSpan(new AbsoluteSizeSpan(11, true), indexOf2, pre_refund_amount1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    sale_before_sub_tv.setText(ssb);
                                } else {
                                    sale_before_sub_tv.setText(pre_refund_amount1);
                                }

                                // Any nonzero value shows the shipping-refund button.
                                if (is_shipping_refund == 0) {
                                    refund_shipping_btn.setVisibility(View.GONE);
                                } else {
                                    refund_shipping_btn.setVisibility(View.VISIBLE);
                                }

                                // When goods_list is absent, the rows from the last load are left
                                // as they are. Otherwise removeAllViews keeps a reload from adding
                                // duplicate rows.
                                if (null != goods_list) {
                                    goods_container_ll.removeAllViews();
                                    int length = goods_list.length();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject item = goods_list.optJSONObject(i);
                                        String goods_detail_name = item.optString("goods_detail_name");
                                        String goods_grade = item.optString("goods_grade");
                                        String goods_image = item.optString("goods_image");
                                        String goods_specifications = item.optString("goods_specifications");
                                        String goods_num = item.optString("goods_num");
                                        int goods_out_num = item.optInt("goods_out_num");
                                        String amount_str = item.optString("amount_str");
                                        String goods_volume = item.optString("goods_volume");

                                        // Inflated with no parent; addView below attaches the row
                                        // to goods_container_ll.
                                        View view = LayoutInflater.from(mContext).inflate(R.layout.invoice_detail_goods_item, null);
                                        ClipedRoundRelativeLayout goods_image_rl = view.findViewById(R.id.goods_image_rl);
                                        ImageView goods_iv = view.findViewById(R.id.goods_iv);
                                        TextView goods_name_tv = view.findViewById(R.id.goods_name_tv);
                                        TextView goods_spec_tv = view.findViewById(R.id.goods_spec_tv);
                                        TextView invoice_money_tv = view.findViewById(R.id.invoice_money_tv);
                                        TextView goods_num_tv = view.findViewById(R.id.goods_num_tv);
                                        TextView tv_goods_volume = view.findViewById(R.id.tv_goods_volume);
                                        Button button = view.findViewById(R.id.refund_btn);
                                        View devider_view = view.findViewById(R.id.devider_view);

                                        // Each row's refund button opens the refund screen with
                                        // extra "type" set to 0, without any goods identifier.
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(mContext, RefundActivity.class);
                                                intent.putExtra("type", 0);
                                                startActivity(intent);
                                            }
                                        });
                                        // Loads the goods image, showing pic_none until it
                                        // arrives.
                                        Glide.with(mContext)
                                                .load(goods_image)
                                                .animate(R.anim.glide_fade_anim)
                                                .placeholder(R.mipmap.pic_none)
                                                .into(goods_iv);
                                        UiUtil.setTagName(goods_name_tv, goods_grade, goods_detail_name);
                                        goods_spec_tv.setText(goods_specifications);
                                        // No "¥" is prepended here, so the suffix index is found
                                        // in amount_str itself. The suffix is greyed but its size
                                        // is left unchanged.
                                        int indexOf3 = amount_str.indexOf("(");
                                        if (indexOf3 == -1) {
                                            indexOf3 = amount_str.indexOf("（");
                                        }
                                        if (indexOf3 != -1) {
                                            SpannableStringBuilder ssb = new SpannableStringBuilder(amount_str);
                                            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorFontGray4)), indexOf3, amount_str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                            invoice_money_tv.setText(ssb);

                                        } else {
                                            invoice_money_tv.setText(amount_str);
                                        }
                                        // For example, goods_num "10" with goods_out_num 2 shows
                                        // "x10(缺2件)".
                                        if (goods_out_num != 0) { // 缺货
                                            goods_num_tv.setText("x" + goods_num + "(缺" + goods_out_num + "件)");
                                        } else {
                                            goods_num_tv.setText("x" + goods_num);
                                        }

                                        tv_goods_volume.setText("包装体积：" + goods_volume);

                                        goods_container_ll.addView(view);

                                        // Rows from index 3 onward start hidden, so the list first
                                        // shows in its collapsed state.
                                        if (i >= 3) {
                                            view.setVisibility(View.GONE);
                                        }
                                        // The last row never has a divider.
                                        if (i == length - 1) {
                                            devider_view.setVisibility(View.GONE);
                                        }
                                    }

                                    // For 5 goods this shows "展示其余2种商品" and hides the third row's
                                    // divider, because that row is the last one visible while
                                    // collapsed.
                                    if (length > 3) {
                                        expand_tv.setText("展示其余" + (length - 3) + "种商品");
                                        expand_ll.setVisibility(View.VISIBLE);
                                        goods_container_ll.getChildAt(2).findViewById(R.id.devider_view).setVisibility(View.GONE);
                                    } else {
                                        expand_ll.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                UiUtil.showToast(mContext, jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                        }
                    }

                    // A failed request shows the error panel with its reload button, hides the
                    // loading dialog and shows a toast.
                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        net_error_cl.setVisibility(View.VISIBLE);
                        UiUtil.hideLoading(mContext);
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSidInvalid() {

                    }
                });
    }

    /**
     * Does nothing unless a payment is pending. The "pay_sn" parameter comes from
     * CartUtil.getPay_sn, not from the paySn field, and payCode only decides the payment type.
     * Both outcomes clear the pending fields and reload. Clearing them stops a later resume or
     * restore from syncing the same payment again.
     */
    private void syncPayResult() {
        if (TextUtils.isEmpty(payCode) || TextUtils.isEmpty(paySn)) {
            return;
        }
        Map<String, String> allParams = new HashMap<>();
        String pay_sn1 = CartUtil.getPay_sn(mContext);
        allParams.put("pay_sn", pay_sn1);
        int payType = PayUtil.choosePayType(payCode);
        SyncPayResultUtil.syncPayResultNew(mContext, allParams, payType, new SyncPayResultUtil.OnSyncPayResultListener() {
            @Override
            public void onSuccess() {
                payCode = "";
                paySn = "";
                getData();
            }

            @Override
            public void onFailed(int code, String msg) {
                payCode = "";
                paySn = "";
                getData();
            }
        });
    }

    /**
     * Fetches the payment methods only on first use, showing a loading dialog meanwhile. Later
     * calls reuse mPaymentList and open the chooser at once.
     */
    private void showPayWindow(final String order_id) {
        if (mPaymentList == null) {
            UiUtil.showLoading(mContext);
            PayGoodsWindowUtil.loadPayInvoiceMethod(mContext, new PayGoodsWindowUtil.OnPayMethodListener() {
                @Override
                public void onGotPayMethodList(List<PayMethodBean> list) {
                    UiUtil.hideLoading(mContext);
                    mPaymentList = list;
                    popPayWindow(order_id);
                }
            });
        } else {
            popPayWindow(order_id);
        }
    }

    /**
     * Builds a new chooser from the cached method list each time it is opened.
     */
    private void popPayWindow(final String order_id) {
        // Skip if the pay method popup is already showing
        if (null != mPayMethodPop && mPayMethodPop.popupStatus != PopupStatus.Dismiss) {
            return;
        }

        mPayMethodPop = new PayMethodChoosePopup(mContext, mPaymentList);
        mPayMethodPop.setListener(new PayMethodChoosePopup.OnSelectListener() {
            @Override
            public void confirm(String payCode) {
                // The parameter hides the field with the same name, so the field is set through
                // the outer-class reference.
                InvoiceDetailActivity.this.payCode = payCode;
                paySn = order_id;
                // Records the pending payment before starting it. If the activity is recreated
                // during payment, onSaveInstanceState then already holds what syncPayResult needs.
                PayGoodsWindowUtil.paySaleAfterUnPay(mContext, order_id, payCode);
            }
        });
        XPopup.get(mContext).asCustom(mPayMethodPop).show();
    }

    /**
     * Colours the characters from start up to but not including end. The INCLUSIVE_INCLUSIVE flag
     * only decides whether text inserted at the span edges is coloured too.
     */
    private void setColorText(TextView tv, String text, int start, int end) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#535961")), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(ss);
    }

    /**
     * When the static paying flag is set, this syncs the result, then clears the flag so that
     * later resumes do not sync again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PayUtil.isPaying) {
            syncPayResult();
            PayUtil.isPaying = false;
        }
    }

    /**
     * Runs on the main thread. Only result 1 triggers a reload; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlePayResult(PayGoodsServerResultEvent event) {
        if (event.result == 1) {
            getData();
        }
    }

    /**
     * Cancels requests tagged with this context so their callbacks do not touch views of a
     * destroyed activity. It also removes the EventBus registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetUtil.cancelTag(mContext);
        EventBus.getDefault().unregister(this);
    }
}
