/*
 * Shows a SimpleLeftMsgTipPopup through XPopup on a bare activity and checks its full cycle. The
 * popup is attached straight to the content view and fires onShow once. A tap on its tv_get view
 * dismisses it, detaches it and fires onDismiss once after onShow.
 */
package com.solveza.cxy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.view.popwindow.SimpleLeftMsgTipPopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.enums.PopupStatus;
import com.solveza.cxy.view.xpopup.interfaces.XPopupCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CenterPopupViewTest {

    @Test
    public void popupShowsOverContentAndDismissesWithCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        final StringBuilder calls = new StringBuilder();
        SimpleLeftMsgTipPopup popup = new SimpleLeftMsgTipPopup(activity, "金币说明", "1 金币 = 1 元");

        XPopup.get(activity).asCustom(popup).setPopupCallback(new XPopupCallback() {
            @Override
            public void onShow() {
                calls.append("show;");
            }

            @Override
            public void onDismiss() {
                calls.append("dismiss;");
            }
        }).show();
        // Showing is finished by work queued on the main looper, so status, parent and callback
        // are checked only after idling it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PopupStatus.Show, popup.popupStatus);
        assertSame(content, popup.getParent());
        assertEquals("金币说明", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        // Exactly one onShow so far, and no onDismiss yet.
        assertEquals("show;", calls.toString());

        popup.findViewById(R.id.tv_get).performClick();
        // Dismissal is queued too; without this idle the popup would still be attached.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PopupStatus.Dismiss, popup.popupStatus);
        assertNull(popup.getParent());
        assertEquals("show;dismiss;", calls.toString());
    }
}
