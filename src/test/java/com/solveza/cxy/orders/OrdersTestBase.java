package com.solveza.cxy.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solveza.cxy.AppTestBase;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Finds and clicks what the order screens show; reads the orders the server keeps. */
abstract class OrdersTestBase extends AppTestBase {

    /** The store orders of one pay group (pay_id is the pay_sn). */
    List<JsonObject> orders(String paySn) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.list("orders")) {
            if (e.getAsJsonObject().get("pay_sn").getAsString().equals(paySn)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    int state(String paySn) {
        return orders(paySn).get(0).get("order_state").getAsInt();
    }

    /** Clicks the button with this text in the newest confirm dialog. */
    void clickDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        button.performClick();
    }

    /** The first visible view that shows this text, or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static String texts(View root) {
        StringBuilder b = new StringBuilder();
        collect(root, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof RecyclerView) {
            rows((RecyclerView) v);
        }
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** The list's row views, laid out so all rows exist. */
    static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    /** The row that shows this text. */
    static View row(RecyclerView rv, String text) {
        for (View r : rows(rv)) {
            if (find(r, text) != null) {
                return r;
            }
        }
        return null;
    }

    /** The fragment of a pager screen that is resumed (the tab on screen). */
    static Fragment current(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.isResumed()) {
                return f;
            }
        }
        return null;
    }
}
