/*
 * Bottom sheet that lists presell rules. It sets the title from the bean, inflates one
 * item_presell_rule row for each entry in bean.popup and appends these rows to ll_content. The
 * confirm button dismisses.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsDetailInfo;
import com.solveza.cxy.view.xpopup.core.BottomPopupView;

/**
 * 自定义底部弹窗
 */
public class PresellRulePopup extends BottomPopupView {

    private GoodsDetailInfo.PresellTipBean bean;
    /**
     * The same context passed to super, kept here for the inflater.
     */
    private Context mContext;

    public PresellRulePopup(Context context, GoodsDetailInfo.PresellTipBean bean) {
        super(context);
        this.mContext = context;
        this.bean = bean;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        TextView tv_title = findViewById(R.id.tv_title);
        LinearLayout ll_content = findViewById(R.id.ll_content);
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        // A null bean leaves the title and the list as the layout defines them. bean.popup is not
        // null-checked, so it must be non-null whenever bean is.
        if (bean != null) {
            tv_title.setText(bean.popup_title);
            for (GoodsDetailInfo.PresellTipBean.PresellTipItem item : bean.popup) {
                // Inflated with this popup as the parent for layout params but with attachToRoot
                // false, so each row is added to ll_content explicitly below, in list order.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_presell_rule, this, false);
                TextView tv_name = view.findViewById(R.id.tv_name);
                TextView tv_desc = view.findViewById(R.id.tv_desc);
                tv_name.setText(item.name);
                tv_desc.setText(item.desc);
                ll_content.addView(view);
            }
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_presell_rule;
    }
}
