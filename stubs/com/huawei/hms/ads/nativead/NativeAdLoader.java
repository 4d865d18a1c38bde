package com.huawei.hms.ads.nativead;

import android.content.Context;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): loads native ads. A load hands a NativeAd to the
 * loaded listener, or answers onAdFailed for an unfilled id.
 */
public class NativeAdLoader {
    private final String adId;
    private final NativeAd.NativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    NativeAdLoader(String adId, NativeAd.NativeAdLoadedListener loadedListener, AdListener adListener) {
        this.adId = adId;
        this.loadedListener = loadedListener;
        this.adListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        HwAds.load(adId, new Runnable() {
            @Override
            public void run() {
                loadedListener.onNativeAdLoaded(new NativeAd(adId, adListener));
            }
        }, new HwAds.FailureCallback() {
            @Override
            public void onFailed(int errorCode) {
                adListener.onAdFailed(errorCode);
            }
        });
    }

    public static class Builder {
        private final String adId;
        private NativeAd.NativeAdLoadedListener loadedListener;
        private AdListener adListener = new AdListener();

        public Builder(Context context, String adId) {
            this.adId = adId;
        }

        /**
         * This stub ignores the configuration and returns the builder unchanged, unlike the HMS
         * ads SDK, where it sets the options of the native ad request.
         */
        public Builder setNativeAdOptions(NativeAdConfiguration configuration) {
            return this;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(adId, loadedListener, adListener);
        }
    }
}
