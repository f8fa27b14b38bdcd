/*
 * Checks the scan round trip on the home tab of a fresh main screen: the scan button starts
 * CustomScanActivity for a result, the result is handed back by hand, and a VIEW intent with the
 * scanned text follows. A second scan, cancelled, must start nothing.
 */
package com.solveza.cxy.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.Intents;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.CustomScanActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.module.home.fragment.HomeAppbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** the home scan action opens CustomScanActivity and the home tab opens the scanned text as a link. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends CatalogueTestBase {

    @Test
    public void scannedTextOpensAsLink() throws Exception {
        pauseFrames();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeAppbarFragment home = fragment(main.getSupportFragmentManager(), HomeAppbarFragment.class);
        // The scan is started for a result; Robolectric records the request instead of launching
        // it.
        home.getView().findViewById(R.id.tv_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CustomScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is built only to check that its layout holds the barcode view.
        CustomScanActivity scanner = Robolectric.buildActivity(CustomScanActivity.class, scan.intent).setup().get();
        assertNotNull(scanner.findViewById(R.id.dbv_custom));

        // the camera is a device: the result comes back as the scanner returns it
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "https://m.shop.example/act/fruit"));
        // The scanned text comes back as the data of an ACTION_VIEW intent, unchanged.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://m.shop.example/act/fruit", opened.getDataString());

        // a cancelled scan opens nothing
        home.getView().findViewById(R.id.tv_scan).performClick();
        Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
        // Clearing the recorded starts keeps anything recorded earlier from satisfying the null
        // check below.
        shadowOf(main).clearNextStartedActivities();
        // A cancelled result with no data must lead to no started activity.
        shadowOf(main).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
