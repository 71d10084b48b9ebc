/*
 * Static helpers that format a Date or a millisecond timestamp with a pattern in the default
 * locale, read the year, month (from 1) and day of a date, and move a date one month forward or
 * back. Every read and every shift goes through getCalendar, which builds a new Calendar in the
 * default time zone on each call, so no Calendar is shared between calls.
 */
package com.mibenex.thinks.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	//按pattern格式化日期，如"yyyy-MM-dd HH:mm"
	public static String formatDate(Date date, String pattern) {
		// A new SimpleDateFormat is built on each call, so callers on different threads never
		// share a formatter.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	//毫秒时间戳按pattern格式化
	public static String formatDate(long time, String pattern) {
		return formatDate(new Date(time), pattern);
	}

	public static String dateToString(Date date, String pattern) {
		return formatDate(date, pattern);
	}

	public static int getYear(Date date) {
		return getCalendar(date).get(Calendar.YEAR);
	}

	//月份从1开始
	public static int getMonth(Date date) {
		return getCalendar(date).get(Calendar.MONTH) + 1;
	}

	public static int getDay(Date date) {
		return getCalendar(date).get(Calendar.DAY_OF_MONTH);
	}

	//下一个月的同一天（超出该月天数时取月末）
	public static Date getNextMonthDate(Date date) {
		return addMonth(date, 1);
	}

	public static Date getPreviousMonthDate(Date date) {
		return addMonth(date, -1);
	}

	/**
	 * Calendar.add keeps the day of the month but clamps it to the new month's length, so March 31
	 * minus one month gives February 28, or 29 in a leap year.
	 */
	private static Date addMonth(Date date, int amount) {
		Calendar calendar = getCalendar(date);
		calendar.add(Calendar.MONTH, amount);
		return calendar.getTime();
	}

	/**
	 * The calendar uses the default time zone, so the fields read from it follow the device's
	 * zone.
	 */
	private static Calendar getCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
}
