/*
 * Formats the current date and time as Chinese text. stringWeek and stringdate refresh shared
 * static fields through init with a GMT+8 calendar, while stringhh_mm and getYearAndMonth format
 * with the device's default time zone.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DataString {
    private static String mYear;
    private static String mMonth;
    private static String mDay;
    private static String mWay;
    private static String mHour;
    private static String mMinuts;

    public static String stringWeek() {
        init();

        // Calendar numbers Sunday as 1, so 1 maps to 天 and 2 (Monday) to 一, giving 星期一; mWay is
        // overwritten with this text.
        if ("1".equals(mWay)) {
            mWay = "天";
        } else if ("2".equals(mWay)) {
            mWay = "一";
        } else if ("3".equals(mWay)) {
            mWay = "二";
        } else if ("4".equals(mWay)) {
            mWay = "三";
        } else if ("5".equals(mWay)) {
            mWay = "四";
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
        return "星期" + mWay;
    }

    public static String stringdate() {
        init();
        // Numbers are not zero-padded, so month 3 and day 5 give 3月5日 after the year.
        return mYear + "年" + mMonth + "月" + mDay + "日";
    }

    public static String stringhh_mm() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static String getDay() {
        // Returns the day from the last init call; it is null until stringWeek or stringdate has
        // run once.
        return mDay;
    }

    public static String getYearAndMonth() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM");
        return formatter.format(new Date(System.currentTimeMillis()));
    }


    private static void init() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
        mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
        mDay = String.valueOf(c.get(Calendar.DATE));// 获取当前月份的日期号码
        mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        // HOUR is the 12-hour field, 0 to 11.
        mHour = String.valueOf(c.get(Calendar.HOUR));
        mMinuts = String.valueOf(c.get(Calendar.MINUTE));

    }


}
