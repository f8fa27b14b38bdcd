package com.solveza.cxy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.solveza.cxy.server.BackendServer;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.ShareUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.Dispatcher;

/** Starts the server stand-in and points the app at it, as AppStart does. */
public abstract class AppTestBase {
    protected Application app;
    protected BackendServer server;
    private boolean framesPaused;

    @Before
    public void startServer() throws Exception {
        // ButterKnife ignores clicks until a runnable it posts after a click has run; one left
        // over from an earlier test would keep them off
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // screens of earlier tests stay subscribed to the default EventBus: start a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        app = RuntimeEnvironment.getApplication();
        server = new BackendServer().start();
        ShareUtil.save(app, "old_host", server.baseUrl());
        ShareUtil.save(app, "new_host", server.baseUrl());
        ShareUtil.save(app, "video_host", server.baseUrl());
        ShareUtil.save(app, "map_host", server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        // let this test's requests answer here, not in the next test
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Logs the member in as the app keeps a login: the server's token as the session. */
    protected String login(String account, String password) {
        String token = server.login(account, password);
        CartUtil.saveSessionId(app, token);
        return token;
    }

    /** The next request to path fails as a server error does; later ones are answered as before. */
    protected void failOnce(String path) {
        BackendServer.Handler real = server.handler(path);
        AtomicBoolean failed = new AtomicBoolean();
        server.route(path, r -> {
            if (failed.getAndSet(true)) {
                return real.handle(r);
            }
            throw new IllegalStateException("server error");
        });
    }

    /** Runs the main looper until the condition holds (server replies come on other threads). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Lets pending replies arrive and the main looper run them. */
    protected void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            step();
        }
    }

    /**
     * For screens with endless animations (MainActivity's tabs): frames run only as the clock
     * moves, else idle() would never end; waitUntil and settle then move the clock.
     */
    protected void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        framesPaused = true;
    }

    private void step() {
        if (framesPaused) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
