/*
 * Walks a view tree for the tests. of() gathers the text of every visible TextView depth first.
 * shows() looks for a part within any of those texts. find() returns the first visible TextView
 * whose whole text equals the given one, or null.
 */
package com.solveza.cxy.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The texts of the shown TextViews under a view, in layout order. */
final class Texts {
    private Texts() {
    }

    static List<String> of(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    static boolean shows(View view, String part) {
        return of(view).stream().anyMatch(t -> t.contains(part));
    }

    static TextView find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so neither walk descends into it;
        // only each view's own flag is checked.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // This is a whole-text match, unlike shows(), which matches a substring.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Children are tried in index order, and the first match in depth-first order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // A TextView that is also a ViewGroup is both recorded and descended into.
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
