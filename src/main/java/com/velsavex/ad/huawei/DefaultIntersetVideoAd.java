/*
 * Wraps one interstitial video ad unit, one step in a fallback chain numbered by adIndex, around
 * the HMS InterstitialAd. In preload mode a load only caches the ad. showAd clears preload mode,
 * then shows a cached ad or starts a load that shows on arrival. A failed load outside preload
 * mode hands over to huaweiAd.showFullScreenVideo(adIndex+1). The listener reports request, click
 * and show events and keeps HuaweiAd's insertVideoIsPlayIng and isExitGameFullScreen flags in step
 * with the ad's state.
 */
package com.velsavex.ad.huawei;

import android.app.Activity;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.jni.JNIHelper;

public class DefaultIntersetVideoAd {

    private String adId = "";
    /**
     * When true, a loaded ad is only cached. When false, onAdLoaded shows it at once and a failure
     * moves on to the next index. The listener reads this field when the callback fires, so a
     * change after loadAd still affects a pending request.
     */
    private boolean isPreLoad = false;

    private HuaweiAd huaweiAd = null;
    /**
     * Position in HuaweiAd's fallback order. For example, a failed show request at index 0 calls
     * showFullScreenVideo(1).
     */
    private int adIndex = 0;

    private Activity mActivity;

    InterstitialAd interstitialAd = null;


    private boolean isLaya= false;

    AdParam adParam = null;
    AdListener adListener = null;


    public DefaultIntersetVideoAd(HuaweiAd ad, Activity activity, String id, boolean isPre, int index){
        adIndex = index;
        huaweiAd = ad;
        mActivity = activity;
        adId = id;
        isPreLoad = isPre;
        isLaya = false;

        // Loading during construction lets a later showAd find isLoaded() true and show without
        // waiting for a network request.
        if(isPre){
            loadAd();
        }
    }


    public void initAd(){
        // The null check keeps one InterstitialAd per wrapper, so repeated calls reuse the same
        // instance and ad id.
        if (interstitialAd == null) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "初始化默认插屏视频视频广告: initAd >>>> #id=" + adId + "  #adindex= " + adIndex);
            interstitialAd = new InterstitialAd(mActivity);
            // set an interstitial ad unit id.
            interstitialAd.setAdId(adId);
        }
    }

    /**
     * Builds fresh request params and a new listener on every call, replacing the previously
     * attached listener before starting the load. The REQUEST event is sent only when an
     * InterstitialAd instance exists.
     */
    public void loadAd(){
        if(this.interstitialAd == null){
            initAd();
        }
        // Create an ad request to load an interstitial ad.
        adParam = new AdParam.Builder().build();
        adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // Call this method when an ad is successfully loaded.
                huaweiAd._iAdListeners.sendEvent("ad_intersititial_video_request_success","插屏视频请求成功");
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏视频广告  >>>> onAdLoaded #id=" + adId + "  #adindex=" + adIndex +  " #isPreLoad=" + isPreLoad);
                // During a preload the ad stays cached for showAd to show later.
                if(!isPreLoad){
                    interstitialAd.show(mActivity);
                }
                JNIHelper.eventAdWithObj(YouZhiAdType.INTERSTITIAL_VIDEO, YouzhiAdStatus.REQUEST_SUCCESS, new AdEventParameter(adId));
            }

            @Override
            public void onAdFailed(int errorCode) {
                // Clears both flags so that a failed load does not leave HuaweiAd treating a video
                // as playing.
                huaweiAd.insertVideoIsPlayIng = false;
                huaweiAd.isExitGameFullScreen = false;
                // Called when an ad fails to be loaded.
                JNIHelper.eventAdWithObj(YouZhiAdType.INTERSTITIAL_VIDEO, YouzhiAdStatus.REQUEST_FAIL, new AdEventParameter(adId));
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏视频广告  onInterstitialAdLoadFail:" + errorCode + "#id=" + adId + "  #adindex=" + adIndex);
                // Only explicit show requests walk the fallback chain; a failed preload ends
                // silently.
                if(!isPreLoad){
                    huaweiAd.showFullScreenVideo(adIndex+1);
                }
            }

            @Override
            public void onAdClosed() {
                // Called when an ad closes.
                huaweiAd.insertVideoIsPlayIng = false;
                huaweiAd.isExitGameFullScreen = false;
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏视频广告   onInterstitialAdClose:#id=" + adId + "  #adindex=" + adIndex);
                // Returns to preload mode, so any later load only caches the ad until showAd
                // clears the flag again.
                isPreLoad = true;

                if(isLaya) {
                    huaweiAd.showInterVideoAdActivity.finish();
                }
            }

            @Override
            public void onAdClicked() {
                // Called when an ad is clicked.
                huaweiAd._iAdListeners.sendEvent("ad_intersititial_video_click","插屏视频点击");
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏视频广告   onAdClosed:\n");
                JNIHelper.eventAdWithObj(YouZhiAdType.INTERSTITIAL_VIDEO, YouzhiAdStatus.CLICK, new AdEventParameter(adId));
            }

            @Override
            public void onAdImpression() {
                huaweiAd._iAdListeners.sendEvent("ad_intersititial_video_show_success","插屏视频展示成功");
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏视频广告   onAdImpression:\n");
                JNIHelper.eventAdWithObj(YouZhiAdType.INTERSTITIAL_VIDEO, YouzhiAdStatus.SHOW_SUCCESS, new AdEventParameter(adId));

            }

            @Override
            public void onAdOpened() {
                // Marks the interstitial video as currently playing.
                huaweiAd.insertVideoIsPlayIng = true;
            }

            @Override
            public void onAdLeave() {

            }
        };
        // The listener is attached before loadAd so that every callback of this request reaches
        // it.
        if(this.interstitialAd != null){
            this.interstitialAd.setAdListener(adListener);
            this.interstitialAd.loadAd(adParam);
            JNIHelper.eventAdWithObj(YouZhiAdType.INTERSTITIAL_VIDEO, YouzhiAdStatus.REQUEST, new AdEventParameter(adId));
        }
    }



    /**
     * Clears isPreLoad first so that, on a cache miss, the new request is shown when it loads and
     * a failure falls through to the next index.
     */
    public void  showAd(){
        this.isPreLoad = false;
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "显示默认插屏视频广告  >>>>>>  showAd: #index=" + adIndex);
        // isLoaded() is true only after an earlier load, such as the preload, has succeeded.
        if(interstitialAd != null && interstitialAd.isLoaded()){
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "显示默认插屏视频缓存的广告  >>>>>>  showAd: #index=" + adIndex);
            interstitialAd.show(mActivity);
        }else{
            loadAd();
        }
    }




}
