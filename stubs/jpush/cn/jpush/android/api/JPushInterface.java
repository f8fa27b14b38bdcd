// Stand-in for JPush: the intent actions and extras of push broadcasts; no push service, opens are recorded locally.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    /**
     * Only sets an "inited" flag in the "jpush" preferences; the library starts its push service
     * and registers the device here.
     */
    public static void init(Context context) {
        prefs(context).edit().putBoolean("inited", true).apply();
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        reportNotificationOpened(context, msgId, (byte) 0, null);
    }

    // Kept in the "jpush" preferences under "opened" as msgId:pushSdk.
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSdk, String data) {
        if (msgId == null || msgId.isEmpty()) {
            return;
        }
        Set<String> opened = new HashSet<>(prefs(context).getStringSet("opened", new HashSet<String>()));
        opened.add(msgId + ":" + whichPushSdk);
        prefs(context).edit().putStringSet("opened", opened).apply();
    }
}
