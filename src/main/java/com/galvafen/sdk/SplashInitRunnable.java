/*
 * Background step that blocks on the splash latch and then starts the load task.
 */
package com.galvafen.sdk;

/**
 * 后台线程：等闪屏结束且权限处理完后，进入游戏主界面。
 */
class SplashInitRunnable implements Runnable {

    final GalvaFenSplashActivity activity;

    SplashInitRunnable(GalvaFenSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.readyLatch.await();
        } catch (InterruptedException e) {
            activity.logDebug("splash init interrupted");
            // Restores the interrupt flag so the thread's owner can see it; the load task is then
            // skipped.
            Thread.currentThread().interrupt();
            return;
        }
        activity.startLoadTask();
    }
}
