/*
 * Shows a centred dialog where the user picks one of two delivery methods; tv_content explains
 * what happens to pickup-only goods under the left choice. The constructor's type sets both the
 * left button's label and the value it reports. The right button always reports "is_dlyp". Both
 * buttons report through ChooseMethodListener and then dismiss.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

public class ChangeDeliveryPop extends CenterPopupView {
    private ImageView iv_close;
    private TextView tv_content;
    private TextView tv_left;
    private TextView tv_right;
    private ChooseMethodListener listener;
    /**
     * The left button passes this value back unchanged; only "is_community" and "is_talls" get
     * their own labels.
     */
    private String leftButtonType;

    public interface ChooseMethodListener {
        void onSelect(String type);
    }

    public ChangeDeliveryPop(Context context, String type) {
        super(context);
        leftButtonType = type;
    }

    /**
     * Must be set for either button to work. Without a listener a tap neither reports nor
     * dismisses, and only the close icon responds.
     */
    public void setSelectListener(ChooseMethodListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_change_delivery;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        iv_close = findViewById(R.id.iv_close);
        tv_content = findViewById(R.id.tv_content);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        initView();
        setListener();
    }

    private void setListener() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(leftButtonType);
                    dismiss();
                }
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect("is_dlyp");
                    dismiss();
                }
            }
        });

    }

    private void initView() {
        String type;
        // Calling equals on the literal keeps a null type from throwing, and null or any unknown
        // value falls to the third label.
        if ("is_community".equals(leftButtonType)) {
            type = "站点自提";
        } else if ("is_talls".equals(leftButtonType)) {
            type = "档口自提";
        } else {
            type = "物流配送";
        }
        // The chosen label fills the %s in the message and also becomes the left button's text.
        tv_content.setText(String.format("订单中包含仅限自提商品，选择%s下单会将此类商品退回购物车", type));
        tv_left.setText(type);
    }
}
