/*
 * Draws one month as a grid of seven columns and up to six rows, shading days that have a course
 * entry by past or future status and highlighting today and the selected day. Horizontal swipes
 * page to the previous or next month, and a tap selects a day that has a course. The mSel* fields
 * say which month is shown and which day is selected, and the mCurr* fields hold today's date,
 * read once in the constructor. onMeasure sets the height from the month's row count, and onDraw
 * rebuilds daysString, which doClickAction later uses to turn a tap position back into a day
 * number. After a page change or a course-day selection, a registered DateClick listener is
 * notified; an optional TextView gets the year and month title on each draw.
 */
package com.mibenex.thinks.datepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.net.webservices.beans.DayAndCourseItemBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Month values follow java.util.Calendar and are 0-based (0 is January), so the title and course
 * matching use mSelMonth + 1.
 */
public class MonthDateView extends View {

    //上一下按钮的点击回调
    private DateClick dateClick;
    //=============自定义属性 声明================
    //日历日期数字的颜色
    private int mEnableDateColor;
    //不可用日期状态日期数字颜色
    private int mUnableDateColor;
    //当前日期按钮背景颜色
    private int mCurrentColor;
    //选中日期背景颜色
    private int mSelectBGColor;
    //课程相关显示颜色
    private int mCourseColor;
    //分割线颜色
    private int mLineColor;
    //已过状态颜色
    private int mOutOfDateColor;
    //大于当前时长状态颜色
    private int mInTheFutureColor;
    //天数的字体大小
    private int mDaySize;
    //课程相关字体大小
    private int mCourseSize;
    //单元格总高度，每一个月份所占高度
    private int mDateHeight;


    //==========================================================
    private final int NUM_COLUMNS = 7;
    // 总行数
    private int NUM_ROWS = 6;
    // 画笔
    private Paint mPaint;
    // 列宽&&行高
    private float mRowSize, mColumnSize;
    //选中日期文字颜色
    private int mSelectDayColor = Color.parseColor("#FFFFFF");
    // 当前的年月日
    private int mCurrYear, mCurrMonth, mCurrDay;
    // 选中日期的年月日
    private int mSelYear, mSelMonth, mSelDay;
    // 日期之间的间隔值
    private int mMarginSize = 1;
    // 存储日历日期的二维数组
    private int[][] daysString;
    /**
     * Optional title label; while it is null, onDraw writes no title.
     */
    private TextView tv_date;

    /**
     * getCourseOfDay matches entries by year, 1-based month and day. setDayAndCourseList can
     * replace this list with null, and every reader treats null the same as an empty list.
     */
    private List<DayAndCourseItemBean> dayAndCourseList = new ArrayList<>();

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);  //该方法在attrs中获取自定义属性
        mEnableDateColor = typedArray.getColor(R.styleable.CalendarView_enableDateColor, Color.parseColor("#303030"));
        mUnableDateColor = typedArray.getColor(R.styleable.CalendarView_unableDateColor, Color.parseColor("#303030"));
        mLineColor = typedArray.getColor(R.styleable.CalendarView_lineColor, Color.parseColor("#DCDCDC"));
        mOutOfDateColor = typedArray.getColor(R.styleable.CalendarView_outOfDateColor, Color.parseColor("#EDEDED"));
        mInTheFutureColor = typedArray.getColor(R.styleable.CalendarView_inTheFutureColor, Color.parseColor("#D1F1FE"));
        mCourseColor = typedArray.getColor(R.styleable.CalendarView_courseColor, Color.parseColor("#FF9B12"));
         mSelectBGColor = typedArray.getColor(R.styleable.CalendarView_selectBGColor, Color.parseColor("#13A4D3"));
        mCurrentColor = typedArray.getColor(R.styleable.CalendarView_currentColor, Color.parseColor("#13A4D3"));
        // TypedArray.getDimension returns the fallback value unchanged, so the defaults 66, 15 and
        // 12 are used as raw pixels with no density scaling.
        mDateHeight = (int) typedArray.getDimension(R.styleable.CalendarView_dateHeight, 66);
        mDaySize = (int) typedArray.getDimension(R.styleable.CalendarView_daySize, 15);
        mCourseSize = (int) typedArray.getDimension(R.styleable.CalendarView_courseSize, 12);
        typedArray.recycle();//回收

        // Today's date is captured here only once; every later past, future or today comparison
        // uses these stored values.
        Calendar calendar = Calendar.getInstance();//获取实例化的Calendar 对象
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCurrYear = calendar.get(Calendar.YEAR);// 获取当前年份
        mCurrMonth = calendar.get(Calendar.MONTH);//获取当前月份
        mCurrDay = calendar.get(Calendar.DATE);//获取当前日期
        // Minimum horizontal travel, in pixels, before onTouchEvent treats a gesture as a swipe.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Row height is fixed from the dateHeight attribute, but column width is only known at
        // draw time from the view's width.
        mRowSize = mDateHeight;
        // Only year and month are set here. mSelDay stays 0 until a day is chosen, the month is
        // paged or the view goes back to today.
        setSelectYearMonthDate(mCurrYear, mCurrMonth);
    }


    /**
     * 绘制
     */

    @Override
    protected void onDraw(Canvas canvas) {
        // Column width is recomputed on every draw, so a change in the view's width is picked up
        // without extra setup.
        initSize();
        // The grid is rebuilt on every draw, and cells outside the month stay 0; a tap on such a
        // cell looks up day 0, which matches a course only if an entry has day 0.
        daysString = new int[6][7];
        // 1 获取当前月总共天数
        int mMonthDays = PickerDateUtils.getMonthDays(mSelYear, mSelMonth);
        // 2获取当前月第一天对应的星期值
        int weekNumber = PickerDateUtils.getFirstDayWeek(mSelYear, mSelMonth);
        drawLines(canvas);
        for (int day = 0; day < mMonthDays; day++) {
            // 获取day对应的字符格式
            String dayString = day + 1 + "";
            // weekNumber is the 1-based column of the month's first day. For example, with
            // weekNumber 3, day index 9 (the 10th) gives 9 + 3 - 1 = 11, so it lands in column 4
            // of row 1.
            int column = (day + weekNumber - 1) % 7;
            int row = (day + weekNumber - 1) / 7;
            daysString[row][column] = day + 1;
            // Course days first get a base fill; the status fill and the selection fill drawn
            // after it cover it where they apply.
            if (!TextUtils.isEmpty(getCourseOfDay(day + 1))) {
                float startRecX = mColumnSize * column + mMarginSize;
                float startRecY = mRowSize * row + mMarginSize;
                float endRecX = mColumnSize + startRecX - mMarginSize * 2;
                float endRecY = mRowSize + startRecY - mMarginSize * 2;
                mPaint.setColor(mSelectDayColor);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(startRecX, startRecY, endRecX, endRecY, mPaint);
            }

            // Fills are drawn in order (base, then past or future status, then selection) and text
            // is drawn last, so each later layer covers the earlier ones.
            drawTransaction(row,column,day+1,canvas);

            // Days are compared as strings. While mSelDay is 0, no day matches and nothing is
            // shown as selected.
            if (dayString.equals(mSelDay + "")) {
                    float startRecX = mColumnSize * column + mMarginSize;
                    float startRecY = mRowSize * row + mMarginSize;
                    float endRecX = mColumnSize + startRecX - mMarginSize * 2;
                    float endRecY = mRowSize + startRecY - mMarginSize * 2;
                    mPaint.setColor(mSelectBGColor);
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(startRecX, startRecY, endRecX, endRecY, mPaint);
            }

            // 绘制文字
            mPaint.setTextSize(mDaySize);
            mPaint.setStyle(Paint.Style.FILL);
            // 居中绘制日历数字

            float startX = mColumnSize * column + (mColumnSize - mPaint.measureText(dayString)) / 2;
            // ascent is negative, so subtracting half of ascent plus descent puts the text box
            // centred on the row's midpoint.
            float startY = mRowSize * row + mRowSize / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
            if (dayString.equals(mSelDay + "")) {
                String content = getCourseOfDay(day + 1);
                if (!TextUtils.isEmpty(content)) {
                    // When a day has a course, its number moves up 20 px and the course text sits
                    // 20 px below the centre line. These are fixed pixel offsets that do not
                    // depend on mDateHeight.
                    int dateY = (int) (startY - 20);
                    mPaint.setColor(mSelectDayColor);
                    canvas.drawText(dayString, startX, dateY, mPaint);
                    // The course text size stays set on the shared paint, but the text size goes
                    // back to mDaySize at the start of every day's text, so the next cell is not
                    // affected.
                    mPaint.setTextSize(mCourseSize);
                    int courseX = (int) (mColumnSize * column + (mColumnSize - mPaint.measureText(content)) / 2);
                    int courseY = (int) (startY + 20);
                    canvas.drawText(content, courseX, courseY, mPaint);
                } else {
                    mPaint.setColor(mSelectDayColor);
                    canvas.drawText(dayString, startX, startY, mPaint);
                }
            } else if (dayString.equals(mCurrDay + "") && mCurrDay != mSelDay && mCurrMonth == mSelMonth
                    && mCurrYear == mSelYear) { // 当前天日期
                    // Today gets its own colour only when it lies in the shown month and is not
                    // the selected day; the selected-day branch above takes precedence.
                    mPaint.setColor(mCurrentColor);
                String content = getCourseOfDay(day + 1);
                if (!TextUtils.isEmpty(content)) {
                    int dateY = (int) (startY - 20);
                    canvas.drawText(dayString, startX, dateY, mPaint);
                    mPaint.setTextSize(mCourseSize);
                    mPaint.setColor(mCourseColor);
                    // The course text is centred in its column, as on the selected day; a text
                    // wider than the column spills evenly over both edges.
                    int courseX = (int) (mColumnSize * column + (mColumnSize - mPaint.measureText(content)) / 2);
                    int courseY = (int) (startY + 20);
                    canvas.drawText(content, courseX, courseY, mPaint);
                } else {
                    canvas.drawText(dayString, startX, startY, mPaint);
                }
            } else {
                // A day's number uses mEnableDateColor when it has a course and mUnableDateColor
                // when it does not.
                String content = getCourseOfDay(day + 1);
                if (!TextUtils.isEmpty(content)) {
                    int dateY = (int) (startY - 20);
                    mPaint.setColor(mEnableDateColor);
                    canvas.drawText(dayString, startX, dateY, mPaint);
                    mPaint.setTextSize(mCourseSize);
                    mPaint.setColor(mCourseColor);
                    int courseX = (int) (mColumnSize * column + (mColumnSize - mPaint.measureText(content)) / 2);
                    int courseY = (int) (startY + 20);
                    canvas.drawText(content, courseX, courseY, mPaint);
                } else {
                    mPaint.setColor(mUnableDateColor);
                    canvas.drawText(dayString, startX, startY, mPaint);
                }
            }
        }

        // The title is refreshed on every draw, so it always follows the month currently shown.
        if (tv_date!=null){
            tv_date.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
        }
    }

    /**
     * 根据日期获取农历日期，节假日
     */
    private String getHoliday(int day) {
        // If parsing fails, the calendar keeps the current time and the holiday text is worked out
        // for now.
        Calendar calendar = Calendar.getInstance();
        DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date myDate1 = dateFormat1.parse(mSelYear + "-" + (mSelMonth + 1) + "-" + day);
            calendar.setTime(myDate1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        PickerCalendarUtil calendarUtil = new PickerCalendarUtil(calendar);
        return calendarUtil.getHolidayMsg();
    }

    /**
     * 根据日期获取课程安排
     */
    private String getCourseOfDay(int day) {
        // An empty string means "no course", and every caller tests it with TextUtils.isEmpty.
        if (dayAndCourseList == null || dayAndCourseList.size() == 0) {
            return "";
        }

        for (int i = 0; i < dayAndCourseList.size(); i++) {
            DayAndCourseItemBean entity = dayAndCourseList.get(i);
            // Entities hold 1-based months. The first matching entry wins, so later duplicates for
            // the same day are never shown.
            if (entity.day == day && entity.month == mSelMonth + 1 && entity.year == mSelYear) {
                return entity.course;
            }
        }

        return "";
    }



    //当前日期之前的日期
    private boolean isTransactionOutOfDate(int day) {

        // Returns true when the shown month comes before today's month, or it is today's month and
        // the day is earlier than today. For example, with today in month 5 and month 4 shown in
        // the same year, every check falls through to true. Today itself returns false.
        if (mSelYear >= mCurrYear) {
            if (mSelYear != mCurrYear) return false;
            if (mSelMonth >= mCurrMonth) {
                if (mSelMonth != mCurrMonth) return false;
                if (day >= mCurrDay) {
                    return false;
                }
            }

        }

        return true;
    }


    //当前日期之后的日期
    private boolean isTransactionInTheFuture(int day) {
        // This mirrors the past check. Today returns false in both, so it gets neither status
        // fill.
        if (mSelYear <= mCurrYear) {
            if (mSelYear != mCurrYear) return false;
            if (mSelMonth <= mCurrMonth) {
                if (mSelMonth != mCurrMonth) return false;
                if (day <= mCurrDay) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Only days with a course get a status fill. Past days are checked first, and days that are
     * neither past nor future are left as they are.
     */
    public void drawTransaction(int row,int column,int day,Canvas canvas){
        //如果该日期有课程才需要绘制状态
        if (dayAndCourseList != null && dayAndCourseList.size() > 0) {
            if (!TextUtils.isEmpty(getCourseOfDay(day))) {

                if (isTransactionOutOfDate(day)){
                    drawTransactionOutOfDate(row,column, day, canvas);
                }else if(isTransactionInTheFuture(day)){
                    drawTransactionInTheFuture(row,column, day, canvas);
                }
            }
        }
    }


    public void drawTransactionOutOfDate(int row,int column,int day,Canvas canvas) {

        // The rectangle is inset by mMarginSize on every side so that the grid lines between cells
        // stay visible. For example, with column width 100, column 2 and margin 1, it spans x from
        // 201 to 299.
        float startRecX = mColumnSize * column + mMarginSize;
        float startRecY = mRowSize * row + mMarginSize;
        float endRecX = mColumnSize + startRecX - mMarginSize * 2;
        float endRecY = mRowSize + startRecY - mMarginSize * 2;
        mPaint.setColor(mOutOfDateColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(startRecX, startRecY, endRecX, endRecY, mPaint);

    }


    public void drawTransactionInTheFuture(int row,int column,int day,Canvas canvas) {

        float startRecX = mColumnSize * column + mMarginSize;
        float startRecY = mRowSize * row + mMarginSize;
        float endRecX = mColumnSize + startRecX - mMarginSize * 2;
        float endRecY = mRowSize + startRecY - mMarginSize * 2;
        // This matches drawTransactionOutOfDate and differs only in the fill colour.
        mPaint.setColor(mInTheFutureColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(startRecX, startRecY, endRecX, endRecY, mPaint);
    }


    /**
     * 绘制分割线
     */
    private void drawLines(Canvas canvas) {
        // The height comes from onMeasure (rows × mDateHeight), so the row lines and the bottom
        // border line up with the cells.
        int rightX = getWidth();
        int BottomY = getHeight();
        int rowCount = getMonthRowNumber();
        int columnCount = NUM_COLUMNS;
        float startX = 0, endX = 0, startY = 0, endY = 0;
        endX = rightX;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mLineColor);
        startX = 0;
        endX = rightX;
        // The loop includes rowCount, so the last horizontal line lies on the bottom edge, which
        // the border draws again.
        for (int row = 1; row <= rowCount; row++) {
            startY = row * mRowSize;
            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(endX, startY);
            canvas.drawPath(path, mPaint);
        }
        startY = 0;
        endY = BottomY;
        // Stopping before columnCount gives six inner vertical lines; the outer edges are drawn by
        // the border calls below.
        for (int column = 1; column < columnCount; column++) {
            startX = column * mColumnSize;
            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(startX, endY);
            canvas.drawPath(path, mPaint);
        }

        canvas.drawLine(0, 0, 0, BottomY, mPaint);
        canvas.drawLine(rightX, 0, rightX, BottomY, mPaint);
        canvas.drawLine(0, 0, rightX, 0, mPaint);
        canvas.drawLine(0, BottomY, rightX, BottomY, mPaint);
    }

    private int downX = 0;
    private int downY = 0;
    private int mTouchSlop;

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and up are handled. Returning true keeps the view receiving the rest of each
        // gesture.
        int eventCode = event.getAction();
        switch (eventCode) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                // A swipe to the right shows the previous month and a swipe to the left shows the
                // next month, as long as the travel is beyond the touch slop.
                if ((upX - downX > 0) && (Math.abs(upX - downX) > mTouchSlop)) {//向右滑动
                    onLeftClick();
                } else if ((upX - downX < 0) && (Math.abs(upX - downX) > mTouchSlop)) {//向左滑动
                    onRightClick();
                }
                // A tap is checked separately with a fixed 10 px limit on both axes, and it is
                // resolved at the midpoint of the down and up positions.
                if ((Math.abs(upX - downX) < 10) && (Math.abs(upY - downY) < 10)) {//点击监听
                    performClick();
                    doClickAction((downX + upX) / 2, (downY + upY) / 2);
                }
                break;
        }
        return true;
    }


    // 初始化列宽
    private void initSize() {
        mColumnSize = (float) this.getWidth() * 1.0f / NUM_COLUMNS;
    }

    /**
     * 获取当前月的行数
     */
    private int getMonthRowNumber() {
        // 1 获取当前月总共天数
        int mMonthDays = PickerDateUtils.getMonthDays(mSelYear, mSelMonth);
        // 2获取当前月第一天对应的星期值
        int weekNumber = PickerDateUtils.getFirstDayWeek(mSelYear, mSelMonth);

        // The row count is the ceiling of (days + weekNumber - 1) / 7. For example, 31 days
        // starting at weekNumber 6 give 36, which is 6 rows; 28 days starting at weekNumber 1 give
        // 28, which is 4 rows.
        if ((mMonthDays + weekNumber - 1) % 7 == 0) {
            return (mMonthDays + weekNumber - 1) / 7;
        } else {
            return (mMonthDays + weekNumber - 1) / 7 + 1;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the width mode is checked; with wrap_content the width becomes 300 dp. The incoming
        // height is always replaced by rows × mDateHeight.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);// 宽度测量值
        int height = MeasureSpec.getSize(heightMeasureSpec);// 高度测量值

        if (mode == MeasureSpec.AT_MOST) { // wrap_content
            DisplayMetrics dm = getResources().getDisplayMetrics();
            width = (int) (300 * dm.density);
        }

        // 获取当前月行数
        NUM_ROWS = getMonthRowNumber();
        // 我们的日历不是方的，我们希望控件的高度小点
        height = NUM_ROWS * mDateHeight;
        // NUM_ROWS is refreshed here, so the view is 4 to 6 rows tall depending on the selected
        // month.
        setMeasuredDimension(width, height);
    }

    /**
     * 设置当前选中日期
     */
    private void setSelectYearMonthDate(int year, int month) {
        // mSelDay is left unchanged here.
        this.mSelYear = year;
        this.mSelMonth = month;
    }

    /**
     * 设置当前选中日期
     */
    private void setSelectYearMonth(int year, int month, int day) {
        // A call that fails this check changes nothing at all. So day 0 can never be set here, and
        // a selection cannot be cleared through this method.
        if (year > 0 && month >= 0 && day > 0) {
            this.mSelYear = year;
            this.mSelMonth = month;
            this.mSelDay = day;
        }
    }

    /**
     * 点击有课程的日期时触发
     */
    private void doClickAction(int x, int y) {
        // The tap is mapped to a cell using the grid filled by the last onDraw. Days without a
        // course are ignored, so a tap can only select a day that has one.
        int row = (int) (y / mRowSize);
        int column = (int) (x / mColumnSize);
        if (!TextUtils.isEmpty(getCourseOfDay(daysString[row][column]))) {
            setSelectYearMonth(mSelYear, mSelMonth, daysString[row][column]);
            invalidate();
            if (dateClick != null) {
                dateClick.onClickOnDate();
            }
        }
    }


    /*============================上一个月===========================*/
    public void onLeftClick() {

        // Apart from January, which wraps to December of the previous year, every branch simply
        // steps the month back by one. The new month's selection then starts at day 1.
        int selectYear = mSelYear;
        int selectMonth = mSelMonth;//初始不动
        int selectDay = mSelDay;
        // 判断是否需要改变year
        if (selectMonth == 0) {
            selectYear = mSelYear - 1;
            selectMonth = 11;
        } else if (PickerDateUtils.getMonthDays(selectYear, selectMonth) == selectDay) {
            selectMonth = selectMonth - 1;
            PickerDateUtils.getMonthDays(selectYear, selectMonth);
        } else {
            selectMonth = selectMonth - 1;
        }

        setSelectYearMonth(selectYear, selectMonth, 1);//最后一个数字1

        //重新让布局进行测量
        forceLayout();
        // measure(0, 0) passes an UNSPECIFIED spec, which makes onMeasure recompute the row count
        // for the new month. requestLayout then asks the parent to measure again with real specs,
        // so the height can change.
        measure(0,0);
        requestLayout();
        invalidate();

        // The listener is called after the state is updated, so the getters already return the new
        // month.
        if (dateClick != null) {
            dateClick.onLeftClick();
        }

    }

    public void onRightClick() {
        int selectYear = mSelYear;
        int selectMonth = mSelMonth;
        int selectDay = mSelDay;

        // December wraps to January of the next year, and all other months step forward by one.
        if (selectMonth == 11) {
            selectYear = mSelYear + 1;
            selectMonth = 0;
        } else if (PickerDateUtils.getMonthDays(selectYear, selectMonth) == selectDay) {
            selectMonth = selectMonth + 1;
            PickerDateUtils.getMonthDays(selectYear, selectMonth);

        } else {
            selectMonth = selectMonth + 1;
        }

        setSelectYearMonth(selectYear, selectMonth, 1);
        //让布局重新测量
        forceLayout();
        measure(0,0);
        requestLayout();
        invalidate();

        if (dateClick != null) {
            dateClick.onRightClick();
        }
    }

    /**
     * 获得选中年
     */
    public int getmSelYear() {
        return mSelYear;
    }

    /**
     * 获得选中月
     */
    public int getmSelMonth() {

        return mSelMonth;
    }


    /**
     * 获得选中day
     */
    public int getmSelDay() {
        return mSelDay;
    }

    /**
     * 获得选中的日期
     */
    public Date getSelDate() {
        // Calendar is lenient by default, so while mSelDay is 0 the date resolves to the last day
        // of the previous month. The time-of-day fields keep the current time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(mSelYear, mSelMonth, mSelDay);
        return calendar.getTime();
    }

    /**
     * 设置选中日期的颜色
     */
    public void setmSelectDayColor(int color) {
        // None of these setters calls invalidate, so a change shows on the next draw.
        this.mSelectDayColor = color;
    }

    /**
     * 设置选中日期背景颜色
     */
    public void setmSelectBGColor(int color) {
        this.mSelectBGColor = color;
    }

    /**
     * 设置当前日期颜色
     */
    public void setmCurrentColor(int color) {
        this.mCurrentColor = color;
    }

    /**
     * 设置天数字体大小
     */
    public void setmDaySize(int size) {
        this.mDaySize = size;
    }

    //上一下按钮的点击回调
    public interface DateClick {
        /**
         * Called after the view has moved to the previous month.
         */
        void onLeftClick();

        /**
         * Called after the view has moved to the next month.
         */
        void onRightClick();

        /**
         * Called only after a tapped day with a course has become the selected day.
         */
        void onClickOnDate();
    }

    public void setTextView(TextView tv_date){
        this.tv_date=tv_date;
        // The redraw is what writes the current title into the new label.
        invalidate();
    }

    public void setDayAndCourseList(List<DayAndCourseItemBean> dayAndCourseList) {
        // New course data redraws the shown month; the month and the selection stay.
        this.dayAndCourseList = dayAndCourseList;
        invalidate();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    //返回今天
    public void setTodayToView() {
        // Unlike a tap, this selects today and shows its month even when today has no course.
        setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);  //此设置会在年月上出现改变，所以要再invalidate
        invalidate();
    }

}
