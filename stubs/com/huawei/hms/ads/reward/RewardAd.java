package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): a reward ad. A load answers onRewardedLoaded (or
 * onRewardAdFailedToLoad for an unfilled id); a show plays it through: opened, rewarded, closed.
 */
public class RewardAd {
    private final String adId;
    private boolean loaded = false;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam adParam, final RewardAdLoadListener listener) {
        HwAds.load(adId, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onRewardedLoaded();
            }
        }, new HwAds.FailureCallback() {
            @Override
            public void onFailed(int errorCode) {
                listener.onRewardAdFailedToLoad(errorCode);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, final RewardAdStatusListener listener) {
        loaded = false;
        HwAds.load(adId, new Runnable() {
            @Override
            public void run() {
                // All three come at once here; the real ad rewards after the video plays.
                listener.onRewardAdOpened();
                listener.onRewarded(new Reward());
                listener.onRewardAdClosed();
            }
        }, new HwAds.FailureCallback() {
            @Override
            public void onFailed(int errorCode) {
                listener.onRewardAdFailedToShow(errorCode);
            }
        });
    }

    public void destroy() {
        loaded = false;
    }
}
