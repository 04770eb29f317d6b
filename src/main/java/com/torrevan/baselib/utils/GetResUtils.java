/*
 * Looks up resource ids at run time by name and type in the app's own package, so callers refer to
 * layouts, views, strings, drawables and styles by string instead of by generated R constants.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

/**
 * 按名称取资源id
 */
public class GetResUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static String getString(Context context, String name) {
        // A missing string name gives id 0, and getString(0) throws Resources.NotFoundException.
        return context.getString(getStringId(context, name));
    }
}
