/*
 * Runs a Runnable on the main thread: synchronously before execute returns when already there,
 * otherwise posted to the main looper's queue to run later.
 */
package com.galvafen.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行任务：已在主线程时立即执行，否则投递到主线程。
 */
public class AndroidUiExecutorUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
