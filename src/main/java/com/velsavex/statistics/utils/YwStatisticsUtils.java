package com.velsavex.statistics.utils;

import android.app.Application;
import android.content.Context;

import com.velsavex.statistics.config.YwStatisticsConsts;
import com.velsavex.statistics.params.PlatformParams;

import java.util.UUID;

/**
 * State and helpers the statistics module shares.
 */
public class YwStatisticsUtils {
    public static Context context;
    public static String appId = "";
    public static String channel = "";
    public static boolean isYang = false;
    public static boolean isChina = true;
    /**
     * The code of the pre-init login's answer; -1 while there is none.
     */
    public static int initCode = -1;
    public static String sessionId;

    public static Application getApplication() {
        // context has no initial value, so this throws a NullPointerException until it is
        // assigned.
        return (Application) context.getApplicationContext();
    }

    public static void runAsync(Runnable runnable) {
        // Starts a new thread on every call; nothing pools or limits them.
        new Thread(runnable, "yw-statistics").start();
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getGaid() {
        return PlatformParams.GetGooglePlayAdId(context);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * The code sent as event_value_type: 0 only a key, 1 a string, 2 an int, 3 JSON.
     */
    public static int getCodeByValueType(String type) {
        // The constant is the receiver, so a null type gives 0 like any unknown one.
        if (YwStatisticsConsts.VALUE_TYPE_STRING_VALUE.equals(type)) {
            return 1;
        } else if (YwStatisticsConsts.VALUE_TYPE_INT_VALUE.equals(type)) {
            return 2;
        } else if (YwStatisticsConsts.VALUE_TYPE_OBJ_VALUE.equals(type)) {
            return 3;
        }
        return 0;
    }
}
