package com.galvafen.sdk.common.socket.util;

import android.util.Log;

import com.galvafen.sdk.common.Constant;

/**
 * Tagged log of the socket classes, written only in debug mode.
 */
public class LogUtil {

    /**
     * Constant.isDebug is checked on every call, so a change applies at once.
     */
    public static void d(String tag, String msg) {
        if (Constant.isDebug) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (Constant.isDebug) Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (Constant.isDebug) Log.e(tag, msg, t);
    }
}
