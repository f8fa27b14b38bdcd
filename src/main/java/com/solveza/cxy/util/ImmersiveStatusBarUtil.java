/*
 * Reads the status and navigation bar heights from the system's own dimension resources.
 */
package com.solveza.cxy.util;

import android.content.Context;

/**
 * Status bar height in pixels.
 */
public class ImmersiveStatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        // The dimen is looked up by name in the android package; an id of 0 means there is no such
        // resource, and the height is then reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
