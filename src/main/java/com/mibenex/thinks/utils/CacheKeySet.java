/*
 * Gathers string constants used as keys for locally cached data, grouped by the list or screen
 * whose data they cache. Each value must stay unique, because two constants with the same value
 * would read and overwrite one shared entry. Most values repeat their constant name;
 * MAIN_FACE_WEIKE_VIDEO and the two Account_ keys do not.
 */
package com.mibenex.thinks.utils;

/*
 * 本地缓存文件的键值
 * */
public class CacheKeySet {
    /**
     * EXAM_CACHE has no HOT or LAST partner, unlike the book and course lists below, which come in
     * pairs.
     */
    public static final String EXAM_CACHE = "EXAM_CACHE";

    //图书列表缓存
    public static final String BOOK_HOT_CACHE = "BOOK_HOT_CACHE";
    public static final String BOOK_LAST_CACHE = "BOOK_LAST_CACHE";

    //工具类缓存
    public static final String LVB_COURSE_HOT_CACHE = "LVB_COURSE_HOT_CACHE";
    /**
     * The LVB and VK course keys follow the same HOT and LAST pattern as the book keys, one entry
     * per list ordering.
     */
    public static final String LVB_COURSE_LAST_CACHE = "LVB_COURSE_LAST_CACHE";
    public static final String VK_COURSE_HOT_CACHE = "VK_COURSE_HOT_CACHE";
    public static final String VK_COURSE_LAST_CACHE = "VK_COURSE_LAST_CACHE";

    //p2p课程
    public static final String P2P_COURSE_CACHE = "P2P_COURSE_CACHE";

    //专属私教课程
    public static final String P2P_ONE2ONE_CACHE = "P2P_ONE2ONE_CACHE";

    //未筛选地点的私教
    public static final String P2P_NOSELECT_CACHE = "P2P_NOSELECT_CACHE";

    //专属名师课程
    public static final String TEACHER_CLASS_CACHE = "TEACHER_CLASS_CACHE";

    //活动专区
    public static final String SPECIAL_PRICE_CACHE = "SPECIAL_PRICE_CACHE";

    //mainFace
    //mainFace-广告
    public static final String MAIN_FACE_ADVERTIS = "MAIN_FACE_ADVERTIS";

    //在线微课
    public static final String MAIN_FACE_WEIKE_VIDEO = "WEIKE_VIDEO_MAIN_FACE";

    //图书市场
    public static final String MAIN_FACE_BOOK_MARKET = "MAIN_FACE_BOOK_MARKET";

    //特价专区
    public static final String MAIN_FACE_SPECIAL_PRICE = "MAIN_FACE_SPECIAL_PRICE";

    //名师一对一
    public static final String MAIN_FACE_TEACHER_P2P = "MAIN_FACE_TEACHER_P2P";

    //名师课堂
    public static final String MAIN_FACE_TEACHER_CLASS = "MAIN_FACE_TEACHER_CLASS";

    //个人中心的个人信息
    public static final String PERSONAL_CENTER_INFO = "PERSONAL_CENTER_INFO";

    //账户信息
    public static final String ACCOUNT_INFO = "ACCOUNT_INFO";
    /**
     * These two values are lower case, unlike the upper-case keys above. Changing any value
     * strands whatever was already stored under the old one.
     */
    public static final String  Account_UserName = "account_username";
    public static final String  Account_Pwd = "account_pwd";
}
