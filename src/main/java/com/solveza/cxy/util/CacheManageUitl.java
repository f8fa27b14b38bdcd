/*
 * Sums and deletes the contents of the internal and external cache folders. The size is given as a
 * display string built by getFormatSize.
 */
package com.solveza.cxy.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
public class CacheManageUitl {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable. getFolderSize
        // counts that as 0.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    // deletes what the folder holds, keeping the folder
    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Empties a subfolder first, because File.delete fails on a non-empty folder.
                deleteDir(f);
            }
            f.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        // Sums file lengths recursively. A folder that cannot be listed adds 0.
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    // 1536 -> "1.50KB"; nothing -> "0.00M" (CommonSettingActivity reads that as no cache)
    static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return "0.00M";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        // Divides while the value is 1024 or more, stopping at TB. Example: 5,242,880 bytes gives
        // 5120 KB, then 5 and "5.00MB".
        while (kb >= 1024 && i < units.length - 1) {
            kb /= 1024;
            i++;
        }
        return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
