/*
 * Opens the balance page and the recharge result page under Robolectric and reads what they show.
 * Bills are awaited through a text only a loaded bill row has, then member 1's balance, a credit,
 * a debit and the remaining amount are each looked for among the list's texts. For the empty case,
 * member 2's bills are deleted from the server before login, and the page must show its hint. The
 * result page picks its success or failure layout from the isSuccess extra.
 */
package com.solveza.cxy.mine;

import com.solveza.cxy.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.AccountBanlanceActivity;
import com.solveza.cxy.activity.RechangeResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** the balance page shows the member's balance and bills. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest extends AppTestBase {

    @Test
    public void balanceShowsHeaderAndBills() throws Exception {
        login("guoke", "abc123");
        Activity a = Robolectric.buildActivity(AccountBanlanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountBanlanceActivity.class)).setup().get();
        View rv = a.findViewById(R.id.account_detail_rv);
        // "下单支付" only shows once the bill rows have loaded.
        waitUntil(() -> Texts.of(rv).contains("下单支付"));
        List<String> texts = Texts.of(rv);
        // The list of texts doubles as the failure message, so a miss shows everything that was on
        // screen.
        assertTrue(texts.toString(), texts.contains("88.50"));
        assertTrue(texts.contains("+100.00"));
        assertTrue(texts.contains("-11.50"));
        assertTrue(texts.contains("剩余88.50"));
    }

    @Test
    public void noBillsShowsHint() throws Exception {
        JsonArray bills = server.list("bills");
        // Removing from the end keeps the indexes still to be visited unchanged.
        for (int i = bills.size() - 1; i >= 0; i--) {
            if (bills.get(i).getAsJsonObject().get("member_id").getAsInt() == 2) {
                bills.remove(i);
            }
        }
        // Login comes after the edit so the page loads the trimmed bills.
        login("xiaoli", "pass456");
        Activity empty = Robolectric.buildActivity(AccountBanlanceActivity.class).setup().get();
        View emptyRv = empty.findViewById(R.id.account_detail_rv);
        waitUntil(() -> Texts.of(emptyRv).contains("暂无账单明细"));
    }

    @Test
    public void rechangeResultShowsSuccessOrFailure() {
        Activity ok = Robolectric.buildActivity(RechangeResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechangeResultActivity.class).putExtra("isSuccess", true)).setup().get();
        assertEquals(View.VISIBLE, ok.findViewById(R.id.rechange_success_ll).getVisibility());
        // Without the isSuccess extra the failure layout shows.
        Activity fail = Robolectric.buildActivity(RechangeResultActivity.class).setup().get();
        assertEquals(View.VISIBLE, fail.findViewById(R.id.rechange_fail_ll).getVisibility());
        assertEquals("充值结果", ((TextView) fail.findViewById(R.id.tv_title)).getText().toString());
    }
}
