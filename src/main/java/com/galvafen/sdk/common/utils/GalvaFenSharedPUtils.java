/*
 * Static wrappers over one private SharedPreferences file, looked up by name on every call; the
 * writes use apply, which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.galvafen.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地键值存储（单个 SharedPreferences 文件）。
 */
public class GalvaFenSharedPUtils {

    private static final String FILE_NAME = "galvafen_sdk_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // Reading a key stored as a string through getInt throws ClassCastException; the default
        // only covers a missing key.
        return getSp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
