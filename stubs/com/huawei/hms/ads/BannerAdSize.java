package com.huawei.hms.ads;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): a banner's size.
 */
public class BannerAdSize extends AdSize {
    public BannerAdSize(int width, int height) {
        super(width, height);
    }
}
