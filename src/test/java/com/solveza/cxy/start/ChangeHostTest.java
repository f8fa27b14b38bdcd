/*
 * checks the server address screen against two live backends. The screen opens showing the base
 * class's server in its first field, then saves a second server's address. A timestamp refresh
 * must then reach only the new server and take its clock offset. The hosts pass through saved
 * preferences, so the submit has to run before the refresh, and a second visit to the screen reads
 * the same preferences back.
 */
package com.solveza.cxy.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.solveza.cxy.AppTestBase;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.ChangeVersionUrlActivity;
import com.solveza.cxy.server.BackendServer;
import com.solveza.cxy.util.ShareUtil;
import com.solveza.cxy.util.netutil.ComNetUtil;
import com.solveza.cxy.util.netutil.NetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the server address screen saves the hosts and the next request goes there. */
@RunWith(RobolectricTestRunner.class)
public class ChangeHostTest extends AppTestBase {

    @Test
    public void savedHostsTakeTheNextRequest() throws Exception {
        // a second backend, apart from the base class's server, lets the test tell which one a
        // request reached; the finally block stops it even when an assertion fails.
        BackendServer other = new BackendServer().start();
        try {
            // the second server's clock runs an hour ahead, so the 3600 offset checked later can
            // only come from it.
            other.clockSkew = 3600;
            ChangeVersionUrlActivity activity = Robolectric.buildActivity(ChangeVersionUrlActivity.class,
                    new Intent(app, ChangeVersionUrlActivity.class)).setup().get();
            EditText et_old = activity.findViewById(R.id.et_old);
            assertEquals(server.baseUrl(), et_old.getText().toString());
            // the padding spaces check that the saved value is trimmed, since the assertion below
            // expects the address without them.
            et_old.setText(" " + other.baseUrl() + " ");
            ((EditText) activity.findViewById(R.id.et_new)).setText(other.baseUrl());
            ((EditText) activity.findViewById(R.id.et_video)).setText("");
            // the emptied video field is saved as an empty string rather than being replaced at
            // save time.
            activity.findViewById(R.id.tv_submit).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(other.baseUrl(), ShareUtil.getString(app, "old_host"));
            assertEquals("", ShareUtil.getString(app, "video_host"));

            // counting the old server's requests first lets the check below prove that the refresh
            // sent nothing there.
            int before = server.requests.size();
            final boolean[] refreshed = {false};
            ComNetUtil.refreshTimeStamp(app, new ComNetUtil.OnTimeRefreshListener() {
                @Override
                public void onTimeRefresh() {
                    refreshed[0] = true;
                }
            });
            // the listener only flips a flag, so the test waits on it before reading the recorded
            // requests.
            waitUntil(() -> refreshed[0]);
            assertEquals("version/versioninfo.php", other.requests.get(0).path);
            assertEquals(before, server.requests.size());
            // the offset is allowed under 5 seconds of slack, so 3600 measured a little late still
            // passes.
            assertTrue(Math.abs(NetUtil.TIME_STAMP - 3600) < 5);

            // an empty host shows the built-in default on the next visit
            activity = Robolectric.buildActivity(ChangeVersionUrlActivity.class).setup().get();
            // the empty video setting is shown as the built-in default, while the new host keeps
            // the saved address.
            assertEquals(NetUtil.HOST_VIDEO, ((EditText) activity.findViewById(R.id.et_video)).getText().toString());
            assertEquals(other.baseUrl(), ((EditText) activity.findViewById(R.id.et_new)).getText().toString());
        } finally {
            other.stop();
        }
    }
}
