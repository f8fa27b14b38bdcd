/*
 * Plays a jzvd player's current URL through an ExoPlayer instance and reports the player's events
 * back to jzvd. Playback starts when the texture view's surface first becomes available: that
 * surface is kept in the shared SAVED_SURFACE field, and prepare builds the player on the main
 * thread, gives it the surface, starts it and registers this object as its listener. jzvd hears
 * readiness once per prepare, end of playback as completion, and any playback error as a generic
 * error. The control methods do nothing while no player exists, and release hands the old player
 * to the main-thread handler to be released.
 */
package com.solveza.cxy.video.main;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

/**
 * jzvd 的 ExoPlayer 内核，回调都在主线程
 */
public class JZMediaExo extends JZMediaInterface implements Player.Listener {

    private SimpleExoPlayer simpleExoPlayer;
    /**
     * Makes jzvd hear onPrepared once per player, even though STATE_READY recurs after buffering
     * or seeking.
     */
    private boolean prepared;

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // release later posts through this handler. Building and driving the player on the main
        // looper keeps every player call on one thread.
        handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            try {
                simpleExoPlayer = new SimpleExoPlayer.Builder(jzvd.getContext()).build();
                simpleExoPlayer.addListener(JZMediaExo.this);
                // Looping sources repeat the single item inside the player itself.
                simpleExoPlayer.setRepeatMode(jzvd.jzDataSource.looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
                // String.valueOf turns the current URL object into text before it is parsed.
                simpleExoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(String.valueOf(jzvd.jzDataSource.getCurrentUrl()))));
                // Attaches the saved texture as output; without one, frames have nowhere to go
                // until setSurface is called.
                if (SAVED_SURFACE != null) {
                    simpleExoPlayer.setVideoSurface(new Surface(SAVED_SURFACE));
                }
                // Play-when-ready is set before prepare, so playback begins as soon as enough is
                // buffered.
                simpleExoPlayer.setPlayWhenReady(true);
                simpleExoPlayer.prepare();
            } catch (Throwable e) {
                // 内核起不来（如无解码环境）时按播放出错报给 jzvd
                jzvd.onError(1000, 0);
            }
        });
    }

    @Override
    public void start() {
        if (simpleExoPlayer != null) simpleExoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        if (simpleExoPlayer != null) simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        // Reports the intent to play, not actual rendering, so it is true while buffering after
        // start.
        return simpleExoPlayer != null && simpleExoPlayer.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        // Skips seeks to the position already current; otherwise it seeks and records the target
        // in jzvd's seekToInAdvance.
        if (simpleExoPlayer != null && time != simpleExoPlayer.getCurrentPosition()) {
            simpleExoPlayer.seekTo(time);
            jzvd.seekToInAdvance = time;
        }
    }

    @Override
    public void release() {
        // Fields are cleared at once, so calls made right after see no player. The player itself
        // is released later on the handler's thread, where it was built. Clearing SAVED_SURFACE
        // makes the next available texture start a fresh prepare.
        final SimpleExoPlayer player = simpleExoPlayer;
        simpleExoPlayer = null;
        prepared = false;
        SAVED_SURFACE = null;
        if (handler != null) {
            handler.post(() -> {
                if (player != null) player.release();
                // Also releases a player that a pending prepare built after this call cleared the
                // field. Both runnables go to the same looper in order, so prepare's runs first.
                if (simpleExoPlayer != null) {
                    simpleExoPlayer.release();
                    simpleExoPlayer = null;
                }
            });
        }
    }

    @Override
    public long getCurrentPosition() {
        return simpleExoPlayer == null ? 0 : simpleExoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // ExoPlayer reports an unknown duration as a negative value, so it is clamped to 0.
        return simpleExoPlayer == null ? 0 : Math.max(0, simpleExoPlayer.getDuration());
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // The two channels are averaged, for example 1.0 and 0.0 give 0.5.
        if (simpleExoPlayer != null) simpleExoPlayer.setVolume((leftVolume + rightVolume) / 2);
    }

    @Override
    public void setSpeed(float speed) {
        if (simpleExoPlayer != null) simpleExoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void setSurface(Surface surface) {
        if (simpleExoPlayer != null) simpleExoPlayer.setVideoSurface(surface);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY) {
            if (!prepared) {
                prepared = true;
                jzvd.onPrepared();
            }
            // The buffer percentage is refreshed on every READY, including those after rebuffering
            // or seeking.
            if (simpleExoPlayer != null) jzvd.setBufferProgress(simpleExoPlayer.getBufferedPercentage());
        } else if (state == Player.STATE_ENDED) {
            // With repeat-one set, the player does not reach STATE_ENDED, so looping videos never
            // report completion.
            jzvd.onCompletion();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        jzvd.onError(1000, 1000);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        jzvd.onVideoSizeChanged(videoSize.width, videoSize.height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first available texture is kept and starts preparation. Any later texture view is
        // switched to the saved texture, so the running player keeps drawing into it.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false keeps the SurfaceTexture alive after its view lets go of it, so
        // onSurfaceTextureAvailable can put it back into a new TextureView.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
