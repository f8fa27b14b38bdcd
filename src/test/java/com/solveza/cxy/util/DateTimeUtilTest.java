/*
 * checks the relative-time label picked for each range, the countdown text and the calendar-day
 * offset.
 */
package com.solveza.cxy.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateTimeUtilTest {

    @Test
    public void distanceLabelsByRange() {
        long now = 1_700_000_000_000L;
        // a date 5 seconds after the reference still reads as 0 seconds ago, so a future time is
        // not shown as negative.
        assertEquals("0秒前", DateTimeUtil.dateDistance(new Date(now + 5000), new Date(now)));
        // 90 minutes reads as 1 hour, so the hours are truncated, not rounded.
        assertEquals("1小时前", DateTimeUtil.dateDistance(new Date(now - 90 * 60 * 1000L), new Date(now)));
        assertEquals("3天前", DateTimeUtil.dateDistance(new Date(now - 3 * 86400 * 1000L), new Date(now)));
        Date old = new Date(now - 8 * 86400 * 1000L);
        // eight days back no longer gets a relative label and falls back to the day format.
        assertEquals(DateTimeUtil.dateFormatToDay(old), DateTimeUtil.dateDistance(old, new Date(now)));
    }

    @Test
    public void countDownTextAndDayOffsetAcrossYear() {
        // 3723500 ms is 1 h 2 min 3.5 s, and the half second is dropped.
        assertEquals("01:02:03", DateTimeUtil.msToHMS(3723500));
        Calendar dec31 = Calendar.getInstance();
        dec31.set(2023, Calendar.DECEMBER, 31, 23, 0);
        Calendar jan2 = Calendar.getInstance();
        jan2.set(2024, Calendar.JANUARY, 2, 1, 0);
        // the two times are only 26 hours apart yet count as 2 days, so calendar days are counted
        // across the year end; swapping the arguments flips the sign.
        assertEquals(2, DateTimeUtil.getOffsetDay(jan2.getTimeInMillis(), dec31.getTimeInMillis()));
        assertEquals(-2, DateTimeUtil.getOffsetDay(dec31.getTimeInMillis(), jan2.getTimeInMillis()));
    }
}
