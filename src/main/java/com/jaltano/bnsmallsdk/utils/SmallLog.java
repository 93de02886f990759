/*
 * Logs only in debug builds; release builds drop every message, and a null message is logged as
 * the text null.
 */
package com.jaltano.bnsmallsdk.utils;

import android.util.Log;

import com.jaltano.bnsmallsdk.BuildConfig;

/**
 * SDK 日志，只在 BuildConfig.DEBUG 时输出
 */
public class SmallLog {

    public static void show(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

}
