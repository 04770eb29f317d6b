/*
 * Thin wrappers over private SharedPreferences files, opened by file name on every call. Readers
 * fall back to a fixed default, and writers commit asynchronously.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写，file为文件名
 */
public class SharedPreferencesUtils {

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences get(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getStringValueFormXML(Context context, String file, String key) {
        // An absent key yields "" rather than null. The boolean and int readers likewise return
        // false and 0, so a stored false or 0 cannot be told apart from a missing key.
        return get(context, file).getString(key, "");
    }

    public static boolean getBooleanValueFormXML(Context context, String file, String key) {
        return get(context, file).getBoolean(key, false);
    }

    public static int getIntValueFormXML(Context context, String file, String key) {
        return get(context, file).getInt(key, 0);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * that follows already sees the new value.
     */
    public static void saveValueToXML(Context context, String file, String key, String value) {
        get(context, file).edit().putString(key, value).apply();
    }

    public static void saveValueToXML(Context context, String file, String key, boolean value) {
        get(context, file).edit().putBoolean(key, value).apply();
    }

    public static void saveIntValueToXML(Context context, String file, String key, int value) {
        get(context, file).edit().putInt(key, value).apply();
    }
}
