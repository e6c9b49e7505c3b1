/*
 * Logs at info level; String.valueOf turns a null message into the text "null".
 */
package com.telriza.kit.tools;

import android.util.Log;

/**
 * 日志
 */
public class HYLogger {

    public static void show(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
