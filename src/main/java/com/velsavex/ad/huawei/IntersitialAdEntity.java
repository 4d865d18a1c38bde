/*
 * Holds up to three kinds of interstitial and forwards showAd to the first non-null one, in the
 * order default, native, reward video.
 */
package com.velsavex.ad.huawei;

public class IntersitialAdEntity {

    public String type = "default";
    public DefaultIntersititialAd defaultInterstitalAd;
    public NativeIntersititialAd nativeInterstitialAd;
    public IntersititialRewardVideoAd intersititialRewardVideoAd;


    public void showAd(){
        if(defaultInterstitalAd != null){
            defaultInterstitalAd.showAd();
        }else if(nativeInterstitialAd != null){
            nativeInterstitialAd.showAd();
        }else if(intersititialRewardVideoAd != null){
            // The reward video variant is only loaded here; showAd is not called on it.
            intersititialRewardVideoAd.loadAd();
        }
    }

}
