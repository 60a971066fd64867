package com.dalmetia.client.utils;

import android.util.Log;

/**
 * The host's log calls, written to logcat.
 */
public class CLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
