/*
 * Robolectric tests of the course schedule screen, opened from the personal centre: its month
 * calendar and its course list tab. The tests add extra courses to the store around the current
 * month. They tap grid cells worked out from each month's first weekday and length, then follow
 * the started intents into the day detail and the live room. Paging between months and the list's
 * next page are checked both in normal use and after the first answers failed while offline.
 */
package com.mibenex.thinks.activity.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.third.LvbCheckActivity;
import com.mibenex.thinks.datepicker.PickerDateUtils;
import com.mibenex.thinks.net.webservices.beans.DayAndCourseItemBean;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;

import org.junit.Test;

import java.util.Calendar;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.mibenex.thinks.activity.second.CatalogueListsTest.toEnd;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineCourseScheduleActivityTest extends PersonalCenterTest {

	/** Draws the calendar (as the screen does; Robolectric does not); true when it shows this month + shift. */
	private static boolean showsMonth(View month, int shift) {
		// Drawing first makes the calendar fill in its header, so the comparison below reads the
		// month it really shows; the expected header is the year, 年, the month counted from one,
		// then 月.
		month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, shift);
		return (c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月").equals(text(month.getRootView(), R.id.tv_calendarview_top_date_text));
	}

	/** Taps a day of this month + shift in the calendar's grid. */
	private static void tap(View month, int shift, int day) {
		// The result is dropped; the call only draws the grid so that it knows its cells before
		// the touch arrives.
		showsMonth(month, shift);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, shift);
		int first = PickerDateUtils.getFirstDayWeek(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
		// cell is the zero-based grid index when first counts columns from one: with first 3, day
		// 10 lands in cell 11, which is column 4 of row 1. rows is the last day's row plus one; a
		// 31-day month with first 7 gives (31 + 5) / 7 + 1 = 6.
		int cell = day + first - 2, rows = (PickerDateUtils.getMonthDays(c.get(Calendar.YEAR), c.get(Calendar.MONTH)) + first - 2) / 7 + 1;
		// Aims at the centre of the cell: each column is a seventh of the width and each row an
		// equal share of the height.
		float x = (cell % 7 + 0.5f) * month.getWidth() / 7, y = (cell / 7 + 0.5f) * month.getHeight() / rows;
		long t = SystemClock.uptimeMillis();
		month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up 50 ms apart at the same point make a tap, not a drag.
		month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Marked days open their courses, others nothing; paging asks for the months around; "in class" opens the room. */
	@Test
	public void calendarOpensTheDayOfTheLiveCourse() {
		store.copyRow("lvb", 4, 2); // free courses 1000 and 1001 on the 10th of the next and the previous month
		// shift runs 1 then -1, so the copy on the next month becomes 1000 and the one on the
		// previous month becomes 1001, matching the ids checked after paging.
		for (int shift = 1; shift >= -1; shift -= 2) {
			Calendar t = Calendar.getInstance();
			t.add(Calendar.MONTH, shift);
			t.set(Calendar.DAY_OF_MONTH, 10);
			store.put("lvb", shift > 0 ? 1000 : 1001, "timeStart", t.getTimeInMillis());
		}
		MineCourseScheduleActivity a = open(R.id.tv_pc_course_table_form);
		View month = a.findViewById(R.id.mdv_calendarview_monthDateView);
		Calendar c = Calendar.getInstance();
		Set<Integer> days = new HashSet<>(Arrays.asList(3, 12)); // seeded course days of this month (lvb 4, 5)
		for (int k = 1; k >= 0; k--) { // lvb 2 (in two days), lvb 1 (live now)
			// Going from k = 1 down to 0 leaves c on the live course, so liveDay below is taken
			// from it.
			c.setTimeInMillis((Long) store.rows("lvb", -1).get(k).get("timeStart"));
			days.add(c.get(Calendar.DAY_OF_MONTH));
		}
		// other is whichever of the two seeded days is not the live course's day.
		int liveDay = c.get(Calendar.DAY_OF_MONTH), other = liveDay == 3 ? 12 : 3;
		// The tap is repeated until an activity starts, because the month's courses arrive after
		// the screen opens and a tap before that opens nothing.
		assertTrue(waitFor(() -> {
			tap(month, 0, other);
			return shadowOf(a).peekNextStartedActivity() != null;
		}));
		assertEquals(other, ((DayAndCourseItemBean) started(a).getSerializableExtra("DayAndCourseItemBean")).day);
		// free is the first day of the month with no course; tapping it must start nothing.
		int free = 1;
		while (days.contains(free)) free++;
		tap(month, 0, free);
		assertNull(started(a));
		// paging to the next / previous month stays there after the answer for the month beyond, and its course day opens
		for (int shift = 1; shift >= -1; shift -= 2) {
			// Right is clicked once to reach the next month; left is clicked twice, going from
			// there past this month back to the previous one.
			for (int step = 0; step < (shift > 0 ? 1 : 2); step++) a.findViewById(shift > 0 ? R.id.iv_calendarview_right : R.id.iv_calendarview_left).performClick();
			idleFor(1000);
			assertTrue(showsMonth(month, shift));
			tap(month, shift, 10);
			DayAndCourseItemBean paged = (DayAndCourseItemBean) started(a).getSerializableExtra("DayAndCourseItemBean");
			// (1 - shift) / 2 is 0 for the next month and 1 for the previous one, giving 1000 and
			// 1001.
			assertEquals(1000 + (1 - shift) / 2, paged.courseItemList.get(0).i_id);
		}
		// Back to the current month, so the taps below land on this month's grid.
		a.findViewById(R.id.tv_calendarview_today).performClick();

		tap(month, 0, liveDay);
		Intent i = started(a);
		DayAndCourseItemBean day = (DayAndCourseItemBean) i.getSerializableExtra("DayAndCourseItemBean");
		// The bean's month counts from one, unlike Calendar.MONTH.
		assertEquals(c.get(Calendar.MONTH) + 1, day.month);
		CurrentDayCourseDetailActivity d = start(i);
		ViewPager vp = (ViewPager) d.findViewById(R.id.vp_my_course_detail_view_dialog_content);
		// The pager has one page for each course of the tapped day.
		assertEquals(day.courseItemList.size(), vp.getAdapter().getCount());
		View[] live = new View[1];
		assertTrue(waitFor(() -> { // the page's course name shows once its teacher is answered
			for (int p = 0; p < vp.getChildCount(); p++)
				if ("中考数学冲刺直播（正在直播）".equals(text(vp.getChildAt(p), R.id.tv_mine_course_detail_view_dialog_introduce))) live[0] = vp.getChildAt(p);
			return live[0] != null;
		}));
		assertEquals("正在上课", text(live[0], R.id.tv_mine_course_detail_view_dialog_status));
		// Tapping the status on the live page starts the room check screen for lvb 1.
		live[0].findViewById(R.id.ll_mine_course_detail_view_dialog_status).performClick();
		Intent room = started(d);
		assertEquals(LvbCheckActivity.class.getName(), cls(room));
		assertEquals(1, ((TutorialBroadcastItemBean) room.getSerializableExtra("tutorialbroadcast_bean")).i_id);
	}

	/** The list tab: the member's courses with their teachers; "enter room" while live, or a row, opens the room. */
	@Test
	public void courseListOpensTheRoom() {
		MineCourseScheduleActivity a = open(R.id.tv_pc_course_table_form);
		// The right tab shows the list, which is the pager's second child.
		a.findViewById(R.id.rb_module_both_right).performClick();
		AdapterView<?> lv = list(((ViewPager) a.findViewById(R.id.vp_base_content)).getChildAt(1));
		assertTrue(shows(lv, 4));
		int live = 0;
		while (!text(row(lv, live), R.id.tv_item_mine_course_schedule_name).equals("中考数学冲刺直播（正在直播）")) live++;
		assertEquals("陈老师", text(row(lv, live), R.id.tv_item_mine_course_schedule_author));
		row(lv, live).findViewById(R.id.ib_item_mine_course_schedule_getinto_room).performClick();
		assertEquals(1, ((TutorialBroadcastItemBean) started(a).getSerializableExtra("tutorialbroadcast_bean")).i_id);
		int other = 0; // a course not live now
		while (row(lv, other).findViewById(R.id.ib_item_mine_course_schedule_getinto_room).isEnabled()) other++;
		// The list position is one past the adapter index, for the header row that rows() strips
		// from the adapter.
		lv.performItemClick(null, other + 1, other);
		Intent room = started(a);
		assertEquals(LvbCheckActivity.class.getName(), cls(room));
		assertEquals(((TutorialBroadcastItemBean) rows(lv).getItem(other)).i_id, ((TutorialBroadcastItemBean) room.getSerializableExtra("tutorialbroadcast_bean")).i_id);
	}

	/** With the first answers failed, a month paged to shows its courses, and the list's last row shows its next page. */
	@Test
	public void pagingAfterAFailedFirstLoad() {
		store.copyRow("lvb", 4, 21); // free course 1000 on the 10th of the month after next, 20 more for the list's second page
		Calendar t = Calendar.getInstance();
		t.add(Calendar.MONTH, 2);
		t.set(Calendar.DAY_OF_MONTH, 10);
		store.put("lvb", 1000, "timeStart", t.getTimeInMillis());
		// The first open logs in and supplies the intent used to start the screen again offline,
		// so that its first calendar and list answers fail.
		MineCourseScheduleActivity first = open(R.id.tv_pc_course_table_form);
		offline();
		MineCourseScheduleActivity a = start(first.getIntent());
		a.findViewById(R.id.rb_module_both_right).performClick();
		PullToRefreshAdapterViewBase<?> p = (PullToRefreshAdapterViewBase<?>) ((ViewPager) a.findViewById(R.id.vp_base_content)).getChildAt(1);
		// The failed first page leaves the list empty.
		assertTrue(shows(list(p), 0));
		online();
		// Back online, pulling at the end asks for the next page: the four seeded courses plus 21
		// copies make 25, and pages of 20 leave 5 rows.
		toEnd(p);
		assertTrue(shows(list(p), 5));
		View month = a.findViewById(R.id.mdv_calendarview_monthDateView);
		// Two clicks to the right, each given time for its answer, reach the month of course 1000.
		for (int step = 0; step < 2; step++) {
			a.findViewById(R.id.iv_calendarview_right).performClick();
			idleFor(1000);
		}
		assertTrue(showsMonth(month, 2));
		tap(month, 2, 10);
		assertEquals(1000, ((DayAndCourseItemBean) started(a).getSerializableExtra("DayAndCourseItemBean")).courseItemList.get(0).i_id);
	}
}
