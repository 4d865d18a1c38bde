package com.huawei.hms.ads;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): an ad request.
 */
public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
