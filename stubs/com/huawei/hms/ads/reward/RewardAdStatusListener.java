package com.huawei.hms.ads.reward;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): what happens while a reward ad shows.
 */
public abstract class RewardAdStatusListener {
    public void onRewardAdOpened() {
    }

    public void onRewardAdFailedToShow(int errorCode) {
    }

    public void onRewardAdClosed() {
    }

    public void onRewarded(Reward reward) {
    }
}
