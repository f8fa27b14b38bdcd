/*
 * Shows a cart icon with a count badge that, when tapped, sends the user to login if no session is
 * stored, or else adds one unit of the bound goods_id to the cart. The badge count is read from
 * CartUtil's stored per-goods counts whenever data is set, the view attaches, or a HandleCartEvent
 * arrives. Sizes come from XML attributes in the constructor or from modifyView later, and setUi
 * applies them. A successful add saves the server's cart data through CartUtil and posts EventBus
 * events so other screens and this badge refresh. The view registers with EventBus on attach and
 * unregisters on detach.
 */
package com.solveza.cxy.module.home.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.event.HandleCartEvent;
import com.solveza.cxy.event.UpdateCartNumEvent;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCartView extends LinearLayout {

    private Context mContext;

    /*--------------------构造方法--------------------*/
    public HomeCartView(Context context) {
        super(context);
        initView(context, null);
    }

    public HomeCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Sizes in pixels, filled by initAttar from XML or by modifyView from dp and sp values, and
     * read only by setUi. Without attributes they stay 0 until modifyView is called.
     */
    private int container_height;
    private int cart_width;
    private int cart_height;
    private int cart_num_height;
    private int cart_num_start;
    private int cart_num_bottom;
    private int cart_num_size;

    // 是否显示数量
    private boolean showCount = true;

    /**
     * Attributes must be read before initUi, because initUi calls setUi, which sizes the children
     * from these fields.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.mContext = context;

        initAttar(context, attrs);

        initUi();
    }

    /*--------------------控件定义--------------------*/

    private RelativeLayout rl_container;
    private ImageView iv_cart;
    private TextView tv_cart_num;

    private void initUi() {
        // With attachToRoot set to true, inflate returns this view itself, so the click listener
        // below covers the whole widget.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_cart_view, this, true);
        rl_container = view.findViewById(R.id.rl_container);
        iv_cart = view.findViewById(R.id.iv_cart);
        tv_cart_num = view.findViewById(R.id.tv_cart_num);
        setUi();

        // 点击
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始执行购物等操作
                buy();
            }
        });
    }

    /**
     * 设置尺寸
     */
    private void setUi() {
        rl_container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, container_height));

        // The cart icon is pinned to the container's bottom edge. The badge sits to the right of
        // the icon, and a negative default leftMargin (-16dp) pulls it back over the icon.
        RelativeLayout.LayoutParams cart_params = new RelativeLayout.LayoutParams(cart_width, cart_height);
        cart_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        iv_cart.setLayoutParams(cart_params);

        RelativeLayout.LayoutParams cart_num_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, cart_num_height);
        cart_num_params.bottomMargin = cart_num_bottom;
        cart_num_params.leftMargin = cart_num_start;
        cart_num_params.addRule(RelativeLayout.RIGHT_OF, R.id.iv_cart);
        tv_cart_num.setLayoutParams(cart_num_params);
        // Pixel units are used because cart_num_size has already been converted from sp.
        tv_cart_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, cart_num_size);
    }

    /**
     * Takes dp values (the text size in sp), converts them to pixels and re-applies the layout.
     * Note that the bottom margin comes before the start margin here, unlike the field order.
     */
    public void modifyView(int container_height, int cart_width, int cart_height, int cart_num_height,
                           int cart_num_bottom, int cart_num_start, int cart_num_size) {

        this.container_height = DisplayUtil.dip2px(mContext, container_height);

        this.cart_width = DisplayUtil.dip2px(mContext, cart_width);
        this.cart_height = DisplayUtil.dip2px(mContext, cart_height);

        this.cart_num_height = DisplayUtil.dip2px(mContext, cart_num_height);
        this.cart_num_bottom = DisplayUtil.dip2px(mContext, cart_num_bottom);
        this.cart_num_start = DisplayUtil.dip2px(mContext, cart_num_start);

        this.cart_num_size = DisplayUtil.sp2px(mContext, cart_num_size);

        setUi();
    }

    public void setCartImageResource(int resId) {
        if (iv_cart == null) {
            return;
        }
        iv_cart.setImageResource(resId);
    }

    /**
     * txt_Color is a color resource id resolved through ContextCompat, not a color int; bg_id is a
     * drawable resource.
     */
    public void setCartNumberResource(int txt_Color, int bg_id) {
        if (tv_cart_num == null) {
            return;
        }
        tv_cart_num.setTextColor(ContextCompat.getColor(getContext(), txt_Color));
        tv_cart_num.setBackgroundResource(bg_id);
    }


    private void initAttar(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // 获取自定义属性
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeCartView);

            // The indices are positions in the R.styleable.HomeCartView array, so they depend on
            // the attribute order declared there. The defaults are converted from dp, or sp for
            // the text size.
            cart_width = typedArray.getDimensionPixelSize(5, DisplayUtil.dip2px(context, 25));
            cart_height = typedArray.getDimensionPixelSize(0, DisplayUtil.dip2px(context, 25));

            cart_num_height = typedArray.getDimensionPixelSize(2, DisplayUtil.dip2px(context, 12));
            container_height = typedArray.getDimensionPixelSize(6, DisplayUtil.dip2px(context, 29));

            cart_num_start = typedArray.getDimensionPixelSize(4, DisplayUtil.dip2px(context, -16));
            cart_num_bottom = typedArray.getDimensionPixelSize(1, DisplayUtil.dip2px(context, -8));

            cart_num_size = typedArray.getDimensionPixelSize(3, DisplayUtil.sp2px(context, 8));

            //注意：typedArray使用完之后需要回收
            typedArray.recycle();
        }
    }

    private int goods_id;

    /**
     * Setting the goods id refreshes the badge at once from the stored counts.
     */
    public void setData(int goods_id) {
        this.goods_id = goods_id;
        updateCurNumber();
    }

    /**
     * The badge is not refreshed here; the change shows on the next updateCurNumber (setData,
     * attach, or HandleCartEvent).
     */
    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    public void setCartNum(int num) {
        if (tv_cart_num == null) {
            return;
        }

        // With no stored session the badge is always hidden, whatever count is passed; for
        // example, 3 becomes 0.
        if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            num = 0;
        }

        if (num <= 0) {
            tv_cart_num.setVisibility(GONE);
        } else {
            tv_cart_num.setVisibility(VISIBLE);
            tv_cart_num.setText(String.valueOf(num));
        }
    }

    /*--------------------其他业务逻辑--------------------*/

    // 发送请求
    private void buy() {
        //判断登录状态
        if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            //跳转到登录页
            Intent mIntent = new Intent(mContext, LoginActivity.class);
            // No session means not logged in, so the login screen opens and no request is sent.
            mContext.startActivity(mIntent);
        } else {
            UiUtil.showLoading(mContext);
            // Each tap adds exactly one unit of the current goods_id.
            Map<String, String> params = new HashMap<>();
            params.put("goods_id", goods_id + "");
            params.put("goods_num", "1");
            params.put("if_num", "0");

            NetUtil.post(mContext, "app/new-cart/cart_add", params).execute(new NetStringCallback(mContext) {
                @Override
                public void onSuccess(String s, Call call, Response response, boolean b) {
                    UiUtil.hideLoading(mContext);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Only code 200 counts as success. Any other code shows the server's
                        // message instead.
                        if (jsonObject.optInt("code") == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");

                            int cart_count = data.optInt("cart_count");
                            // getString throws if sum or price_notice is missing. Because this
                            // happens before any CartUtil save, nothing is stored in that case and
                            // the exception is only printed.
                            String sum = data.getString("sum");
                            String price_notice = data.getString("price_notice");

                            //保存数量
                            CartUtil.saveCartNum(mContext, cart_count);
                            //保存总金额
                            CartUtil.saveCartSum(mContext, sum);
                            //保存商品列表
                            CartUtil.saveCartGoodsList(mContext, data);
                            //保存计数
                            CartUtil.addCartGoodsNum(mContext, goods_id + "");

                            //购物车数据有变
                            CartUtil.saveCartRefresh(mContext, true);

                            //同时刷新首页购物车数量
                            EventBus.getDefault().post(new UpdateCartNumEvent());

                            //刷新页面显示按钮
                            EventBus.getDefault().post(new HandleCartEvent());

                            // HandleCartEvent has already been posted, and this view also
                            // subscribes to it, so its own badge re-reads the count that
                            // addCartGoodsNum just increased.
                            if (!TextUtils.isEmpty(price_notice)) {
                                UiUtil.showToast(mContext, price_notice);
                            }

                            // The listener is optional and is called only after a successful add
                            // has been fully processed.
                            if (listener != null) {
                                listener.onAddFinish();
                            }

                        } else {
                            UiUtil.showToast(mContext, jsonObject.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorWithSafe(Call call, Response response, Exception e) {
                    // The loading indicator is hidden on failure too, so it never stays on after a
                    // network error.
                    UiUtil.hideLoading(mContext);
                    UiUtil.showToast(mContext, mContext.getResources().getString(R.string.net_error));
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This pairs with the register call in onAttachedToWindow, so the view receives cart
        // events only while it is attached.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // Re-reading on attach picks up cart changes made while the view was detached and not
        // listening.
        updateCurNumber();
    }

    /**
     * This returns early until initUi has run, so it is a no-op if called before the children
     * exist.
     */
    private void updateCurNumber() {
        if (tv_cart_num == null) {
            return;
        }

        // 不显示数量
        if (!showCount) {
            setCartNum(0);
            return;
        }

        //刷新购物车数量
        //判断计数
        String numbers = CartUtil.getCartGoodsNumber(mContext);
        // The stored value is a JSON object keyed by goods id as a string; for example, {"42":3}
        // with goods_id 42 shows 3, and a missing key or empty value shows nothing.
        if (!TextUtils.isEmpty(numbers)) {
            try {
                JSONObject jsonObject = new JSONObject(numbers);
                if (jsonObject.has(goods_id + "")) {
                    setCartNum(jsonObject.optInt(goods_id + ""));
                } else {
                    setCartNum(0);
                }
            } catch (JSONException e) {
                // Malformed stored JSON leaves the badge as it was.
                e.printStackTrace();
            }
        } else {
            setCartNum(0);
        }
    }

    // 监听购物车数据改变
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleCartEvent(HandleCartEvent event) {
        // Cart changes posted anywhere, including by this view's own buy(), refresh the badge on
        // the main thread.
        updateCurNumber();
    }

    /**
     * 添加完成
     */
    public interface AddFinishListener {
        void onAddFinish();
    }

    /**
     * This may be null; buy() checks before calling it.
     */
    private AddFinishListener listener;

    public void setListener(AddFinishListener listener) {
        this.listener = listener;
    }
}
