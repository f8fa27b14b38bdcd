/*
 * While the user pulls, shows a CircleProgress ring in place of the parent's spinner. onHeaderMove
 * fills the ring from the pull percent, and onStateRefreshing swaps the ring back to the spinner.
 * onStateNormal restores the ring for the next pull.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solveza.cxy.view.widget.CircleProgress;

/**
 * XRefreshView header whose ring fills with the pull percent, then spins while refreshing.
 */
public class HeaderRefreshViewPer extends HeaderRefreshView {
    private CircleProgress cp_percent;

    public HeaderRefreshViewPer(Context context) {
        this(context, null);
    }

    public HeaderRefreshViewPer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        cp_percent = new CircleProgress(context);
        // Index 0 puts the ring ahead of the spinner and text in the row.
        addView(cp_percent, 0, new LayoutParams(size, size));
        pb_anim.setVisibility(GONE);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        // The parent constructor calls onStateNormal before cp_percent is assigned, so this null
        // check is what lets construction succeed.
        if (cp_percent != null) {
            cp_percent.setVisibility(VISIBLE);
            pb_anim.setVisibility(GONE);
        }
    }

    @Override
    public void onStateRefreshing() {
        super.onStateRefreshing();
        cp_percent.setVisibility(GONE);
        pb_anim.setVisibility(VISIBLE);
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
        // The percent is capped at 1, then scaled and truncated; e.g. 0.457 gives 45, and 1.8
        // gives 100.
        cp_percent.setProgress((int) (Math.min(1, headerMovePercent) * 100));
    }
}
