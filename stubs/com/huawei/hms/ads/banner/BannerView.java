package com.huawei.hms.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): a banner, a plain view here. A load answers
 * onAdLoaded then onAdImpression (or onAdFailed for an unfilled id).
 */
public class BannerView extends FrameLayout {
    private String adId;
    private AdListener adListener = new AdListener();

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * The size is ignored here; the real banner sizes itself by it.
     */
    public void setBannerAdSize(BannerAdSize size) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        final AdListener listener = adListener;
        HwAds.load(adId, new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        }, new HwAds.FailureCallback() {
            @Override
            public void onFailed(int errorCode) {
                listener.onAdFailed(errorCode);
            }
        });
    }

    public void destroy() {
    }
}
