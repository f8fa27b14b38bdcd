package com.solveza.cxy.util;

import android.os.Build;

/**
 * Which maker's system the phone runs.
 */
public class RomUtil {

    // Huawei's EMUI
    public static boolean isEmui() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }
}
