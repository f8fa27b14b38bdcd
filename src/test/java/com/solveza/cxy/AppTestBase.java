package com.solveza.cxy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solveza.cxy.server.BackendServer;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.ShareUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Starts the server stand-in and points the app at it, as AppStart does. */
public abstract class AppTestBase {
    protected Application app;
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BackendServer().start();
        ShareUtil.save(app, "old_host", server.baseUrl());
        ShareUtil.save(app, "new_host", server.baseUrl());
        ShareUtil.save(app, "video_host", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs the member in as the app keeps a login: the server's token as the session. */
    protected String login(String account, String password) {
        String token = server.login(account, password);
        CartUtil.saveSessionId(app, token);
        return token;
    }

    /** Runs the main looper until the condition holds (server replies come on other threads). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
