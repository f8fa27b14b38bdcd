/*
 * checks refreshTimeStamp against a local backend whose clock can be skewed and whose stored
 * version can be changed. setUp points "old_host" at that server, so the refresh reaches it. The
 * result lands in the static NetUtil.TIME_STAMP and in saved preferences, and later checks read
 * both.
 */
package com.solveza.cxy.util.netutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.solveza.cxy.server.BackendServer;
import com.solveza.cxy.util.ShareUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ComNetUtilTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        ShareUtil.save(mContext, "old_host", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * waits up to ten seconds of wall time, idling the main looper every 10 ms so a listener
     * queued there can run, and then requires exactly one new call.
     */
    private void refresh(AtomicInteger calls) throws InterruptedException {
        int before = calls.get();
        ComNetUtil.refreshTimeStamp(mContext, calls::incrementAndGet);
        long end = System.currentTimeMillis() + 10000;
        while (calls.get() == before && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, calls.get());
    }

    @Test
    public void refreshStoresOffsetAndUpdateFlag() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        server.clockSkew = 3600;
        // a server version one above the installed version code should set need_update to "1".
        server.store.getAsJsonObject("version").addProperty("version", NetUtil.getAppVersionCode(mContext) + 1);
        refresh(calls);
        // the offset matches the skew within one, and the same value is saved as "diff_time".
        assertTrue(Math.abs(NetUtil.TIME_STAMP - 3600) <= 1);
        assertEquals(NetUtil.TIME_STAMP, ShareUtil.get(mContext, "diff_time"));
        assertEquals("1", ShareUtil.get(mContext, "need_update"));

        // the same version as installed is no update
        server.clockSkew = -120;
        server.store.getAsJsonObject("version").addProperty("version", NetUtil.getAppVersionCode(mContext));
        refresh(calls);
        // a skew of -120 gives a negative offset, so the sign of the difference is kept.
        assertTrue(Math.abs(NetUtil.TIME_STAMP + 120) <= 1);
        assertEquals("0", ShareUtil.get(mContext, "need_update"));
    }
}
