/*
 * Centered dialog that shows a title and a list of rule lines joined into one text block, closed
 * by a confirm button. The side margins of the content container depend on whether the title
 * equals COUPON_RULE, so the same layout serves that rule text and other titled lists.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solveza.cxy.R;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

import java.util.List;

public class ShipCouponRulePopup extends CenterPopupView {
    private List<String> mList;
    private String title;
    public static final String COUPON_RULE = "使用规则";

    public ShipCouponRulePopup(@NonNull Context context, List<String> list, String title) {
        super(context);
        this.mList = list;
        this.title = title;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        LinearLayout ll_content = findViewById(R.id.ll_content);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The constant sits on the left of equals, so a null title simply takes the else branch
        // with 12 dp side margins instead of 40 dp.
        if (COUPON_RULE.equals(title)) {
            layoutParams.rightMargin = DisplayUtil.dip2px(getContext(), 40);
            layoutParams.leftMargin = DisplayUtil.dip2px(getContext(), 40);
        } else {
            layoutParams.rightMargin = DisplayUtil.dip2px(getContext(), 12);
            layoutParams.leftMargin = DisplayUtil.dip2px(getContext(), 12);
        }
        // The top margin is 20 dp in both cases, and these params replace whatever the layout file
        // set on ll_content.
        layoutParams.topMargin = DisplayUtil.dip2px(getContext(), 20);
        ll_content.setLayoutParams(layoutParams);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        // Lines are joined with a newline between them but none after the last, so ["a", "b"]
        // gives "a\nb" and an empty list leaves the text empty.
        String content = "";
        for (int i = 0; i < mList.size(); i++) {
            content += mList.get(i);
            if (i != mList.size() - 1) {
                content += "\n";
            }
        }
        tv_content.setText(content);
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dispatch_rule;
    }
}
