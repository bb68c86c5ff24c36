/*
 * Counts down the splash activity's readyLatch when the permission step reports it has finished,
 * so whatever waits on that latch can go on.
 */
package com.galvafen.sdk;

import com.galvafen.sdk.common.permission.PermissionManager;

/**
 * 权限申请处理完毕（或无需申请）后放行闪屏后台线程。
 */
class SplashPermissionCallback implements PermissionManager.PermissionCallback {

    final GalvaFenSplashActivity activity;

    SplashPermissionCallback(GalvaFenSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.readyLatch.countDown();
    }
}
