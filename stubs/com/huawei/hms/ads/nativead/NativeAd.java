package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.VideoOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): one loaded native ad. Its impression is reported
 * when a NativeView shows it.
 */
public class NativeAd {
    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    private final String adId;
    final AdListener adListener;
    private DislikeAdListener dislikeAdListener;

    NativeAd(String adId, AdListener adListener) {
        this.adId = adId;
        this.adListener = adListener;
    }

    /**
     * Here the title comes from the ad unit id, not from the ad.
     */
    public String getTitle() {
        return "Ad " + adId;
    }

    public MediaContent getMediaContent() {
        return new MediaContent();
    }

    public String getAdSource() {
        return "Ads";
    }

    public String getCallToAction() {
        return "Open";
    }

    public VideoOperator getVideoOperator() {
        return new VideoOperator();
    }

    public Image getIcon() {
        return null;
    }

    public List<Image> getImages() {
        return new ArrayList<Image>();
    }

    public void setDislikeAdListener(DislikeAdListener listener) {
        this.dislikeAdListener = listener;
    }

    public void destroy() {
    }
}
