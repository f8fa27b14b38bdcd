/*
 * Opens the orders screen on its to-evaluate tab, then the evaluation screen for order 6. It gives
 * each of the order's two goods stars and text, adds a gallery photo to the second goods, submits,
 * and checks the stored order evaluation and goods comments on the test server. toEvaluate runs
 * before and after, so the order's leaving the tab can be seen. NATIVE graphics mode makes Bitmap
 * creation and compression produce real image bytes.
 */
package com.solveza.cxy.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.AllOrderActivity;
import com.solveza.cxy.activity.GoodsEvaluationActivity;
import com.solveza.cxy.view.StarBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** stars, text and a photo for each goods are stored and the order leaves the to-evaluate tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvaluateTest extends OrdersTestBase {

    RecyclerView toEvaluate() throws Exception {
        // Extra currentTab 5 selects the tab whose list request carries order_state state_noeval,
        // the request the wait below watches for.
        AllOrderActivity orders = Robolectric.buildActivity(AllOrderActivity.class,
                new Intent(app, AllOrderActivity.class).putExtra("currentTab", 5)).setup().get();
        RecyclerView rv = current(orders).getView().findViewById(R.id.rv_order);
        waitUntil(() -> server.requests.stream().anyMatch(q -> "state_noeval".equals(q.params.get("order_state"))));
        settle();
        return rv;
    }

    @Test
    public void evaluationIsStored() throws Exception {
        login("guoke", "abc123");
        RecyclerView before = toEvaluate();
        // Exactly one order waits for evaluation before the submit.
        assertEquals(1, before.getAdapter().getItemCount());

        GoodsEvaluationActivity activity = Robolectric.buildActivity(GoodsEvaluationActivity.class,
                new Intent(app, GoodsEvaluationActivity.class).putExtra("order_id", "6")).setup().get();
        LinearLayout goods = activity.findViewById(R.id.goods_evaluation_ll);
        // One child row per goods of the order.
        waitUntil(() -> goods.getChildCount() == 2);
        String[] words = {"冰糖心很甜，个头均匀，包装也很结实，下次还买", "苹果脆甜多汁，送货很快，果子新鲜没有磕碰"};
        // The first goods gets 5 stars and the second 4 (5 − i); the logistics bar below gets 3.
        for (int i = 0; i < 2; i++) {
            View item = goods.getChildAt(i);
            ((StarBar) item.findViewById(R.id.goods_evaluation_sb)).setStarMark(5 - i);
            ((EditText) item.findViewById(R.id.goods_evaluation_et)).setText(words[i]);
        }
        ((StarBar) activity.findViewById(R.id.logistics_sb)).setStarMark(3);

        // a photo for the second goods, picked from the gallery: compressed and uploaded
        File photo = new File(app.getCacheDir(), "apple.png");
        // A 1600 by 1200 solid red PNG is written to the cache dir to serve as the picked gallery
        // file.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both permissions are granted up front, so the photo click is not held up by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        goods.getChildAt(1).findViewById(R.id.take_photo_iv).performClick();
        // The choose dialog's gallery entry fires an ACTION_PICK intent; the result is handed back
        // with the file's URI as its data.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallary_tv).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> ShadowToast.showedToast("图片上传成功"));
        assertEquals(2, ((GridLayout) goods.getChildAt(1).findViewById(R.id.container_image_gl)).getChildCount());
        assertEquals(1, server.uploads.size());
        String uploaded = server.uploads.keySet().iterator().next();
        // JPEG data begins with byte 0xFF and PNG data does not, so this shows the PNG was
        // re-encoded before upload.
        assertEquals((byte) 0xFF, server.uploads.get(uploaded)[0]); // compressed to a JPEG
        int comments = server.list("goods_comments").size();
        activity.findViewById(R.id.submit_btn).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(ShadowToast.showedToast("评价成功"));

        JsonObject order = orders("P2026120500005").get(0);
        assertEquals(1, order.get("evaluation_state").getAsInt());
        JsonObject ev = order.getAsJsonObject("evaluation");
        assertEquals(3, ev.get("deliverycredit").getAsInt());
        // The goods evaluations are keyed 7 and 8: the first row's 5 stars sit under 7 and the
        // second row's text under 8.
        assertEquals(5, ev.getAsJsonObject("goods").getAsJsonObject("7").get("score").getAsInt());
        assertEquals(words[1], ev.getAsJsonObject("goods").getAsJsonObject("8").get("comment").getAsString());
        assertEquals(comments + 2, server.list("goods_comments").size());
        // Index comments + 1 is the second new comment, for the second row: goods 101 with 4 stars
        // and the uploaded file's path among its images.
        JsonObject shown = server.list("goods_comments").get(comments + 1).getAsJsonObject();
        assertEquals(101, shown.get("geval_goodsid").getAsInt());
        assertEquals(4, shown.get("geval_scores").getAsInt());
        assertTrue(shown.get("geval_image").toString().contains("uploads/" + uploaded));

        // Cleared so that the wait in toEvaluate needs a fresh state_noeval request, not the one
        // from the first call.
        server.requests.clear();
        RecyclerView after = toEvaluate();
        // No orders are left to evaluate.
        assertTrue(after.getAdapter().getItemCount() == 0);
    }
}
