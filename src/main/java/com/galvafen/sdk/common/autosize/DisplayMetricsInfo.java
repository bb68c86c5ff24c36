/*
 * All three fields are final and are set once by the constructor, so an instance never changes
 * after it is built.
 */
package com.galvafen.sdk.common.autosize;

/**
 * 一组屏幕密度值（density、densityDpi、scaledDensity）。
 */
public class DisplayMetricsInfo {
    public final float density;
    public final int densityDpi;
    public final float scaledDensity;

    public DisplayMetricsInfo(float density, int densityDpi, float scaledDensity) {
        this.density = density;
        this.densityDpi = densityDpi;
        this.scaledDensity = scaledDensity;
    }
}
