/*
 * Runs once, when the splash activity's main queue first goes idle. If the flash image resource
 * exists it becomes the splash background and message 1 goes to splashHandler after
 * flashDelayMillis; otherwise message 2 is sent at once. Returning false removes the handler after
 * this run.
 */
package com.galvafen.sdk;

import android.os.MessageQueue;

import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;

class SplashIdleHandler implements MessageQueue.IdleHandler {

    final GalvaFenSplashActivity activity;

    SplashIdleHandler(GalvaFenSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean queueIdle() {
        int drawableResId = GalvaFenResourceUtils.getDrawable(activity, activity.flashScreenResName);
        if (activity.hasDrawable(drawableResId)) {
            activity.splashView.setBackgroundResource(drawableResId);
            activity.splashHandler.sendEmptyMessageDelayed(1, activity.flashDelayMillis);
        } else {
            activity.splashHandler.sendEmptyMessage(2);
        }
        return false;
    }
}
