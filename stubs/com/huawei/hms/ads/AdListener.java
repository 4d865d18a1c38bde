package com.huawei.hms.ads;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): ad callbacks.
 */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdLeave() {
    }

    public void onAdOpened() {
    }
}
