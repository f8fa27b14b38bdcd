package com.solveza.cxy.util;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Set-up of the outside SDKs and the app icon's badge.
 */
public class ThirdSdkUtil {

    public static void init(Application application) {
        JPushInterface.init(application);
        QiYuKeFuUtil.initQiYuKeFu(application);
    }

    // the launcher badge counts the app's notifications, so clearing them clears it
    public static void clearBadgeNumber(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
