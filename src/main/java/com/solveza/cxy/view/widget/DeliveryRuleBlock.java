/*
 * Shows a delivery method title and a delivery time inside a container whose size and initial
 * title come from XML. Constructors run initAttar first, because initView's initDataUi needs the
 * width, height and type it stores. initView inflates the layout, applies those values to the
 * container, and adds it as the only child. setTitle and setDeliveryTime change the texts
 * afterwards, and setTitle replaces the title chosen from the type.
 */
package com.solveza.cxy.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveza.cxy.R;

/**
 * description:当前配送方式view
 */

public class DeliveryRuleBlock extends RelativeLayout {
    private     int mWidth;
    private     int mHeight;
    /**
     * Height in dp, converted to pixels when no height attribute is given.
     */
    private     int default_height = 30;
    private RelativeLayout rl_delivery;
    private TextView       tv_title, tv_delivery_time;
    /**
     * 物流配送
     */
    public static final int DELIVERY_SEND       = 0;
    /**
     * 中心仓自提
     */
    public static final int DELIVERY_PICK       = 1;
    /**
     * 站点自提
     */
    public static final int DELIVERY_POINT_PICK = 2;
    /**
     * 预售
     */
    public static final int DELIVERY_PRE        = 3;
    /**
     * One of the DELIVERY_ constants; 0 (DELIVERY_SEND) when not set.
     */
    private             int deliveryType        = 0;

    public DeliveryRuleBlock(Context context) {
        // This constructor passes no attributes, so the default size applies and the type stays
        // DELIVERY_SEND.
        super(context);
        initAttar(context, null);
        initView(context);
    }

    public DeliveryRuleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttar(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_delivery_rule_block, null);
        rl_delivery = (RelativeLayout) view.findViewById(R.id.rl_delivery);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_delivery_time = (TextView) view.findViewById(R.id.tv_delivery_time);
        initDataUi();
        addView(view);
    }

    private void initAttar(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DeliveryRuleBlock);
            // MATCH_PARENT is -1, which LayoutParams reads as match parent, so an unset width
            // fills the parent while an unset height becomes 30dp in pixels.
            mWidth = array.getDimensionPixelSize(2, RelativeLayout.LayoutParams.MATCH_PARENT);
            mHeight = array.getDimensionPixelSize(0, dip2px(context, default_height));
            deliveryType = array.getInteger(1, 0);
            array.recycle();
        } else {
            mWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
            mHeight = dip2px(context, default_height);
        }

    }

    private void initDataUi() {
        // The container gets the stored size and is centered vertically within its parent.
        RelativeLayout.LayoutParams rl_delivery_params = new RelativeLayout.LayoutParams(mWidth, mHeight);
        rl_delivery_params.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_delivery.setLayoutParams(rl_delivery_params);

        // A type outside 0 to 3 sets no title, so the text from the layout stays.
        if (deliveryType == DELIVERY_SEND) {
            setTitle("物流配送");
        } else if (deliveryType == DELIVERY_PICK) {
            setTitle("中心仓自提");
        } else if (deliveryType == DELIVERY_POINT_PICK) {
            setTitle("站点自提");
        } else if (deliveryType == DELIVERY_PRE) {
            setTitle("预售");
        }
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setDeliveryTime(String deliveryTime) {
        tv_delivery_time.setText(deliveryTime);
    }


    private int sp2px(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue * fontScale + 0.5f);
    }

    private int dip2px(Context context, float dpValue) {
        // Rounds to nearest: 30dp at density 2.0 gives 60.5, stored as 60.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
