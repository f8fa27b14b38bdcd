/*
 * checks that a millisecond timestamp formats as zero-padded month, day, hour and minute in the
 * default time zone.
 */
package com.solveza.cxy.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class AbDateUtilTest {

    @Test
    public void startTimeReadsAsMonthDayAndClock() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, 5, 9, 7);
        assertEquals("03月05日 09:07", AbDateUtil.timeStamp2String(c.getTimeInMillis()));
    }
}
