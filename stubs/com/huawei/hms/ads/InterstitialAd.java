package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): an interstitial. A load answers onAdLoaded (or
 * onAdFailed for an unfilled id); show answers onAdOpened then onAdImpression.
 */
public class InterstitialAd {
    private String adId;
    private AdListener adListener = new AdListener();
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        final AdListener listener = adListener;
        HwAds.load(adId, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        }, new HwAds.FailureCallback() {
            @Override
            public void onFailed(int errorCode) {
                listener.onAdFailed(errorCode);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * No onAdClosed here; the real SDK calls it when the ad closes.
     */
    public void show(Activity activity) {
        loaded = false;
        final AdListener listener = adListener;
        HwAds.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                listener.onAdImpression();
            }
        });
    }
}
