package com.solveza.cxy.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.cxy.R;

/**
 * Views of a category tab (picture, name and selected background).
 */
public class TabItemViewHolder {
    public TextView tv_tab_name;
    public ImageView iv;
    public View iv_bg;

    public TabItemViewHolder(View view) {
        tv_tab_name = view.findViewById(R.id.tv_tab_name);
        iv = view.findViewById(R.id.iv);
        iv_bg = view.findViewById(R.id.iv_bg);
    }
}
