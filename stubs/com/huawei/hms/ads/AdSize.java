package com.huawei.hms.ads;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): an ad's size in dp.
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
