/*
 * Gives the shop and video tests shared ways to read state: rows filters one of the server's JSON
 * lists, fragment and data pull a fragment or an adapter's items out of an activity, and text,
 * popup and toast read what is on screen. openPlayer follows the user's path. It builds the shop
 * activity, switches to its video tab, clicks a video row and builds the player from the intent
 * that click started. After each step it waits until the needed row is laid out.
 */
package com.solveza.cxy.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solveza.cxy.AppTestBase;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.ShopNewActivity;
import com.solveza.cxy.activity.VodPlayerListActivity;
import com.solveza.cxy.fragment.StoreVideoFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Finds what the shop and video screens show; reads what the server keeps. */
abstract class VideoTestBase extends AppTestBase {

    /** The player's loading line animates forever: frames run only as the clock moves. */
    @Before
    public void pauseVideoFrames() {
        pauseFrames();
    }

    /** Rows of a server list whose fields equal the values (as text), given as field, value pairs. */
    List<JsonObject> rows(String list, Object... fieldValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.list(list)) {
            JsonObject o = e.getAsJsonObject();
            boolean match = true;
            // fieldValues must come as field, value pairs, since an odd count indexes past the end
            // and throws; with no pairs every row matches.
            for (int i = 0; i < fieldValues.length; i += 2) {
                String f = (String) fieldValues[i];
                // A missing field fails the match without being read; values compare as text, so
                // rows("x", "id", 7) matches a field holding 7 or "7".
                match &= o.has(f) && o.get(f).getAsString().equals(String.valueOf(fieldValues[i + 1]));
            }
            if (match) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Depth first in getFragments order: the type check comes before isAdded, so a matching
     * fragment is returned even if not added, while only added fragments have their children
     * searched; null if nothing matches.
     */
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

    @SuppressWarnings("unchecked")
    static <T> List<T> data(RecyclerView rv) {
        // No adapter gives a new empty list; an adapter that is not a BaseQuickAdapter throws
        // ClassCastException.
        return rv.getAdapter() == null ? new ArrayList<>() : (List<T>) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The popup shown last (popups are added to the activity's content view). */
    static View popup(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // With an empty content view this is getChildAt(-1), which gives null.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Opens a shop's video list and taps the video at position, as the shop page starts the player. */
    VodPlayerListActivity openPlayer(String storeId, int position) throws Exception {
        ShopNewActivity shop = Robolectric.buildActivity(ShopNewActivity.class,
                new Intent(app, ShopNewActivity.class).putExtra("store_id", storeId)).setup().get();
                settle();
        shop.setTab(1);
        RecyclerView videos = fragment(shop.getSupportFragmentManager(), StoreVideoFragment.class).getView().findViewById(R.id.rv_video);
        // performClick needs the row's view holder, which exists only once the list has bound that
        // position.
        waitUntil(() -> videos.findViewHolderForAdapterPosition(position) != null);
        videos.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Robolectric only records the intent the click started; building the player from it hands
        // the player exactly the extras the shop sent.
        VodPlayerListActivity player = Robolectric.buildActivity(VodPlayerListActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
                settle();
        RecyclerView rv = player.findViewById(R.id.rv);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return player;
    }

    static String toast() {
        // Null when no toast has been shown yet.
        return ShadowToast.getTextOfLatestToast();
    }
}
