/*
 * Shows a month calendar of the user's course schedule, loading courses one month at a time.
 * initDateList seeds dateList with the previous, current and next month, and GetDataTask asks for
 * all three at once; the result replaces dayAndCourseList, which notifyDataSetChanged passes to
 * the calendar. Paging left or right past the loaded range adds one month to that end of dateList
 * and merges that month's courses into the matching end of dayAndCourseList, so both lists stay in
 * month order. Tapping a date finds its entry with indexOf and opens
 * CurrentDayCourseDetailActivity. initView must run before initData because every later step uses
 * calendarView.
 */
package com.mibenex.thinks.activity.settings.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.second.pager.BaseSecondPager;
import com.mibenex.thinks.activity.settings.CurrentDayCourseDetailActivity;
import com.mibenex.thinks.datepicker.CalendarView;
import com.mibenex.thinks.datepicker.MonthDateView;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzMineCourseScheduleModel;
import com.mibenex.thinks.net.webservices.beans.DayAndCourseItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的-课程安排-本月Pager
 */
public class MineCourseSchedule_CurrentMonthPager extends BaseSecondPager {

    /**
     * 日历控件
     */
    private CalendarView calendarView;

    /**
     * 已加载的日期列表
     */
    private LinkedList<Date> dateList;

    /**
     * 日期和课程列表
     */
    private LinkedList<DayAndCourseItemBean> dayAndCourseList;

    /**
     * @param context 上下文环境
     */
    public MineCourseSchedule_CurrentMonthPager(Activity context) {
        super(context);
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.layout_mine_course_schedule_current_month_pager, null);

        // Every listener and notifyDataSetChanged go through this view.
        calendarView = (CalendarView) view.findViewById(R.id.cv_mine_course_schedule_current_month_pager_calendarview);

        return view;
    }

    @Override
    public void initData() {
        // 初始化日期列表
        initDateList();
        // 获取当前月初始化数据
        getDataFromNet();

        // 添加监听器
        initListener();
    }

    /**
     * 初始化日期列表
     */
    private void initDateList() {
        // One Date per loaded month, oldest first; the first and last entries are the bounds
        // checked by onLeftClick and onRightClick.
        dateList = new LinkedList<Date>();

        Date curDate = new Date();
        // For a current month m this gives entries for months m-1, m and m+1.
        Date preDate = DateUtils.getPreviousMonthDate(curDate);
        Date nextDate = DateUtils.getNextMonthDate(curDate);

        dateList.add(preDate);
        dateList.add(curDate);
        dateList.add(nextDate);
    }

    /**
     * 从网络获取数据
     */
    private void getDataFromNet() {

        // 已经在集合中
        Date[] dateArray = dateList.toArray(new Date[dateList.size()]);
        // All three seeded months go out in a single request.
        new GetDataTask().execute(dateArray);
    }

    /**
     * 通知数据改变
     */
    public void notifyDataSetChanged() {
        // Null is replaced by an empty list so the calendar always gets a non-null list, even when
        // the first load failed or returned null.
        if (dayAndCourseList == null) {
            dayAndCourseList = new LinkedList<DayAndCourseItemBean>();
        }

        calendarView.setDayAndCourseList(dayAndCourseList);
    }

    /**
     * doInBackground only sends the request; the results come back through the model handler, and
     * the pre and post hooks do nothing beyond the base class.
     */
    private class GetDataTask extends AsyncTask<Date, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Date... dateList) {
            // 将Date类型转换成String类型的格式化
            ArrayList<String> str_dateList = DateList2StringList(dateList);
            // On success a non-null result replaces the whole list; a null result keeps the
            // previous one.
            QzMineCourseScheduleModel.get().getCourseTableByMonth(str_dateList, new QzBaseModel.ModelHandler() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        dayAndCourseList = (LinkedList<DayAndCourseItemBean>) object;
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onError(String reason) {
                    // The error path still notifies, so the calendar gets at least an empty list.
                    notifyDataSetChanged();
                    ConstantUtils.showMsg(context, reason);
                }
            });
            return null;
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // 添加日期点击监听
        calendarView.setDateViewClick(new MonthDateView.DateClick() {

            @Override
            public void onRightClick() {
                // The last entry is the latest month loaded so far.
                Date maxDate = dateList.get(dateList.size() - 1);
                Date selectDate = calendarView.getSelectDate();

                int maxYear = DateUtils.getYear(maxDate);
                int maxMonth = DateUtils.getMonth(maxDate);
                int selectYear = DateUtils.getYear(selectDate);
                int selectMonth = DateUtils.getMonth(selectDate);

                // 已在队列中不执行加载
                if (maxYear > selectYear || (maxYear == selectYear && maxMonth > selectMonth)) {
                    return;
                }
                // 需要执行加载
                Date nextDate = DateUtils.getNextMonthDate(maxDate);
                // The month is recorded before the response arrives, so the next click compares
                // against this new bound.
                dateList.addLast(nextDate);
                // Only the one new month is requested.
                ArrayList<String> str_dateList = DateList2StringList(nextDate);
                QzMineCourseScheduleModel.get().getCourseTableByMonth(str_dateList, new QzBaseModel.ModelHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null) {
                            List<DayAndCourseItemBean> currentList = (List<DayAndCourseItemBean>) object;
                            // Appending at the end keeps the course list in step with dateList's
                            // month order. A list that the first load has not set yet starts empty.
                            if (dayAndCourseList == null) dayAndCourseList = new LinkedList<>();
                            // Appending keeps the course list in the same month order as dateList.
                            dayAndCourseList.addAll(currentList);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String reason) {
                        ConstantUtils.showMsg(context, reason);
                    }
                });
            }

            @Override
            public void onLeftClick() {
                // The first entry is the earliest month loaded so far.
                Date minDate = dateList.get(0);
                Date selectDate = calendarView.getSelectDate();

                int minYear = DateUtils.getYear(minDate);
                int minMonth = DateUtils.getMonth(minDate);
                int selectYear = DateUtils.getYear(selectDate);
                int selectMonth = DateUtils.getMonth(selectDate);

                // 已在队列中不执行加载
                if (minYear < selectYear || (minYear == selectYear && minMonth < selectMonth)) {
                    return;
                }

                // 需要执行加载
                Date preDate = DateUtils.getPreviousMonthDate(minDate);
                // Recorded at the front so dateList stays oldest first.
                dateList.addFirst(preDate);
                ArrayList<String> str_dateList = DateList2StringList(preDate);
                QzMineCourseScheduleModel.get().getCourseTableByMonth(str_dateList, new QzBaseModel.ModelHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null) {
                            LinkedList<DayAndCourseItemBean> currentList = (LinkedList<DayAndCourseItemBean>) object;
                            if (dayAndCourseList == null) dayAndCourseList = new LinkedList<>();
                            // Inserted at index 0 so the earlier month's courses come before those
                            // already loaded.
                            dayAndCourseList.addAll(0, currentList);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String reason) {
                        ConstantUtils.showMsg(context, reason);
                    }
                });
            }

            @Override
            public void onClickOnDate() {
                // 判断此选中的日期有没有课程，没有则不处理，有则进入详情页面
                if (dayAndCourseList != null) {
                    int year = calendarView.getSelectYear();
                    // The probe bean carries only year, month and day, and indexOf matches it
                    // through DayAndCourseItemBean's equals, so its month must follow the
                    // numbering of the loaded beans, hence the +1.
                    int month = calendarView.getSelectMonth() + 1;
                    int day = calendarView.getSelectDay();
                    DayAndCourseItemBean selectedItemBean = new DayAndCourseItemBean(year, month, day);

                    int index = dayAndCourseList.indexOf(selectedItemBean);
                    // 此日期没有课程安排
                    if (index == -1) {
                        return;
                    }
                    // 有课程安排
                    // 得到当前日期的课程安排
                    selectedItemBean = dayAndCourseList.get(index);

                    // 跳转到课程细节页面
                    Intent intent = new Intent(context, CurrentDayCourseDetailActivity.class);
                    // The whole bean is passed as an extra, so it has to be a type putExtra
                    // accepts, Serializable or Parcelable.
                    intent.putExtra(ConstantVariable.ToCurrentDayCourseDetailActivity, selectedItemBean);
                    context.startActivity(intent);

                }
            }
        });
    }

    /**
     * 转换方法
     *
     * @param dateList 传入任意个数的日期参数
     */
    public ArrayList<String> DateList2StringList(Date... dateList) {
        // One yyyy-MM-dd string per argument, in argument order; no arguments give an empty list.
        ArrayList<String> str_dateList = new ArrayList<String>();
        // 将Date类型转换成String类型的格式化
        for (int i = 0; i < dateList.length; i++) {
            str_dateList.add(DateUtils.formatDate(dateList[i], "yyyy-MM-dd"));
        }
        return str_dateList;
    }
}
