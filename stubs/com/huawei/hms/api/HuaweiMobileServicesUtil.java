package com.huawei.hms.api;

import android.app.Application;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): HMS Core's app registration.
 */
public class HuaweiMobileServicesUtil {
    public static void setApplication(Application application) {
    }
}
