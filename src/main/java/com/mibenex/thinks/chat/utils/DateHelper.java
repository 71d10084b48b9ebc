/*
 * Checks whether two timestamps in seconds are over five minutes apart, and formats seconds as
 * month, day and time text.
 */
package com.mibenex.thinks.chat.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于辅助对比时间差距
 */
@SuppressLint("SimpleDateFormat")
public class DateHelper {
     
    //时间差距，5分钟（单位：秒）
    public static final long DIS_INTERVAL=5*60;
 
    //返回两个时间是否相差过大
    public static boolean LongInterval(long m,long c)
    {
        //判断相差是不是超过了DIS_INTERVAL
        if(m-c>DIS_INTERVAL)
            return true;
        // Only m later than c counts: m=1000, c=600 gives 400 > 300, true; if c is later, the
        // result is false.
        return false;
    }
 
    /**
     * The seconds are multiplied by 1000 because Date takes milliseconds.
     */
    public static String GetStringFormat(long num)
    {
        DateFormat formatter;
         formatter  =  new  SimpleDateFormat("MM月dd HH:mm");
         //num 为秒数
         Date dt = new java.sql.Date(num*1000);
         return formatter.format(dt);

    }
}
