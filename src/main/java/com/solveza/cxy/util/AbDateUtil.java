package com.solveza.cxy.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting.
 */
public class AbDateUtil {

    /**
     * Milliseconds to "MM月dd日 HH:mm" in the device's time zone.
     */
    public static String timeStamp2String(long timeMillis) {
        return new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(timeMillis));
    }
}
