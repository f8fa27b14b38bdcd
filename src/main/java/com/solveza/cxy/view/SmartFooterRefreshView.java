/*
 * Load-more footer for SmartRefreshLayout: a spinner and a status text in a centred row. The
 * layout calls onStateChanged to switch the text between the pull, release and loading prompts. It
 * calls setNoMoreData to enter or leave the no-more state, which hides the spinner and freezes the
 * text. The other RefreshFooter callbacks do nothing, and onFinish returns 0, so no finish delay
 * is requested.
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

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * SmartRefreshLayout footer: a spinner with the load state, or "没有更多了" once there is no more
 * data.
 */
public class SmartFooterRefreshView extends LinearLayout implements RefreshFooter {
    private ProgressBar pb_anim;
    private TextView tv_state;
    /**
     * While true, onStateChanged leaves the text alone so the no-more message stays shown.
     */
    private boolean noMoreData;

    public SmartFooterRefreshView(Context context) {
        this(context, null);
    }

    public SmartFooterRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Minimum height is 50dp; the spinner is 18dp square, and half of that is used as text
        // padding.
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        pb_anim = new ProgressBar(context);
        addView(pb_anim, new LayoutParams(size, size));
        tv_state = new TextView(context);
        tv_state.setPadding(size / 2, 0, 0, 0);
        tv_state.setTextColor(0xFF999999);
        tv_state.setText("上拉加载更多");
        addView(tv_state);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Clearing the flag brings back the spinner and the pull text.
        this.noMoreData = noMoreData;
        pb_anim.setVisibility(noMoreData ? GONE : VISIBLE);
        tv_state.setText(noMoreData ? "没有更多了" : "上拉加载更多");
        // The call is always reported as handled.
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (noMoreData) {
            return;
        }
        // States other than these three keep whatever text was set last.
        switch (newState) {
            case PullUpToLoad:
                tv_state.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                tv_state.setText("释放立即加载");
                break;
            case Loading:
                tv_state.setText("正在加载...");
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
        // Translate style moves the footer together with the content while it is dragged.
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

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Zero is the delay requested after loading ends.
        return 0;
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
