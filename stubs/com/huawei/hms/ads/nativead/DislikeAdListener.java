package com.huawei.hms.ads.nativead;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): the user closed a native ad.
 */
public interface DislikeAdListener {
    void onAdDisliked();
}
