/*
 * Thin wrappers over android.util.Log that log every call under one fixed tag, with no debug
 * check.
 */
package com.galvafen.sdk.common.utils;

import android.util.Log;

/**
 * SDK 日志，统一 tag 为 galvafen_log。
 */
public class LogUtils {

    private static final String TAG = "galvafen_log";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String msg, Throwable tr) {
        Log.i(TAG, msg, tr);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable tr) {
        // String.valueOf gives "null" for a null throwable, otherwise its toString, class name and
        // message.
        Log.e(TAG, String.valueOf(tr), tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
