/*
 * Logs at info or error level; String.valueOf turns a null msg into the text "null".
 */
package com.lc.user.express.utils;

import android.util.Log;

public class Logger {

    public static void print(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void eLog(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
