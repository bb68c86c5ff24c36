/*
 * Lazily created singleton whose show and hide only post work to a main-looper Handler, so either
 * may be called from any thread and returns before the ball changes.
 */
package com.galvafen.sdk.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galvafen.sdk.floating.widget.FloatingBall;

/**
 * Shows and hides the floating ball; both run on the main thread, in the order called.
 */
public class FloatWidgetManager {

    private static FloatWidgetManager instance = null;
    /**
     * Both calls share one handler, so from one thread show then hide leaves the ball dismissed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FloatWidgetManager getInstance() {
        if (instance == null) {
            instance = new FloatWidgetManager();
        }
        return instance;
    }

    public void show(final Activity activity) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatingBall.getInstance().attach(activity);
            }
        });
    }

    public void hide() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatingBall.getInstance().dismiss();
            }
        });
    }
}
