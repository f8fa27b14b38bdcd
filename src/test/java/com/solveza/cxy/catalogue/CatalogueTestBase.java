package com.solveza.cxy.catalogue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentManager;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solveza.cxy.AppTestBase;

import org.junit.After;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Finds what the catalogue screens show; reads the records the server keeps. */
abstract class CatalogueTestBase extends AppTestBase {

    @After
    public void idleMainLooper() {
        // bounded: a repeating animation would keep an unbounded idle() running
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Like waitUntil, but lets the main looper's clock run too (the screens post delayed loads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Gives the view the window's focus, as a tap on it would. */
    static void focus(Activity activity, View view) {
        view.requestFocus();
        shadowOf(activity).setCurrentFocus(view);
    }

    /** Rows of a server list whose field equals value (as text). */
    List<JsonObject> rows(String list, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(String.valueOf(value))) {
                out.add(o);
            }
        }
        return out;
    }

    /** How many of the goods the member has in the cart (0 when none). */
    int cartNum(int memberId, int goodsId) {
        for (JsonObject c : rows("carts", "member_id", memberId)) {
            if (c.get("goods_id").getAsInt() == goodsId) {
                return c.get("goods_num").getAsInt();
            }
        }
        return 0;
    }

    /** The goods names a goods list holds, shown or scrolled away. */
    static List<String> names(RecyclerView rv) throws Exception {
        List<String> out = new ArrayList<>();
        if (rv.getAdapter() == null) {
            return out;
        }
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            out.add(String.valueOf(o.getClass().getField("goods_name").get(o)));
        }
        return out;
    }

    /** The first fragment of this class, searched through child fragments too. */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T child = fragment(f.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Every view of this class under root, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(views(g.getChildAt(i), type));
            }
        }
        return out;
    }

    /** The first visible view that shows this text, or null. */
    static View find(View root, String text) {
        for (TextView v : views(root, TextView.class)) {
            if (v.isShown() && text.equals(v.getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** Clicks the list row that holds this view, as a tap on the row would. */
    static void clickRow(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The texts of the visible text views under root, joined by '|'. */
    static String texts(View root) {
        StringBuilder b = new StringBuilder();
        for (TextView v : views(root, TextView.class)) {
            if (v.isShown()) {
                b.append(v.getText()).append('|');
            }
        }
        return b.toString();
    }
}
