/*
 * Stores and reads longs and strings in the private "local_tools" preferences file of the
 * Application instance held by MyApplication.myApplication, which must be set before any call.
 */
package com.velsavex.Local;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsavex.jni.MyApplication;

/**
 * Small values the SDK keeps on the device.
 */
public class LocalTools {
    private static SharedPreferences prefs() {
        return MyApplication.myApplication.getSharedPreferences("local_tools", Context.MODE_PRIVATE);
    }

    public static void setLocalDataLong(String key, long value) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * A key that was never set reads as 0 here and as an empty string in getLocalDataStr, the same
     * as a stored zero or empty value.
     */
    public static Long getLocalDataLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void setLocalDataStr(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getLocalDataStr(String key) {
        return prefs().getString(key, "");
    }
}
