/*
 * Thin static wrappers over android.util.Log at the verbose, debug, warning and error levels.
 */
package com.solveza.cxy.util;

import android.util.Log;

/**
 * 日志输出，写到 android.util.Log
 */
public class LogUtil {

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
