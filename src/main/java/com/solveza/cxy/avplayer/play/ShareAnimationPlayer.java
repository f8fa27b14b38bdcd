/*
 * Keeps one process-wide video player so the same video can carry on in another screen. A
 * FrameLayout holds the VideoView at index 0 with the group's cover above it, and play moves it
 * into the given container. Each state change goes through setState, which notifies the receiver
 * group first and then the player listeners. Cover events from the group are passed on to the
 * receiver listeners. destroy drops listeners and views so the next play builds them again.
 */
package com.solveza.cxy.avplayer.play;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局共享播放器：同一个视频可在详情页和全屏页之间接着播放。
 */
public class ShareAnimationPlayer {
    /**
     * State values stored in state and sent under "state"; EVENT_COMPLETE below is the -99016 that
     * CustomCover reacts to.
     */
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_STARTED = 3, STATE_PAUSED = 4, STATE_STOPPED = 5, STATE_COMPLETE = 6;
    public static final int EVENT_STATE_CHANGE = -99031, EVENT_COMPLETE = -99016, EVENT_ERROR = -99014, EVENT_STOP = -99007, EVENT_PAUSE = -99005;
    private static ShareAnimationPlayer instance;

    private VideoView videoView;
    private FrameLayout playerLayout;
    private DataSource dataSource;
    private ReceiverGroup receiverGroup;
    private int state = STATE_IDLE;
    private final List<OnPlayerEventListener> playerListeners = new ArrayList<>();
    private final List<OnReceiverEventListener> receiverListeners = new ArrayList<>();

    public static synchronized ShareAnimationPlayer get() {
        if (instance == null) {
            instance = new ShareAnimationPlayer();
        }
        return instance;
    }

    public void setReceiverGroup(ReceiverGroup group) {
        receiverGroup = group;
        // This replaces any listener the group had; each cover event goes to a copy of the list,
        // so a listener may remove itself while it is being called.
        group.setOnReceiverEventListener((code, bundle) -> {
            for (OnReceiverEventListener l : new ArrayList<>(receiverListeners)) {
                l.onReceiverEvent(code, bundle);
            }
        });
    }

    public void addOnPlayerEventListener(OnPlayerEventListener l) {
        // Duplicates are ignored, so a listener is called once per event however often it is
        // added.
        if (!playerListeners.contains(l)) playerListeners.add(l);
    }

    public void addOnReceiverEventListener(OnReceiverEventListener l) {
        if (!receiverListeners.contains(l)) receiverListeners.add(l);
    }

    public void removeReceiverEventListener(OnReceiverEventListener l) {
        receiverListeners.remove(l);
    }

    /** 在 container 中播放；同一数据源则接着播 */
    public void play(ViewGroup container, DataSource data) {
        // The views are built once, with the application context, so they can outlive the screen
        // that first plays.
        if (playerLayout == null) {
            playerLayout = new FrameLayout(container.getContext().getApplicationContext());
            videoView = new VideoView(container.getContext().getApplicationContext());
            playerLayout.addView(videoView, new FrameLayout.LayoutParams(-1, -1));
            videoView.setOnCompletionListener(mp -> setState(STATE_COMPLETE, EVENT_COMPLETE));
            videoView.setOnErrorListener((mp, what, extra) -> {
                setState(STATE_ERROR, EVENT_ERROR);
                return true;
            });
        }
        // The layout is detached from its old parent before being added, since a view can have
        // only one parent; playing into the same container leaves it where it is.
        if (playerLayout.getParent() != container) {
            if (playerLayout.getParent() != null) ((ViewGroup) playerLayout.getParent()).removeView(playerLayout);
            container.addView(playerLayout, new ViewGroup.LayoutParams(-1, -1));
        }
        // Only the VideoView at index 0 is kept and any older cover is dropped; the current
        // group's cover is then added if it has no parent.
        if (playerLayout.getChildCount() > 1) playerLayout.removeViews(1, playerLayout.getChildCount() - 1);
        if (receiverGroup != null) {
            IReceiver cover = receiverGroup.getReceiver("controller_cover");
            if (cover instanceof View && ((View) cover).getParent() == null) playerLayout.addView((View) cover);
        }
        // The source counts as the same only outside STATE_ERROR and with equal non-null
        // addresses. For example, replaying after a pause just resumes with start, while replaying
        // after an error, or after stop cleared the source, sets the URI again.
        boolean same = state != STATE_ERROR && data != null && dataSource != null && data.getData() != null && data.getData().equals(dataSource.getData());
        if (!same && data != null && data.getData() != null) {
            dataSource = data;
            videoView.setVideoURI(Uri.parse(data.getData()));
        }
        videoView.start();
        setState(STATE_STARTED, EVENT_STATE_CHANGE);
    }

    private void setState(int s, int event) {
        state = s;
        Bundle b = new Bundle();
        b.putInt("state", s);
        if (receiverGroup != null) receiverGroup.dispatchPlayerEvent(event, b);
        for (OnPlayerEventListener l : new ArrayList<>(playerListeners)) {
            l.onPlayerEvent(event, b);
        }
    }

    public void pause() {
        // Only a started player pauses; pausing twice or before play does nothing and sends no
        // event.
        if (videoView != null && state == STATE_STARTED) {
            videoView.pause();
            setState(STATE_PAUSED, EVENT_PAUSE);
        }
    }

    public void stop() {
        if (videoView != null && state != STATE_IDLE && state != STATE_STOPPED) {
            videoView.stopPlayback();
            dataSource = null;
            if (playerLayout.getParent() != null) ((ViewGroup) playerLayout.getParent()).removeView(playerLayout);
            setState(STATE_STOPPED, EVENT_STOP);
        }
    }

    public void destroy() {
        // stop runs while the listeners are still registered, so they get EVENT_STOP if something
        // was playing.
        stop();
        playerListeners.clear();
        receiverListeners.clear();
        receiverGroup = null;
        videoView = null;
        playerLayout = null;
        state = STATE_IDLE;
    }

    public int getState() {
        return state;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public boolean isInPlaybackState() {
        return state == STATE_STARTED || state == STATE_PAUSED;
    }
}
