/*
 * Pull-to-refresh header for XRefreshView: a centred horizontal row holding a spinner and a grey
 * status text. The IHeaderCallBack state methods only swap the text, so the spinner runs in every
 * state. onHeaderMove ignores the drag. Fields are protected so subclasses can hide or replace the
 * spinner.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * XRefreshView header: a spinner with the pull state text.
 */
public class HeaderRefreshView extends LinearLayout implements IHeaderCallBack {
    protected ProgressBar pb_anim;
    protected TextView tv_state;

    public HeaderRefreshView(Context context) {
        this(context, null);
    }

    public HeaderRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // One unit of 20dp sets the spinner size, the minimum height (three units) and the text's
        // left padding (half a unit).
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMinimumHeight(size * 3);
        pb_anim = new ProgressBar(context);
        addView(pb_anim, new LayoutParams(size, size));
        tv_state = new TextView(context);
        tv_state.setPadding(size / 2, 0, 0, 0);
        tv_state.setTextColor(0xFF999999);
        addView(tv_state);
        // Shows the normal-state text from the start. A subclass override of onStateNormal runs
        // here before the subclass constructor body, so the subclass's own fields are still null.
        onStateNormal();
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void onStateNormal() {
        tv_state.setText("下拉刷新");
    }

    @Override
    public void onStateReady() {
        tv_state.setText("释放立即刷新");
    }

    @Override
    public void onStateRefreshing() {
        tv_state.setText("正在刷新...");
    }

    @Override
    public void onStateFinish(boolean success) {
        // The text depends on whether the refresh succeeded.
        tv_state.setText(success ? "刷新完成" : "刷新失败");
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
    }
}
