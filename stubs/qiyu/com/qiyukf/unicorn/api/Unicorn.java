// Stand-in for Qiyu customer service, an outside chat service: once configured with an app key it counts as available
// and keeps the config, the user info and the last consultation (title and source with its product) for a reader; no chat screen is drawn.
package com.qiyukf.unicorn.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;
    private static String appKey;
    private static String consultTitle;
    private static ConsultSource consultSource;
    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();

    public static void config(Context ctx, String key, YSFOptions opts, UnicornImageLoader loader) {
        appKey = key;
        options = opts;
        imageLoader = loader;
    }

    // Available once config was given an app key.
    public static boolean isServiceAvailable() {
        return appKey != null && !appKey.isEmpty();
    }

    public static void updateOptions(YSFOptions opts) {
        options = opts;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return isServiceAvailable();
    }

    // Keeps the consultation the chat would open with; false when not configured.
    public static boolean openServiceActivity(Context ctx, String title, ConsultSource source) {
        if (!isServiceAvailable()) {
            return false;
        }
        consultTitle = title;
        consultSource = source;
        return true;
    }

    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static String getConsultTitle() {
        return consultTitle;
    }

    public static ConsultSource getConsultSource() {
        return consultSource;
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
