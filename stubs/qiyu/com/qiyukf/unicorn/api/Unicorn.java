// Stand-in for Qiyu customer service: keeps config, user and unread count; the service itself can't be reached, so no chat opens.
package com.qiyukf.unicorn.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;
    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();

    public static void config(Context ctx, String key, YSFOptions opts, UnicornImageLoader loader) {
        options = opts;
        imageLoader = loader;
    }

    // The customer-service server is not reachable from here.
    public static boolean isServiceAvailable() {
        return false;
    }

    public static void updateOptions(YSFOptions opts) {
        options = opts;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return isServiceAvailable();
    }

    // Opens a chat only when the service is there, which it never is here.
    public static boolean openServiceActivity(Context ctx, String title, ConsultSource source) {
        return isServiceAvailable();
    }

    public static void logout() {
        userInfo = null;
        setUnreadCount(0);
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener l, boolean add) {
        if (add) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        } else {
            listeners.remove(l);
        }
    }

    private static void setUnreadCount(int count) {
        for (UnreadCountChangeListener l : new ArrayList<>(listeners)) {
            l.onUnreadCountChange(count);
        }
    }
}
