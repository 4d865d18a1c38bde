package com.huawei.hms.ads.reward;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): result of a reward ad load.
 */
public abstract class RewardAdLoadListener {
    public void onRewardedLoaded() {
    }

    public void onRewardAdFailedToLoad(int errorCode) {
    }
}
