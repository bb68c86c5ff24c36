/*
 * Runs the launch splash screen: onCreate shows a blank full-screen view with the system bars
 * hidden, then starts three things side by side. An idle handler shows the flash image once the
 * main thread has drawn the first frame, a background thread runs SplashInitRunnable, and
 * PermissionManager is set up with a callback. SplashIdleHandler reads splashView,
 * flashScreenResName, flashDelayMillis and splashHandler straight from this activity, so
 * splashView is filled before the idle handler is registered. Permission results from the system
 * are passed back to PermissionManager.
 */
package com.galvafen.sdk;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.galvafen.sdk.common.permission.PermissionManager;
import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;

import java.util.concurrent.CountDownLatch;

public class GalvaFenSplashActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    final String healthAdviceResName = "xy_splash_health_advice";

    final String flashScreenResName = "xy_splash_flash_screen";

    final String mainActivityNameKey = "XY_GAME_MAIN_ACTIVITY_NAME";

    View splashView;

    /**
     * Delay that SplashIdleHandler waits between showing the flash image and sending message 1 to
     * splashHandler.
     */
    final int flashDelayMillis = 1500;

    final int splashDurationMillis = 1500;

    private final int fadeDurationMillis = 300;

    //子线程同步计数器
    CountDownLatch readyLatch = new CountDownLatch(2);

    //闪屏切换handler
    Handler splashHandler = new SplashHandler(this);

    /**
     * Reports whether a resource id resolves to a drawable. An id that doesn't resolve, such as 0
     * from a failed name lookup, makes getDrawable throw, and that is printed and turned into
     * false.
     */
    boolean hasDrawable(int drawableResId) {
        try {
            return getResources().getDrawable(drawableResId) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private View createSplashView() {
        View splashView = new View(GalvaFenSplashActivity.this);
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return splashView;
    }

    final void startLoadTask() {
        AndroidUiExecutorUtils.execute(new SplashLoadRunnable(this));
    }

    protected void hideSystemUi() {
        try {
            // API 12 to 18 hide the bars until the next touch; 19 and up get immersive sticky so
            // the bars stay hidden after a swipe.
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades splashView over fadeDurationMillis. The ints become float alphas, so 0 to 1 fades in
     * and 1 to 0 fades out. setFillAfter keeps the end alpha; without it the view would jump back
     * to its old opacity when the animation ends.
     */
    public void fadeView(int from, int to) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(fadeDurationMillis);
        splashView.startAnimation(alphaAnimation);
    }

    public void logDebug(String msg) {
        Log.d("galvafen_log", msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0); // 关闭activity切换动画
        hideSystemUi();
        splashView = createSplashView();
        setContentView(splashView);

        // 主线程空闲（界面绘制完成）后显示闪屏
        Looper.myQueue().addIdleHandler(new SplashIdleHandler(this));

        //初始化后台线程
        Thread sdkThread = new Thread(new SplashInitRunnable(this));
        sdkThread.start();

        //初始化权限管理
        PermissionManager.getInstance().init(this, new SplashPermissionCallback(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
