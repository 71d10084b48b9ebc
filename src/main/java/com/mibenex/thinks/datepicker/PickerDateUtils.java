/*
 * Month helpers for a date picker: each builds a cleared Calendar set to day 1 of the given month
 * and reads one field from it.
 */
package com.mibenex.thinks.datepicker;

import java.util.Calendar;

public class PickerDateUtils {

	/**
	 * 某月的天数，month从0开始
	 */
	public static int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear removes the current time fields, so only year, month and day 1 are set; a February
		// in a leap year then gives 29.
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 某月第一天是星期几，month从0开始；1为星期日（日历第一列），7为星期六
	 */
	public static int getFirstDayWeek(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
}
