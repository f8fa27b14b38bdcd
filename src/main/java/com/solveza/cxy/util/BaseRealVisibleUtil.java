/*
 * A process-wide singleton that maps each registered view to its listener, in registration order.
 * A view is reported once, with the visible height, the first time calculateRealVisible finds part
 * of it on screen, and it is then dropped from the map.
 */
package com.solveza.cxy.util;

import android.graphics.Rect;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports once per registered view the first time it is really on screen (part of it visible),
 * for module exposure tracking. release() forgets all views.
 */
public class BaseRealVisibleUtil {
    private static BaseRealVisibleUtil instance;
    private final Map<View, OnRealVisibleListener> views = new LinkedHashMap<>();

    public interface OnRealVisibleListener {
        void onRealVisible(int realVisibleHeight);
    }

    public static synchronized BaseRealVisibleUtil getInstance() {
        if (instance == null) {
            instance = new BaseRealVisibleUtil();
        }
        return instance;
    }

    public void registerView(final View view, OnRealVisibleListener listener) {
        views.put(view, listener);
        // Posted so the first check runs after the view has been attached and laid out. A view not
        // visible then is reported only by a later call.
        view.post(new Runnable() {
            @Override
            public void run() {
                calculateRealVisible();
            }
        });
    }

    public void calculateRealVisible() {
        Rect rect = new Rect();
        // Loops over a copy because matched views are removed from the map during the loop, and a
        // listener may register new views.
        for (Map.Entry<View, OnRealVisibleListener> entry : new LinkedHashMap<>(views).entrySet()) {
            View view = entry.getKey();
            if (view.isShown() && view.getLocalVisibleRect(rect) && rect.height() > 0) {
                // Removed before the listener runs, so a report is never repeated for the same
                // registration.
                views.remove(view);
                entry.getValue().onRealVisible(rect.height());
            }
        }
    }

    public void release() {
        views.clear();
    }
}
