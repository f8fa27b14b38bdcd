package com.solveza.cxy.module.home.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solveza.cxy.R;

/**
 * Views of a home goods-list tab: name and short description.
 */
public class HomeTabView {
    public TextView tv_name;
    public TextView tv_describe;

    public HomeTabView(Context context, View view) {
        tv_name = view.findViewById(R.id.tv_name);
        tv_describe = view.findViewById(R.id.tv_describe);
    }
}
