/*
 * Pull-to-refresh header for SmartRefreshLayout with two modes. In normal mode, a spinner and a
 * status text follow the refresh states through onStateChanged. setTextPromptVisible switches to
 * prompt mode: it hides both and shows the text from setTextPrompt, which then stays fixed across
 * states. setAnimVisible switches back. The mode also sets the delay that onFinish returns. Views
 * are protected so subclasses can restyle them.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * SmartRefreshLayout header: a spinner with the pull state, or (setTextPromptVisible) only the
 * prompt text set with setTextPrompt.
 */
public class SmartHeaderRefreshView extends LinearLayout implements RefreshHeader {
    protected ProgressBar pb_anim;
    protected TextView tv_state;
    protected TextView tv_prompt;
    /**
     * True from setTextPromptVisible until the next setAnimVisible; false at start.
     */
    private boolean promptMode;

    public SmartHeaderRefreshView(Context context) {
        this(context, null);
    }

    public SmartHeaderRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Minimum height is 60dp; the spinner is 20dp square, and half of that is used as text
        // padding.
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        pb_anim = new ProgressBar(context);
        addView(pb_anim, new LayoutParams(size, size));
        tv_state = new TextView(context);
        tv_state.setPadding(size / 2, 0, 0, 0);
        tv_state.setTextColor(0xFF999999);
        tv_state.setText("下拉刷新");
        addView(tv_state);
        tv_prompt = new TextView(context);
        tv_prompt.setTextColor(0xFF999999);
        // The prompt stays hidden until setTextPromptVisible is called.
        tv_prompt.setVisibility(GONE);
        addView(tv_prompt);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Only sets the text, so it may be called before or after the mode switch; the text appears
     * once prompt mode is on.
     */
    public void setTextPrompt(String prompt) {
        tv_prompt.setText(prompt);
    }

    /**
     * Sets the flag and all three visibilities together so the mode and the views always match.
     */
    public void setAnimVisible() {
        promptMode = false;
        pb_anim.setVisibility(VISIBLE);
        tv_state.setVisibility(VISIBLE);
        tv_prompt.setVisibility(GONE);
    }

    /**
     * Mirror of setAnimVisible: only the prompt is visible, and state changes stop updating the
     * hidden status text.
     */
    public void setTextPromptVisible() {
        promptMode = true;
        pb_anim.setVisibility(GONE);
        tv_state.setVisibility(GONE);
        tv_prompt.setVisibility(VISIBLE);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // In prompt mode the status text is hidden, so state changes are not written to it.
        if (promptMode) {
            return;
        }
        // A normal pull walks PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
        // through the four texts; any other state keeps the last text.
        switch (newState) {
            case PullDownToRefresh:
                tv_state.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                tv_state.setText("释放立即刷新");
                break;
            case Refreshing:
                tv_state.setText("正在刷新...");
                break;
            case RefreshFinish:
                tv_state.setText("刷新完成");
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style moves the header together with the content while it is dragged.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // Only the first colour is used, as the background; an empty call changes nothing.
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /**
     * The return is a delay in milliseconds: 300 in normal mode, 0 in prompt mode, where no
     * finished text is shown.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // keeps the finished state on screen briefly
        return promptMode ? 0 : 300;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drags are not followed, which is why onHorizontalDrag is empty.
        return false;
    }
}
