/*
 * Builds an absolute path for a new MP4 inside a TXUGC folder under the public DCIM directory,
 * creating the folder first and naming the file after the current time.
 */
package com.solveza.cxy.video.editter;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频编辑的文件工具
 */
public class TCEditerUtil {

    /** 新生成视频的保存路径：DCIM/TXUGC/TXVideo_时间.mp4 */
    public static String generateVideoPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "TXUGC");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The timestamp runs down to milliseconds, so two calls get different names unless they
        // fall in the same millisecond.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
        return new File(dir, "TXVideo_" + time + ".mp4").getAbsolutePath();
    }
}
