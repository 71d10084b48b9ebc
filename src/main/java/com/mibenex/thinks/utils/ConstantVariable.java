/*
 * Holds shared app-wide constants: start codes, layout spacings, paging values, Intent extra keys
 * that let one screen hand an id or bean to the next, server status codes, popup sizes and request
 * codes for activity results. Sender and receiver of each extra must use the same key constant, or
 * the receiver finds nothing.
 */
package com.mibenex.thinks.utils;

public class ConstantVariable {
    public static final int START_MAINACTIVITY = 1;
    public static final int START_LOGINACTIVITY = 2;
    /**
     * Grid spacings in dp; the home screen turns them into pixels with ConstantUtils.dip2px.
     */
    public static final int MainGridVerticalSpacing = 10; //图书市场和工具类竖直间隔
    public static final int BookMarketHorizontalSpacing = 25; //二级图书市场页面横向间隔
    public static final int TeacherClassHorizontalSpacing = 38; //通用名师课程页的横向间距

    /**
     * Paged requests count pages from 1, not 0, and ask for PAGE_SIZE entries, 20, per page.
     */
    public static final int FIRST_PAGE_NUMBER = 1;
    public static final int PAGE_SIZE = 20;

    //从acitivity回传参数到LoginActivity
    public static final String SOURCE = "SOURCE";

    //获取地址返回码
    public static final int GetLocation = 10;

    //DetailActivity之间互相跳转
    public static final String ToBookDetailActivity = "BOOK_ID";
    /**
     * The To... values are extra names, not class names. Some name a bean and others only an id,
     * so the receiving screen must read each extra with the matching type.
     */
    public static final String ToWebViewActivity = "webBean";
    public static final String ToTeacherClassDetailActivity = "teacher_id";
    public static final String ToCourseWeiKeActivity = "weike_id";    //微课跳转专用
    public static final String ToTeacherP2PDetailActivity = "teacherP2PItemBean";
    public static final String ToTutorialBroadcastCourseActivity = "tutorialbroadcast_id";
    public static final String ToTutorialBroadcastCourseVideoActivity = "tutorialbroadcast_bean";
    public static final String ToExamDetailActivity = "examItemBean";
    public static final String ToNewVersionActivity = "NewVersionInfoBean";
    public static final String ToTeacherP2PSignUpActivity = "teacherP2P_id";

    public static final String ToSystemNotificationDetailActivity = "NotificationItemBean";    //从notification的页面到notiitemdetail页面的bean
    public static final String ToFilteateWebViewActivity = "FilteateItemWebBean";
    public static final String ToCurrentDayCourseDetailActivity = "DayAndCourseItemBean";
    public static final String ToAnalyzeGradeActivity = "MineExamItemBean";
    public static final String ToOrderDetailActivity = "OrderItemBean"; //所有订单到订单详情
    public static final String ToAllOrdersActivity = "type"; //跳转到订单类型

    public static final String ToChargeLocationActivityItemBean = "ChargeLocationItemBean";
    public static final String ToChargeLocationActivityFlag = "isSelectLocation";
    /**
     * This key and ToChargeLocationActivityItemBean both refer to a charge-location item but use
     * different strings, so each sender must pair with the receiver that reads the same one.
     */
    public static final String CHARGE_MODIFY_LOCATION = "CHARGE_LOCATION_ITEM";

    public static final String ERRCODE = "ERRCODE";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_PAY_RESULT_ACTION = "com.mibenex.thinks.wechat_pay";

    //接口返回码
    public static final int SC_OK = 0;
    /**
     * SC_OK is 0, so success is the zero code and 1 marks failure.
     */
    public static final int SC_ERROR = 1;

    /**
     * 0X000F is hexadecimal for 15.
     */
    public static final int BACK = 0X000F;    //返回键

    //popWindow
    public static final int POPWINDOW_WIDTH_SELECT = 100;  //点击后宽度
    /**
     * Selecting a popup changes only its height, from 84 to 125, because both widths are 100.
     */
    public static final int POPWINDOW_HEIGHT_SELECT = 125;  //点击后高度
    public static final int POPWINDOW_WIDTH_NON_SELECT = 100;
    public static final int POPWINDOW_HEIGHT_NON_SELECT = 84;

    public static final int SCANNING_REQUEST_CODE = 1;//扫描点击，判断相机开启与否

    public static final int CAMERA_REQUEST_CODE = 1;

    public static final int GALLERY_REQUEST_CODE = 2;

    /**
     * Camera, gallery and crop requests use 1, 2 and 3, so a single result handler can switch on
     * them.
     */
    public static final int CROP_REQUEST_CODE = 3;
}
