/*
 * Date helpers that format and parse with SimpleDateFormat in the default locale, creating a fresh
 * formatter per call so nothing is shared between threads. They also build relative "time ago"
 * strings, shift today by days, format milliseconds as hh:mm:ss, test leap years and count
 * calendar-day offsets.
 */
package com.solveza.cxy.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
	public static String msToFormat(long time, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		// The long is formatted as epoch milliseconds.
		return format.format(time);
	}

	public static String msFormatToDay(long time) {
		return msToFormat(time, "yyyy-MM-dd");
	}

	public static String dateToFormat(Date date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		return format.format(date);
	}

	public static String dateFormatToDay(Date date) {
		return dateToFormat(date, "yyyy-MM-dd");
	}

	public static String dateDistance(Date date, Date date2) {
		if (date == null || date2 == null)
			return null;
		long timeLong = date2.getTime() - date.getTime();
		// A later first date would give a negative gap; it is clamped so the result reads as 0
		// seconds ago.
		if (timeLong < 0)
			timeLong = 0;
		// Integer division truncates at each step: 119,999 ms gives 1 minute, 5,400,000 ms gives 1
		// hour, and 86,400,000 ms moves to the day branch.
		if (timeLong < 60 * 1000) {
			return timeLong / 1000 + "秒前";
		} else if (timeLong < 60 * 60 * 1000) {
			timeLong = timeLong / 1000 / 60;
			return timeLong + "分钟前";
		} else if (timeLong < 60 * 60 * 24 * 1000) {
			timeLong = timeLong / 60 / 60 / 1000;
			return timeLong + "小时前";
		} else {
			timeLong = timeLong / 1000 / 60 / 60 / 24;
			if (timeLong < 7) {
				return timeLong + "天前";
			} else {
				// From 7 days on, the first date is shown as yyyy-MM-dd instead of a relative
				// count.
				return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
			}
		}
	}

	public static String dateDistanceNow(long time) {
		// Compares the given epoch time against the current clock.
		return dateDistance(new Date(time), new Date());
	}

	public static long formatStrToMs(String str, String pattern) {
		Date date = formatStrToDate(str, pattern);
		// A string that fails to parse yields 0, the same value as the epoch itself.
		if (date == null) {
			return 0;
		}
		return date.getTime();
	}

	public static long formatStrToMs(String str) {
		return formatStrToMs(str, "yyyy-MM-dd");
	}

	public static Date formatStrToDate(String str, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		try {
			return format.parse(str);
		} catch (Exception e) {
			// Any parse failure, including an unparsable string, becomes null rather than an
			// exception.
			return null;
		}
	}

	/**
	 * 获得当前日期的几天前或几天后的日期对象
	 * 
	 * @param day
	 * @return
	 */
	public static Calendar getOtherCalendar(int day) {
		long time = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// A negative day goes backwards, and Calendar carries over month and year, so adding 1 to
		// Jan 31 gives Feb 1.
		calendar.add(Calendar.DAY_OF_MONTH, day);
		return calendar;
	}

	/**
	 * 获得当前日期的几天前或几天后的日期
	 * 
	 * @param day
	 * @return
	 */
	public static String getOtherDate(int day) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Calendar calendar = getOtherCalendar(day);
		return format.format(calendar.getTime());
	}

	/**
	 * 毫秒数转 00:00:00
	 * 
	 * @param ms
	 * @return
	 */
	public static String msToHMS(int ms) {
		// Seconds are truncated: 3,725,999 ms becomes 3725 s, then 1 h, 2 min and 5 s, printed as
		// "01:02:05"; hours above 99 keep all their digits.
		int time = ms / 1000;
		int hour = time / 3600;
		int minute = (time % 3600) / 60;
		int second = time % 60;

		String strHour = String.valueOf(hour);
		String strMinute = String.valueOf(minute);
		String strSecond = String.valueOf(second);
		if (hour < 10) {
			strHour = "0" + hour;
		}
		if (minute < 10) {
			strMinute = "0" + minute;
		}
		if (second < 10) {
			strSecond = "0" + second;
		}
		return strHour + ":" + strMinute + ":" + strSecond;
	}

	/**
	 * 判断一个年份是否是闰年
	 * 
	 * @param year
	 * @return
	 */
	public static boolean isLeapYear(int year) {
		// （年份能被4整除 但不能被100整除）或者 能被400整除，就是闰年
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0) ? true : false;
	}
	
	/**
	 * Counts the difference in calendar days, ignoring time of day. Across year boundaries it adds
	 * the length of each year from the earlier one up to the later: Jan 2 minus the previous Dec 31
	 * of a 365-day year is 2 - 365 + 365 = 2.
	 */
	public static int getOffsetDay(long title, long nowTime) {
        Calendar calendarB = Calendar.getInstance();
        calendarB.setTimeInMillis(title);
        Calendar calendarS = Calendar.getInstance();
        calendarS.setTimeInMillis(nowTime);
        int yearB = calendarB.get(Calendar.YEAR);
        int yearS = calendarS.get(Calendar.YEAR);
        int dayOfYearB = calendarB.get(Calendar.DAY_OF_YEAR);
        int dayOfYearS = calendarS.get(Calendar.DAY_OF_YEAR);
        if(yearB - yearS > 0){
            int offset = dayOfYearB - dayOfYearS;
            // Moving to day 1 of the earlier year lets getActualMaximum return that year's full
            // length, 365 or 366, for each year stepped through.
            calendarS.set(Calendar.DAY_OF_YEAR, 1);
            for (int i = 0; i < yearB - yearS; i++) {
                offset += calendarS.getActualMaximum(Calendar.DAY_OF_YEAR);
                calendarS.add(Calendar.YEAR, 1);
            }
            return offset;
        }else if(yearB - yearS < 0){
            int offset = dayOfYearB - dayOfYearS;
            // Mirrors the branch above when title falls in an earlier year: Dec 31 of a 365-day
            // year against the next Jan 2 gives 365 - 2 - 365 = -2.
            calendarB.set(Calendar.DAY_OF_YEAR, 1);
            for (int i = 0; i < yearS - yearB; i++) {
                offset -= calendarB.getActualMaximum(Calendar.DAY_OF_YEAR);
                calendarB.add(Calendar.YEAR, 1);
            }
            return offset;
        }else{
            return dayOfYearB - dayOfYearS;
        }
    }

}
