/*
 * Resolves resource ids by name through Resources.getIdentifier, each public method fixing the
 * resource type and all searching the package of the given Context.
 */
package com.galvafen.sdk.common.utils;

import android.content.Context;

/**
 * 按名称查找当前应用包名下的资源 id，找不到时为 0。
 */
public class GalvaFenResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 for no match, so getLayout(context, "foo") is 0 unless a layout
        // named foo exists in that package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
