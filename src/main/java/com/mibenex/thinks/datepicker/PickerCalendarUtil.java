/*
 * Looks up the month and day of the wrapped Calendar in a fixed table of Gregorian holidays,
 * ignoring the year.
 */
package com.mibenex.thinks.datepicker;

import java.util.Calendar;

/**
 * 公历固定日期的法定节日
 */
public class PickerCalendarUtil {

	//月*100+日
	private static final int[] HOLIDAY_DATES = {101, 308, 501, 504, 601, 801, 1001};
	/**
	 * Same index as HOLIDAY_DATES gives the same holiday.
	 */
	private static final String[] HOLIDAY_NAMES = {"元旦", "妇女节", "劳动节", "青年节", "儿童节", "建军节", "国庆节"};

	private final Calendar calendar;

	public PickerCalendarUtil(Calendar calendar) {
		this.calendar = calendar;
	}

	//当天是节日时返回节日名称，否则返回""
	public String getHolidayMsg() {
		// Calendar.MONTH counts from 0, so March 8 gives (2+1)*100+8 = 308, which matches index 1.
		int monthDay = (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < HOLIDAY_DATES.length; i++) {
			if (HOLIDAY_DATES[i] == monthDay) {
				return HOLIDAY_NAMES[i];
			}
		}
		return "";
	}
}
