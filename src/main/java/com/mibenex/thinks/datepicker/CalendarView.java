/*
 * Builds a calendar header around a MonthDateView by inflating one layout that holds left and
 * right arrows, a top date label and a today button. Arrow clicks go to the month view's left and
 * right handlers, and the today button calls getBackToDay. Course data, the date-click callback
 * and the selected year, month, day and date all pass straight through to the month view.
 */
package com.mibenex.thinks.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.net.webservices.beans.DayAndCourseItemBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 自定义ViewGroup，用于包含左右箭头、日期、MonthDateView
 * 
 */
public class CalendarView extends LinearLayout {

	private MonthDateView monthDateView;
	private TextView tv_date;
	private ImageView iv_left, iv_right;
	private TextView tv_today;

	/**
	 * Starts empty so the constructor can hand the month view a non-null list before any caller
	 * sets real data.
	 */
	private List<DayAndCourseItemBean> dayAndCourseList = new ArrayList<>();

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View topView = LayoutInflater.from(context).inflate(
				R.layout.layout_view_calendar_view, this);
		iv_left = (ImageView) topView
				.findViewById(R.id.iv_calendarview_left);
		iv_right = (ImageView) topView
				.findViewById(R.id.iv_calendarview_right);
		monthDateView = (MonthDateView) topView
				.findViewById(R.id.mdv_calendarview_monthDateView);
		tv_today = (TextView) topView
				.findViewById(R.id.tv_calendarview_today);
		tv_date = (TextView) topView
				.findViewById(R.id.tv_calendarview_top_date_text);
		// Gives the month view the header label; this class never sets the label's text itself.
		monthDateView.setTextView(tv_date);
		monthDateView.setDayAndCourseList(dayAndCourseList);
		setOnlistener();
	}

	// 监听
	private void setOnlistener() {
		iv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.onLeftClick();
			}
		});
		iv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.onRightClick();
			}
		});
		tv_today.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getBackToDay();
			}
		});
	}

	/**
	 * 获取到今天
	 */
	public void getBackToDay() {
		monthDateView.setTodayToView();
	}

	public void setDayAndCourseList(List<DayAndCourseItemBean> dayAndCourseList) {
		// The field is replaced and the same list reference is passed on, so both views hold one
		// list.
		this.dayAndCourseList = dayAndCourseList;

		monthDateView.setDayAndCourseList(dayAndCourseList);
	}

	public int getSelectYear() {
		// Every selection getter reads from the month view; this class keeps no selection state of
		// its own.
		return monthDateView.getmSelYear();
	}

	public int getSelectMonth() {
		return monthDateView.getmSelMonth();
	}

	public int getSelectDay() {
		return monthDateView.getmSelDay();
	}

	public Date getSelectDate() {
		return monthDateView.getSelDate();
	}

	// 监听逻辑在这里
	public void setDateViewClick(MonthDateView.DateClick dateViewClick) {
		// Only forwards the callback; this view handles no date taps itself.
		monthDateView.setDateClick(dateViewClick);
	}

}
