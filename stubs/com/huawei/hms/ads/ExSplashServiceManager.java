package com.huawei.hms.ads;

import android.content.Context;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): the service that manages splash ads.
 */
public class ExSplashServiceManager {
    public ExSplashServiceManager(Context context) {
    }

    public void enableUserInfo(boolean enable) {
    }
}
