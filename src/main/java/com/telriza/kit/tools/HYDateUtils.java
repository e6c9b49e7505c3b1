/*
 * Formats epoch milliseconds or Date values with fixed patterns; every public method hands its
 * pattern to format, which builds a formatter with Locale.CHINA and the device's default time
 * zone.
 */
package com.telriza.kit.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化帮助类
 */
public class HYDateUtils {

    /**
     * 照片编号用，如 20240501083005
     */
    public static String getLongToDate(long time) {
        // There are no separators and each field has a fixed width, so strings of four-digit years
        // sort in time order.
        return format("yyyyMMddHHmmss", new Date(time));
    }

    /**
     * 提交给服务端的时间，如 2024-05-01 08:30:05
     */
    public static String getLongToDate2(long time) {
        return format("yyyy-MM-dd HH:mm:ss", new Date(time));
    }

    /**
     * 名称前缀用的日期，如 2024年05月01日
     */
    public static String getLongToDate3(long time) {
        return format("yyyy年MM月dd日", new Date(time));
    }

    /**
     * 精确到小时，如 2024-05-01 08（调用方再补 ":00:00"）
     */
    public static String getLongToDate4(long time) {
        return format("yyyy-MM-dd HH", new Date(time));
    }

    /**
     * 与 getLongToDate2 同一格式
     */
    public static String getDateTimeToString(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date);
    }

    /**
     * 时间选择器选中的时间，如 2024-05-01 08:30
     */
    public static String getDateTimeToString1(Date date) {
        return format("yyyy-MM-dd HH:mm", date);
    }

    /**
     * 本地记录的创建时间，如 2024-05-01 08:30
     */
    public static String getDate2String(long time) {
        return format("yyyy-MM-dd HH:mm", new Date(time));
    }

    /**
     * A new SimpleDateFormat is made on every call, because one shared instance is not
     * thread-safe; the cost is one allocation per call.
     */
    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
