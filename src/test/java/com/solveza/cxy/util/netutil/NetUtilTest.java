/*
 * checks NetUtil's request builders end to end against a local backend that records each request.
 * setUp points the three host settings at that server. Recorder captures which callback fired, and
 * await polls it while idling the main looper. The tests cover which setting each builder reads,
 * the parameters and session token added to a request, file upload, refusals and an expired
 * session, transport errors, and cancellation by tag.
 */
package com.solveza.cxy.util.netutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.solveza.cxy.server.BackendServer;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.ShareUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private BackendServer server;

    /** Records what reached the callback. */
    static class Recorder extends NetStringCallback {
        String body;
        Exception error;
        boolean sidInvalid;
        /**
         * done is set by the success and error callbacks but not by onSidInvalid, so await ends
         * only once one of the first two has run.
         */
        boolean done;

        Recorder(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(String s, Call call, Response response, boolean isCached) {
            body = s;
            done = true;
        }

        @Override
        public void onErrorWithSafe(Call call, Response response, Exception e) {
            error = e;
            done = true;
        }

        @Override
        public void onSidInvalid() {
            sidInvalid = true;
        }
    }

    /**
     * polls for up to ten seconds of wall time, idling the main looper every 10 ms so callbacks
     * posted there can run, and fails with "no callback" on timeout.
     */
    static void await(Recorder r) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!r.done && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback", r.done);
    }

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        // all three host settings point at the same server, so any builder's request lands there
        // unless a test changes a setting.
        ShareUtil.save(mContext, "old_host", server.baseUrl());
        ShareUtil.save(mContext, "new_host", server.baseUrl());
        ShareUtil.save(mContext, "video_host", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hostSettingOverridesDefault() throws Exception {
        Recorder r = new Recorder(mContext);
        NetUtil.getNew(mContext, "app/public/config").tag(mContext).execute(r);
        await(r);
        assertEquals(200, new JSONObject(r.body).optInt("code"));
        assertEquals("https://m.shop.example/common_problem.html",
                new JSONObject(r.body).getJSONObject("data").optString("common_problem"));
        // the server records the path without a leading slash, exactly as passed to getNew.
        assertEquals("app/public/config", server.requests.get(0).path);

        // an empty setting falls back to the built-in hosts
        ShareUtil.save(mContext, "old_host", "");
        ShareUtil.save(mContext, "video_host", "");
        // get reads "old_host" and getV reads "video_host", and when those are empty they fall
        // back to NetUtil.HOST and NetUtil.HOST_VIDEO.
        assertEquals(NetUtil.HOST + "app/popups/popups", NetUtil.get(mContext, "app/popups/popups").getUrl());
        assertEquals(NetUtil.HOST_VIDEO + "video/list", NetUtil.getV(mContext, "video/list").getUrl());
        // postNew still uses the server because "new_host" was left set.
        assertEquals(server.baseUrl() + "app/buy/buy", NetUtil.postNew(mContext, "app/buy/buy").getUrl());
    }

    @Test
    public void paramsAndTokenReachServer() throws Exception {
        // the server issues a token for the test account, and saving it as the session lets
        // NetUtil attach it.
        String token = server.login("guoke", "abc123");
        CartUtil.saveSessionId(mContext, token);
        Map<String, String> params = new HashMap<>();
        params.put("show_redpacket", "1");
        Recorder r = new Recorder(mContext);
        NetUtil.post(mContext, "app/popups/popups", params).tag(mContext).execute(r);
        await(r);

        BackendServer.Req req = server.requests.get(0);
        assertEquals("POST", req.method);
        assertEquals("1", req.param("show_redpacket"));
        // besides the caller's parameter, the request carries the session as "sid" and "client"
        // set to "android".
        assertEquals(token, req.param("sid"));
        assertEquals("android", req.param("client"));
        // the server resolved the token to member 1.
        assertEquals(1, req.member.get("member_id").getAsInt());
        // the server knew the member, so the red packet popup is on
        JSONObject data = new JSONObject(r.body).getJSONObject("data");
        assertEquals(1, data.optInt("popups_status"));
        assertEquals(10, data.getJSONObject("list").optInt("rpacket_price"));
        assertFalse(r.sidInvalid);

        // an uploaded image reaches the server with the token
        java.io.File file = java.io.File.createTempFile("photo", ".jpg");
        // these bytes are compared below with what the server stored, so the upload has to pass
        // them through unchanged.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 13, 10, 45, 45, 0, 7};
        java.nio.file.Files.write(file.toPath(), bytes);
        Recorder up = new Recorder(mContext);
        NetUtil.uploadFile(mContext, file, up);
        await(up);
        String url = new JSONObject(up.body).getJSONObject("data").optString("image_url");
        // the returned image address lies under the server's uploads path and starts with "1_".
        assertTrue(url.startsWith(server.baseUrl() + "uploads/1_"));
        // reads the first stored upload, the only one this test makes.
        assertTrue(java.util.Arrays.equals(bytes, server.uploads.values().iterator().next()));
    }

    @Test
    public void refusalsReachOnSuccessAndExpiryClearsLogin() throws Exception {
        // the route answers needLogin when the token maps to no member and a 400 failure
        // otherwise, so one path covers both outcomes.
        server.route("app/member/member_more_info", req -> req.member == null
                ? BackendServer.needLogin() : BackendServer.fail(400, "资料不全"));
        String token = server.login("guoke", "abc123");
        CartUtil.saveSessionId(mContext, token);

        Recorder refused = new Recorder(mContext);
        NetUtil.get(mContext, "app/member/member_more_info").execute(refused);
        await(refused);
        // a refusal with a JSON body still reaches onSuccess, leaving the code and message for the
        // caller to read.
        assertEquals(400, new JSONObject(refused.body).optInt("code"));
        assertEquals("资料不全", new JSONObject(refused.body).optString("message"));
        assertFalse(refused.sidInvalid);
        // a plain refusal keeps the saved session.
        assertEquals(token, CartUtil.getSessionId(mContext));

        // once the token is revoked the route sees no member and returns needLogin.
        server.revokeToken(token);
        Recorder expired = new Recorder(mContext);
        NetUtil.get(mContext, "app/member/member_more_info").execute(expired);
        await(expired);
        // that answer calls onSidInvalid, still reaches onSuccess with code 403, and clears the
        // saved session to an empty string.
        assertTrue(expired.sidInvalid);
        assertEquals(403, new JSONObject(expired.body).optInt("code"));
        assertEquals("", CartUtil.getSessionId(mContext));
    }

    @Test
    public void droppedConnectionAndUnknownPathTakeErrorPath() throws Exception {
        // port 0 takes a free port on the loopback address, and the thread accepts each connection
        // and closes it at once, so the client connects and is then dropped.
        final ServerSocket dropper = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = dropper.accept();
                    s.close();
                }
            } catch (Exception ignored) {
            }
        });
        t.start();
        try {
            ShareUtil.save(mContext, "old_host", "http://127.0.0.1:" + dropper.getLocalPort());
            Recorder r = new Recorder(mContext);
            NetUtil.get(mContext, "app/public/config").execute(r);
            await(r);
            assertNull(r.body);
            // the drop reaches onErrorWithSafe as an IOException with no body.
            assertTrue(r.error instanceof java.io.IOException);
        } finally {
            // closing the socket makes accept throw, which ends the loop and the thread through
            // the ignored catch.
            dropper.close();
        }

        Recorder missing = new Recorder(mContext);
        // a path the server has no route for also ends on the error callback.
        NetUtil.getNew(mContext, "app/no/such").execute(missing);
        await(missing);
        assertNull(missing.body);
        assertTrue(missing.error != null);
    }

    @Test
    public void cancelledRequestGetsNoCallback() throws Exception {
        Object tag = new Object();
        Recorder cancelled = new Recorder(mContext);
        NetUtil.get(mContext, "app/theme/theme-list").tag(tag).execute(cancelled);
        // the request is cancelled right after execute, before it can answer.
        NetUtil.cancelTag(tag);
        Recorder other = new Recorder(mContext);
        // a second request on the same path with another tag shows the server answering while the
        // first stays cancelled.
        NetUtil.get(mContext, "app/theme/theme-list").tag(mContext).execute(other);
        await(other);
        assertEquals(5, new JSONObject(other.body).getJSONArray("data").length());
        // sleeping and idling once more gives a late callback from the cancelled call a chance to
        // arrive before checking that none did.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.done);
    }
}
