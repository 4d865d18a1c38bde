package com.huawei.hms.analytics;

import android.content.Context;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): the analytics kit's entry point.
 */
public class HiAnalytics {
    private static HiAnalyticsInstance instance;

    public static synchronized HiAnalyticsInstance getInstance(Context context) {
        if (instance == null) {
            instance = new HiAnalyticsInstance();
        }
        return instance;
    }
}
