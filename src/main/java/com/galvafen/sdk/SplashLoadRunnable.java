/*
 * Looks up the game's main activity class name through DeviceUtils.App.getMetaData with the splash
 * activity's key, starts that activity, then finishes the splash activity.
 */
package com.galvafen.sdk;

import android.content.Intent;

import com.galvafen.sdk.common.utils.DeviceUtils;

/**
 * 主线程：启动 meta-data XY_GAME_MAIN_ACTIVITY_NAME 指定的游戏主Activity并关闭闪屏。
 */
class SplashLoadRunnable implements Runnable {

    final GalvaFenSplashActivity activity;

    SplashLoadRunnable(GalvaFenSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String mainActivityName = DeviceUtils.App.getMetaData(activity, activity.mainActivityNameKey);
        Intent intent = new Intent();
        intent.setClassName(activity, mainActivityName);
        activity.startActivity(intent);
        // Zero for both ids switches off the enter and exit animations, so the splash hands over
        // to the game without a visible transition.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
