/*
 * Sends a feedback text from the feedback screen as member 2 and checks it is stored on the server
 * under that member, with the submit button held off while the text is too short.
 */
package com.solveza.cxy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.UserFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the member's feedback is stored on the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AccountTestBase {

    @Test
    public void feedbackIsStored() throws Exception {
        login("xiaoli", "pass456");
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class, new Intent(app, UserFeedbackActivity.class)).setup().get();
        type(feedback, R.id.userfeedback_et, "好评");
        // Two characters are not enough; the button stays off until the longer text below is
        // typed.
        assertFalse(feedback.findViewById(R.id.submit_btn).isEnabled());
        type(feedback, R.id.userfeedback_et, "希望能加上夜间配送");
        assertTrue(feedback.findViewById(R.id.submit_btn).isEnabled());
        click(feedback, R.id.submit_btn);
        waitUntil(feedback::isFinishing);
        assertEquals("我们已收到您的宝贵的建议！并将尽快回复", toast());
        // Two feedbacks are already on the server, so the new one is the third, at index 2.
        JsonObject f = server.list("feedbacks").get(2).getAsJsonObject();
        assertEquals(3, server.list("feedbacks").size());
        assertEquals(2, f.get("member_id").getAsInt());
        assertEquals("希望能加上夜间配送", f.get("content").getAsString());
    }
}
