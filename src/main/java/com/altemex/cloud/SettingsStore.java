/*
 * Keeps setting overrides as strings in a map and reads them back as strings, booleans, ints or
 * longs. When no usable value is stored, it falls back to ParamStore's default for the key.
 */
package com.altemex.cloud;

import android.text.TextUtils;

import java.util.HashMap;

public class SettingsStore {
    public final HashMap<String, String> values = new HashMap<>();

    public static String getDefault(String key) {
        return ParamStore.getParameter(key);
    }

    public String getString(String key) {
        // An empty key gives "" without consulting the map, and a stored empty string counts as
        // absent.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String val = values.get(key);
        return TextUtils.isEmpty(val) ? ParamStore.getParameter(key) : val;
    }

    public void clear() {
        values.clear();
    }

    public void putLong(String key, long value) {
        values.put(key, Long.toString(value));
    }

    public boolean putInt(String key, int value) {
        values.put(key, Integer.toString(value));
        return true;
    }

    public boolean putString(String key, String value) {
        // Empty values are refused and leave any earlier value in place, so clearing a key needs
        // remove.
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            values.put(key, value);
            return true;
        }
    }

    public boolean putBoolean(String key, boolean value) {
        values.put(key, Boolean.toString(value));
        return true;
    }

    public String dump() {
        return values.toString();
    }

    public boolean getBoolean(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String temp = values.get(key);
        // Only exactly "true" or "false" decide. Any other stored text, such as "True", falls back
        // to the default, which is parsed case-insensitively.
        if ("true".equals(temp)) {
            return true;
        } else if ("false".equals(temp)) {
            return false;
        }
        return Boolean.parseBoolean(ParamStore.getParameter(key));
    }

    public int getInt(String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        String temp = values.get(key);
        try {
            // A stored value that fails to parse falls back to the default, and if the default
            // also fails the exception reaches the caller.
            return TextUtils.isEmpty(temp) ? Integer.parseInt(ParamStore.getParameter(key)) : Integer.parseInt(temp);
        } catch (Exception e) {
            return Integer.parseInt(ParamStore.getParameter(key));
        }
    }

    public long getLong(String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        String temp = values.get(key);
        try {
            // Same fallback as getInt, parsed as a long.
            return TextUtils.isEmpty(temp) ? Long.parseLong(ParamStore.getParameter(key)) : Long.parseLong(temp);
        } catch (Exception e) {
            return Long.parseLong(ParamStore.getParameter(key));
        }
    }

    public void remove(String key) {
        values.remove(key);
    }
}
