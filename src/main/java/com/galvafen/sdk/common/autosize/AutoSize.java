/*
 * Rescales Android density so that a chosen design size in dp fills the screen, using density =
 * screen pixels / design dp and deriving densityDpi and scaledDensity from it. init stores the
 * screen size, the design sizes and the original metrics. adapter or resetAdapter then write the
 * new values into the DisplayMetrics of the activity and the application, and cancel writes the
 * originals back. Apart from the two design sizes kept on the singleton, all state is static and
 * shared, so init must run before the other calls.
 */
package com.galvafen.sdk.common.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class AutoSize {
    private float sizeInDpW;
    private float sizeInDpH;
    /**
     * Screen width and height in pixels from getScreenSize, filled in by init.
     */
    private static float[] mScreen;//单位像素

    private static float sNoncompatDensity;
    private static float sNoncompatScaledDensity;


    private static AutoSize mAutoSize = null;
    private static DisplayMetricsInfo primordialInfo;//原始密度
    private static DisplayMetricsInfo adaHInfo;//适配高度
    private static DisplayMetricsInfo adaWInfo;//适配宽度
    private static Field mTmpMetricsField;//用于小米

    public static void cancel(Activity activity) {
        // Reads primordialInfo, so it needs init to have run. It restores the metrics captured at
        // that point.
        setDensity(activity, primordialInfo.density, primordialInfo.densityDpi, primordialInfo.scaledDensity);
    }

    public static AutoSize getInstance() {
        if (null == mAutoSize) {
            synchronized (AutoSize.class) {
                if (null == mAutoSize) {
                    mAutoSize = new AutoSize();
                }
            }
        }
        return mAutoSize;
    }

    /**
     * Returns the extra DisplayMetrics held in the private mTmpMetrics field of the given
     * Resources. It returns null when init found no field or reading the field fails, and callers
     * then skip it.
     */
    private static DisplayMetrics getMetricsOnMiui(Resources resources) {
        try {
            if (null != mTmpMetricsField) {
                return (DisplayMetrics) mTmpMetricsField.get(resources);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 获取屏幕对角线的长度高精度
     *
     * @param context
     * @return double 单位英寸
     */
    public static double getPingMuSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display display = wm.getDefaultDisplay();
        display.getRealSize(point);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by dots per inch gives the inches on each side. For example, 1080×2340 px
        // at 400 dpi on both axes gives 2.7 and 5.85 inches, a diagonal of about 6.44 inches.
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        return Math.sqrt(x + y);
    }

    /**
     * 获取屏幕宽高
     *
     * @param context
     * @return float[0] 宽 float[1] 高
     */
    public static float[] getScreenSize(Context context) {
        float[] screen = new float[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getMetrics gives the app's display area, which can be smaller than the getRealSize value
        // used for the diagonal.
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screen[0] = metrics.widthPixels;
        screen[1] = metrics.heightPixels;
        return screen;
    }

    private void init(Application application, float sizeInDpW, float sizeInDpH) {
        this.sizeInDpW = sizeInDpW;
        this.sizeInDpH = sizeInDpH;
        mScreen = getScreenSize(application);
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        // Captured before any rewrite so that cancel can restore them. An init run after adapting
        // would capture the rewritten values instead.
        primordialInfo = new DisplayMetricsInfo(metrics.density, metrics.densityDpi, metrics.scaledDensity);
        // The mTmpMetrics field is looked up only for these two Resources classes, matched by
        // simple class name. If the lookup fails, the field stays null.
        if ("MiuiResources".equals(application.getResources().getClass().getSimpleName()) || "XResources".equals(application.getResources().getClass().getSimpleName())) {
            try {
                mTmpMetricsField = Resources.class.getDeclaredField("mTmpMetrics");
                mTmpMetricsField.setAccessible(true);
            } catch (Exception e) {
                mTmpMetricsField = null;
            }
        }
    }


    private static void setDensity(Activity activity, float density, int densityDpi, float scaledDensity) {
        // Writes the activity's metrics, then the application's, then any mTmpMetrics copies, so
        // all of them end up holding the same values.
        setDensity(activity.getResources().getDisplayMetrics(), density, densityDpi, scaledDensity);
        setDensity(activity.getApplication().getResources().getDisplayMetrics(), density, densityDpi, scaledDensity);
        DisplayMetrics metricsOnMiui = getMetricsOnMiui(activity.getResources());
        DisplayMetrics metricsOnMiui1 = getMetricsOnMiui(activity.getApplication().getResources());

        if (null != metricsOnMiui) {
            setDensity(metricsOnMiui, density, densityDpi, scaledDensity);
        }
        if (null != metricsOnMiui1) {
            setDensity(metricsOnMiui1, density, densityDpi, scaledDensity);
        }
    }

    private static void setDensity(DisplayMetrics displayMetrics, float density, int densityDpi, float scaledDensity) {
        displayMetrics.density = density;
        displayMetrics.densityDpi = densityDpi;
        displayMetrics.scaledDensity = scaledDensity;
    }

    /**
     * @param activity
     * @param isWidth  true 主方向为宽 false 高为主方向
     */
    public void adapter(Activity activity, boolean isWidth) {
        if (null == activity) {
            return;
        }
        Application application = activity.getApplication();
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        // Both the width and height variants are computed on the first call and cached. Unlike
        // resetAdapter, later calls reuse them even if the screen or design sizes change. For
        // example, a width of 1080 px over 360 dp gives density 3.0 and densityDpi 160×3 = 480.
        if (null == adaWInfo || null == adaHInfo) {
            sNoncompatDensity = application.getResources().getDisplayMetrics().scaledDensity;
            sNoncompatScaledDensity = metrics.scaledDensity;
            float density = mScreen[0] / sizeInDpW;
            // The new density is multiplied by the ratio of the two values read from the
            // application metrics.
            float scaledDensity = sNoncompatScaledDensity / sNoncompatDensity * density;
            // The cast truncates toward zero: density 2.75 gives 440.
            int densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
            adaWInfo = new DisplayMetricsInfo(density, densityDpi, scaledDensity);

            density = mScreen[1] / sizeInDpH;
            scaledDensity = sNoncompatScaledDensity / sNoncompatDensity * density;
            densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
            adaHInfo = new DisplayMetricsInfo(density, densityDpi, scaledDensity);
        }
        if (isWidth) {
            setDensity(activity, adaWInfo.density, adaWInfo.densityDpi, adaWInfo.scaledDensity);
        } else {
            setDensity(activity, adaHInfo.density, adaHInfo.densityDpi, adaHInfo.scaledDensity);
        }
    }

    public void init(Application application, float mSizeInDpW, float mSizeInDpH, float dpSwSmallest, boolean isHighPriority) {
        // Without priority, the given width is used. With priority, the design width is chosen by
        // screen diagonal. For example, a dpSwSmallest of 360 stays 360 below 5.6 inches, becomes
        // 432 from 5.6 up to 6 inches, and is replaced by mSizeInDpW from 6 inches up. The height
        // is always mSizeInDpH.
        if (!isHighPriority) {
        init(application, mSizeInDpW, mSizeInDpH);
        } else {
            double pingMuSize = getPingMuSize(application);
            if (pingMuSize < 5.6){
                init(application, dpSwSmallest, mSizeInDpH);
            }else if(pingMuSize < 6){
                init(application, (float) (dpSwSmallest * 1.2), mSizeInDpH);
            } else {
                init(application, mSizeInDpW, mSizeInDpH);
            }
        }
    }

    /**
     * @param activity
     * @param sizeInDp
     * @param isWidth  true 主方向为宽 false 高为主方向
     */
    public void resetAdapter(Activity activity, int sizeInDp, boolean isWidth) {
        if (null == activity) {
            return;
        }
        Application application = activity.getApplication();
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        sNoncompatDensity = application.getResources().getDisplayMetrics().scaledDensity;
        sNoncompatScaledDensity = metrics.scaledDensity;
        // Computes a fresh value on every call without touching the cache. sizeInDp must be
        // positive to give a usable density.
        float density = mScreen[0] / sizeInDp;
        // When isWidth is false, the screen height becomes the dividend instead of the width.
        if (!isWidth) density = mScreen[1] / sizeInDp;
        float scaledDensity = sNoncompatScaledDensity / sNoncompatDensity * density;
        int densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
        setDensity(activity, density, densityDpi, scaledDensity);
    }
}
