/*
 * Main-looper handler that drives the splash sequence. Message 1 swaps in the health advice image,
 * fades it in and schedules message 2 after the splash duration. Message 2 releases readyLatch so
 * the waiting init thread can continue.
 */
package com.galvafen.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;

/**
 * 闪屏切换：消息1在闪屏图之后显示健康忠告（有该图时），消息2表示闪屏结束。
 */
class SplashHandler extends Handler {

    final GalvaFenSplashActivity activity;

    SplashHandler(GalvaFenSplashActivity activity) {
        // Bound to the main looper, so view changes run on the UI thread whichever thread creates
        // the handler.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                int drawableResId = GalvaFenResourceUtils.getDrawable(activity, activity.healthAdviceResName);
                if (activity.hasDrawable(drawableResId)) {
                    activity.splashView.setBackgroundResource(drawableResId);
                    activity.fadeView(0, 1);
                    sendEmptyMessageDelayed(2, activity.splashDurationMillis);
                } else {
                    // Without the image, the splash finishes at once instead of waiting another
                    // full duration.
                    sendEmptyMessage(2);
                }
                break;
            case 2:
                activity.logDebug("splash finished");
                activity.readyLatch.countDown();
                break;
            default:
                break;
        }
    }
}
