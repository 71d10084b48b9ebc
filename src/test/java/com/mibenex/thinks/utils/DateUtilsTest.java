/*
 * Checks DateUtils' month stepping and its year, month and day getters, PickerDateUtils' month
 * length and first weekday, and JsonParser's grouping of live-course items into one bean per day.
 * day() builds dates from Calendar's 0-based month constants, while DateUtils results are read
 * back 1-based, so JANUARY in a call appears as 1 in the result.
 */
package com.mibenex.thinks.utils;

import com.mibenex.thinks.datepicker.PickerDateUtils;
import com.mibenex.thinks.net.webservices.beans.DayAndCourseItemBean;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import static java.util.Calendar.*;
import static org.junit.Assert.*;

/** The calendar's month arithmetic and the grouping of courses by day. */
public class DateUtilsTest {

	private static Date day(int y, int m0, int d, int h) {
		// Minutes are 0; the date is built in the default time zone, which is also the zone the
		// grouping and formatting use.
		return new GregorianCalendar(y, m0, d, h, 0).getTime();
	}

	/** DateUtils months are 1-based; a month step keeps the day or takes the month's last, and rolls the year. */
	@Test
	public void monthArithmetic() {
		// 2025 is not a leap year, so stepping from January 31 lands on February 28. Stepping back
		// from March 31 in 2024 gives February 29.
		assertEquals("2025-02-28", DateUtils.formatDate(DateUtils.getNextMonthDate(day(2025, JANUARY, 31, 9)), "yyyy-MM-dd"));
		assertEquals("2024-02-29", DateUtils.formatDate(DateUtils.getPreviousMonthDate(day(2024, MARCH, 31, 9)), "yyyy-MM-dd"));
		Date next = DateUtils.getNextMonthDate(day(2026, DECEMBER, 15, 9)), prev = DateUtils.getPreviousMonthDate(day(2026, JANUARY, 5, 9));
		// Stepping past December rolls over to January of the next year, and stepping back from
		// January gives December of the year before.
		assertEquals("2027 1 15", DateUtils.getYear(next) + " " + DateUtils.getMonth(next) + " " + DateUtils.getDay(next));
		assertEquals("2025 12 5", DateUtils.getYear(prev) + " " + DateUtils.getMonth(prev) + " " + DateUtils.getDay(prev));
		// PickerDateUtils takes 0-based months, as the calendar view keeps them
		assertEquals(29, PickerDateUtils.getMonthDays(2024, FEBRUARY));
		assertEquals(31, PickerDateUtils.getMonthDays(2026, DECEMBER));
		// December 1, 2026 falls on a Tuesday; February 1, 2026 falls on a Sunday.
		assertEquals(TUESDAY, PickerDateUtils.getFirstDayWeek(2026, DECEMBER));
		assertEquals(SUNDAY, PickerDateUtils.getFirstDayWeek(2026, FEBRUARY));
	}

	/** Courses of one day share a bean (counted "n节"), days come in order, months are 1-based. */
	@Test
	public void coursesGroupedByDay() {
		ArrayList<TutorialBroadcastItemBean> l = new ArrayList<>();
		// Three courses in January 2027, given out of order: the 12th at 19:00, the 3rd at 08:00,
		// and the 12th at 09:00. The parser must sort the days and merge the two courses on the
		// 12th.
		for (int[] d : new int[][]{{12, 19}, {3, 8}, {12, 9}}) {
			TutorialBroadcastItemBean c = new TutorialBroadcastItemBean();
			c.time_start = day(2027, JANUARY, d[0], d[1]).getTime();
			l.add(c);
		}
		ArrayList<DayAndCourseItemBean> days = JsonParser.parseLvbItemList2DayAndCourseItemBeanList(l);
		assertEquals(2, days.size());
		assertEquals(new DayAndCourseItemBean(2027, 1, 3), days.get(0));
		assertEquals(new DayAndCourseItemBean(2027, 1, 12), days.get(1));
		assertEquals("1节 2节", days.get(0).course + " " + days.get(1).course);
		assertEquals(2, days.get(1).courseItemList.size());
		// An empty input list gives null, not an empty list.
		assertNull(JsonParser.parseLvbItemList2DayAndCourseItemBeanList(new ArrayList<>()));
	}
}
