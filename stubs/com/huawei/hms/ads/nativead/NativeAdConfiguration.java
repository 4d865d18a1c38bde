package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.AdSize;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): options of a native ad request.
 */
public class NativeAdConfiguration {
    public static class Builder {
        /**
         * Options are ignored here, unlike the real SDK.
         */
        public Builder setChoicesPosition(int position) {
            return this;
        }

        public Builder setAdSize(AdSize size) {
            return this;
        }

        public Builder setRequestCustomDislikeThisAd(boolean custom) {
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration();
        }
    }
}
