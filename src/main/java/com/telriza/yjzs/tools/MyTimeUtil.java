/*
 * Formats the current time as a string.
 */
package com.telriza.yjzs.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class MyTimeUtil {

    /**
     * 当前时间，24 小时制 "yyyy-MM-dd HH:mm:ss"
     */
    public static String get24Time() {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; it
        // uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
