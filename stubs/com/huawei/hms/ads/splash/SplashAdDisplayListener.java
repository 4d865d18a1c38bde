package com.huawei.hms.ads.splash;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): a splash ad showed or was clicked.
 */
public abstract class SplashAdDisplayListener {
    public void onAdShowed() {
    }

    public void onAdClick() {
    }
}
