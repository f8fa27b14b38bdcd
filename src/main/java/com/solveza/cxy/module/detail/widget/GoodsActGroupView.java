/*
 * Shows one activity name row that opens the activity's link when any part of it is tapped. The
 * click listener is set at construction and reads the item stored by setData. A tap before
 * setData, or on an item with an empty activity_url, does nothing.
 */
package com.solveza.cxy.module.detail.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsInfoBean;
import com.solveza.cxy.util.netutil.NetUtil;

public class GoodsActGroupView extends LinearLayout {

    private TextView tv_act_name;
    private GoodsInfoBean.ActivityDescItem promoteAct;

    public GoodsActGroupView(Context context) {
        super(context);
        initView();
    }

    public GoodsActGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GoodsActGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.act_group_view, this, true);
        tv_act_name = view.findViewById(R.id.tv_act_name);
        // The listener reads promoteAct when the tap happens, so it always follows the latest
        // setData call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promoteAct != null && !TextUtils.isEmpty(promoteAct.activity_url)) {
                    Intent intent = NetUtil.getIntentWithUrl(getContext(), promoteAct.activity_url);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * promoteAct must be non-null, since its name is read without a check.
     */
    public void setData(GoodsInfoBean.ActivityDescItem promoteAct) {
        this.promoteAct = promoteAct;
        tv_act_name.setText(promoteAct.activity_name);
    }
}
