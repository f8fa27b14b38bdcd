/*
 * Keeps key-value pairs in one private SharedPreferences file and writes each change with commit,
 * so the value is on disk when a save returns.
 */
package com.solveza.cxy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储，存在私有的 SharedPreferences 文件 "share_data" 里。
 */
public class ShareUtil {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存字符串；null 删除这个键
     */
    public static void save(Context context, String key, String value) {
        if (value == null) {
            sp(context).edit().remove(key).commit();
        } else {
            sp(context).edit().putString(key, value).commit();
        }
    }

    /**
     * 按原类型保存（long、int、boolean、float），其他类型存为字符串
     */
    public static void saveOrigin(Context context, String key, Object value) {
        // The checks run in this order. Other types, such as a Double 1.5, are stored as their
        // toString, so get later returns the String "1.5".
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    /**
     * 取出保存的值，原类型返回；没有时为 null
     */
    public static Object get(Context context, String key) {
        // getAll gives each value in the type it was stored with, so a key saved as Long comes
        // back as a Long; a missing key gives null.
        return sp(context).getAll().get(key);
    }

    /**
     * 取出字符串；没有时为 ""
     */
    public static String getString(Context context, String key) {
        Object value = get(context, key);
        // Any stored type is turned to text, so an int 3 becomes "3".
        return value == null ? "" : value.toString();
    }
}
