/*
 * Holds one banner slot's settings and whichever default or native banner it wraps, and forwards
 * show and hide calls to that banner.
 */
package com.velsavex.ad.huawei;

/**
 * banner广告对象
 */

public class BannerAdEntity {

    public String type = "default";  //类型
    public boolean isLoop = true;  //广告是否循环
    public String id = "";  //广告ID
    public DefaultBannerAd defaultBannerAd;
    public NativeBannerAd nativeBannerAd;

    public BannerAdEntity(){

    }

    /**
     * When both banners are set, only the default one is shown; the width and height arguments are
     * not passed on.
     */
    public void showAd(int AdWidth, int AdHeight) {
        if (defaultBannerAd != null){
            defaultBannerAd.showAd();
        }else if (nativeBannerAd != null){
            nativeBannerAd.showAd();
        }
    }

    public void hideAd() {
        if (defaultBannerAd != null){
            defaultBannerAd.hideAd();
        }else if (nativeBannerAd != null){
            nativeBannerAd.hideAd();
        }
    }

}
