/*
 * drives the app from its launcher entry. The splash screen is opened through the package's launch
 * intent, and its consent buttons decide whether MainActivity starts. The answer is stored under
 * "is_view_privacy", and the second launch reads that flag. The first test builds MainActivity
 * from the intent the splash screen recorded and walks every tab. launch() is shared by both tests
 * and pauses frames before building the activity.
 */
package com.solveza.cxy.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.AppStart;
import com.solveza.cxy.AppTestBase;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.activity.SplashActivity;
import com.solveza.cxy.util.ShareUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the launcher asks for the privacy consent once, then MainActivity shows each tab's server data. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends AppTestBase {

    /**
     * resolves the launch intent instead of naming the activity, so the test fails if the launcher
     * entry stops pointing at SplashActivity.
     */
    private Activity launch() throws Exception {
        pauseFrames();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        settle();
        return splash;
    }

    @Test
    public void launcherThenMainWithItsTabs() throws Exception {
        // logging in first lets the mine tab show the user's name, the last expected string.
        login("guoke", "abc123");
        Activity splash = launch();
        View agree = splash.findViewById(R.id.tv_agree);
        assertTrue(agree.isShown());
        agree.performClick();
        assertEquals("1", ShareUtil.getString(app, "is_view_privacy"));
        // under Robolectric a started activity is only recorded, so the test builds MainActivity
        // from that intent to keep its extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        LinearLayout tabbar = main.findViewById(R.id.tabbar_ll);
        // home, video, classify, cart, mine: each tab shows what the server sends
        String[] expected = {"新鲜水果", "现摘红富士，脆甜多汁", "蔬菜", "红富士苹果", "guoke"};
        // one pass per tab, in the order of the tab bar's children; the index is also the expected
        // currentTab.
        for (int i = 0; i < expected.length; i++) {
            tabbar.getChildAt(i).performClick();
            final int tab = i;
            final String text = expected[i];
            // frames run as the clock advances
            waitUntil(() -> {
                // each poll moves the main looper's clock 50 ms, so a slow tab keeps advancing
                // until its text appears or the wait gives up.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return main.currentTab == tab && AppStart.texts(main.fragments.get(tab).getView()).contains(text);
            });
        }
        TextView tv_cart_num = main.findViewById(R.id.tv_tab_bar_cart_num);
        // the cart badge must be shown with some text; its exact number is not checked.
        assertTrue(tv_cart_num.isShown() && tv_cart_num.getText().length() > 0);
    }

    @Test
    public void consentIsAskedOnlyOnce() throws Exception {
        Activity splash = launch();
        // rejecting finishes the splash screen and starts nothing.
        splash.findViewById(R.id.tv_reject).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // with the consent flag already saved, the splash layout has no agree button at all
        // (findViewById returns null) and MainActivity starts at once.
        ShareUtil.save(app, "is_view_privacy", "1");
        splash = launch();
        assertNull(splash.findViewById(R.id.tv_agree));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
