/*
 * A load-more footer for SmartRefreshLayout. It inflates a text view and an icon into itself and
 * exposes setters for the text, the icon's visibility and the text style. Its RefreshFooter
 * callbacks are empty, so it never changes its own look as the user drags, releases or loads;
 * callers change it through the setters. It moves with the content (Translate style), reports a
 * finish delay of 0, and declines both no-more-data handling and horizontal drag.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.solveza.cxy.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class SmartFooterPullRefreshView extends LinearLayout implements RefreshFooter {

    private TextView tv_pull;
    private ImageView iv_icon;

    public SmartFooterPullRefreshView(Context context) {
        super(context);
        initView(context);
    }

    public SmartFooterPullRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SmartFooterPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout to this LinearLayout, and the
        // returned view is this view, so the children are looked up inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.smart_footer_pull_up_layout, this);
        tv_pull = view.findViewById(R.id.tv_pull);
        iv_icon = view.findViewById(R.id.iv_icon);
    }

    public void setText(String str) {
        tv_pull.setText(str);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setIconVisible(int visible) {
        iv_icon.setVisibility(visible);
    }

    /**
     * setTextSize(int) treats the size as scaled pixels (sp). The color is a packed ARGB int, not
     * a resource id.
     */
    public void setTextStyle(int textSize, int textColor) {
        tv_pull.setTextSize(textSize);
        tv_pull.setTextColor(textColor);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Returning 0 lets the layout finish loading with no extra delay for a completion
        // animation.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning false tells the layout that this footer does not handle the no-more-data
        // state.
        return false;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false means horizontal drags are not passed to onHorizontalDrag.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }
}
