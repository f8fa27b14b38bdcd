/*
 * Turns raw AppBarLayout offsets into three states. Every offset is passed to onOffsetChangeNormal
 * first. onStateChanged runs only when the state differs from the last one reported.
 */
package com.solveza.cxy.module.home.listener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Offset listener of an AppBarLayout that also reports when it becomes expanded, collapsed or
 * sits in between (IDLE).
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first offset that falls in between reports no state change.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        onOffsetChangeNormal(appBarLayout, verticalOffset);
        State state;
        // Example with a total scroll range of 300: an offset of 0 is EXPANDED, -300 or lower is
        // COLLAPSED, and -120 is IDLE.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onOffsetChangeNormal(AppBarLayout appBarLayout, int verticalOffset);

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
