/*
 * A JzvdStd player that hides most stock controls, forwards progress and state changes to optional
 * listeners, and changes how buffering is handled. A buffering-start event saves the current state
 * and switches to state 3. The matching end event restores that state and sets isEnd, which the
 * next preparing-playing UI pass reads to hide the poster. Every visibility update goes through
 * setAllControlsVisiblity, which also fires the state listener.
 */
package com.solveza.cxy.video.main;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.solveza.cxy.R;

public class DouGuoPlayer extends JzvdStd {

    private ProgressListener listener;
    private StateListener stateListener;
    /**
     * Set when buffering ends, and read then cleared by changeUIToPreparingPlaying.
     */
    private boolean isEnd = false;

    public DouGuoPlayer(Context context) {
        super(context);
    }

    public DouGuoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }


    @Override
    public void changeUIToPreparingPlaying() {
        if (screen == 0 || screen == 1) {
            // Example: while playing, buffering starts and state goes from 5 to 3, and the poster
            // shows because isEnd is false. Buffering ends, isEnd becomes true and state returns
            // to 5. The next call here hides the poster and clears isEnd.
            setAllControlsVisiblity(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, isEnd ? GONE : VISIBLE, INVISIBLE, INVISIBLE);
            if (isEnd)
                isEnd = false;
            updateStartImage();
        }
    }

    @Override
    public void changeUIToPreparingChangeUrl() {
        if (screen == 0 || screen == 1) {
            setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
            updateStartImage();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        Log.d("JZVD", "onInfo what - " + what + " extra - " + extra);
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            Log.d("JZVD", "MEDIA_INFO_VIDEO_RENDERING_START");
            // Rendering start counts as playback only from states 2, 3 or 4.
            if (state == 4
                    || state == 2
                    || state == 3) {
                onStatePlaying();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            Log.d("JZVD", "MEDIA_INFO_BUFFERING_START");
            // The saved state lets BUFFERING_END return to it.
            backUpBufferState = state;
            setState(3);

        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            Log.d("JZVD", "MEDIA_INFO_BUFFERING_END");
            // -1 means no buffering is pending, so an end event without a start does nothing, and
            // resetting it prevents a second restore.
            if (backUpBufferState != -1) {
                isEnd = true;
                setState(backUpBufferState);
                backUpBufferState = -1;
            }
        }
    }

    @Override
    public void setState(int state) {
        // Codes without a case, 4 included, are ignored.
        switch (state) {
            case 0:
                onStateNormal();
                break;
            case 1:
                onStatePreparing();
                break;
            case 2:
                onStatePreparingChangeUrl();
                break;
            case 3:
                onStatePreparingPlaying();
                break;
            case 5:
                onStatePlaying();
                break;
            case 6:
                onStatePause();
                break;
            case 8:
                onStateError();
                break;
            case 7:
                onStateAutoComplete();
                break;
        }
    }

    @Override
    public void onStatePreparingPlaying() {
        super.onStatePreparingPlaying();
        // Runs the custom UI pass after the base handler, so the poster rule applies on this
        // transition.
        changeUIToPreparingPlaying();
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int starBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        // The base call runs first and is then overridden: the bars, start button, spinner and
        // retry layout are always GONE, and only the poster and bottom progress bar follow the
        // arguments.
        super.setAllControlsVisiblity(topCon, bottomCon, starBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        topContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
        posterImageView.setVisibility(thumbImg);
        bottomProgressBar.setVisibility(bottomPro);
        mRetryLayout.setVisibility(View.GONE);

        // This fires on every visibility update, possibly more than once per state.
        if (stateListener != null) {
            stateListener.onStateListener(state);
        }


    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (listener != null) {
            listener.onProgress(progress, position, duration);
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.douguo_player_layout;
    }

    public interface ProgressListener {
        void onProgress(int progress, long position, long duration);
    }

    public interface StateListener {
        void onStateListener(int state);
    }
}
