package com.solveza.cxy.checkout;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solveza.cxy.AppTestBase;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.After;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Finds and clicks what the checkout screens show; reads what the server keeps. A tall screen shows whole lists. */
@Config(qualifiers = "w400dp-h1600dp")
abstract class CheckoutTestBase extends AppTestBase {

    /** The location stand-in keeps its fix for the JVM: a test that sets one takes it away again. */
    @After
    public void noLocation() {
        TencentLocationManager.setLocation(null);
    }

    /** The first shown view under root whose text ends with this, or null. */
    static TextView find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // a goods name may come after its grade tag
        if (root instanceof TextView && ((TextView) root).getText().toString().endsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The nearest ancestor of the view showing text that holds a view with this id. */
    static View row(View root, String text, int id) {
        View v = find(root, text);
        while (v != null && v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v == null ? null : v.findViewById(id);
    }

    /** The list row (a RecyclerView child) showing this text, or null. */
    static View item(View root, String text) {
        View v = find(root, text);
        while (v != null && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Clicks the button with this text in the newest dialog. */
    static void clickDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    JsonObject stored(String list, String field, Object value) {
        for (JsonElement e : server.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    /** The member's store orders, oldest first. */
    java.util.List<JsonObject> orders(int memberId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        // read while no request changes the store (the server answers one at a time, holding itself)
        synchronized (server) {
            for (JsonElement e : server.list("orders")) {
                if (e.getAsJsonObject().get("member_id").getAsInt() == memberId) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    int count(String list, int memberId) {
        int n = 0;
        for (JsonElement e : server.list(list)) {
            if (e.getAsJsonObject().get("member_id").getAsInt() == memberId) {
                n++;
            }
        }
        return n;
    }
}
