/*
 * Returns an app-private folder of the given type, created if it is missing, and prefers external
 * storage.
 */
package com.solveza.cxy.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's own folders on external storage (internal storage when there is none).
 */
public class FileUtils {

    private static String dir(Context context, String type) {
        // getExternalFilesDir gives null when external storage can't be used; the same type name
        // is then used as a subfolder of the internal files folder.
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getSpecificImgPath(Context context) {
        return dir(context, Environment.DIRECTORY_PICTURES);
    }

    public static String getSpecificDownloadPath(Context context) {
        return dir(context, Environment.DIRECTORY_DOWNLOADS);
    }
}
