/*
 * Wraps one default interstitial ad unit, a step in a fallback chain indexed by adIndex. The
 * constructor reads a local config switch for hiding the banner and creates the HMS
 * InterstitialAd. Each load attaches a new listener whose onAdLoaded shows the ad at once, so
 * loading also means showing. A failure passes control to
 * huaweiAd.showIntersitialAdByConfigs(adIndex+1). The listener sends request, click and show
 * events, sets HuaweiAd.isShowInterstitial while the ad is visible and clears it on close,
 * optionally hiding the banner during display.
 */
package com.velsavex.ad.huawei;

import android.app.Activity;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.jni.JNIHelper;

public class DefaultIntersititialAd {
    private String adId = "";

    private HuaweiAd huaweiAd = null;
    private int adIndex = 0;

    private Activity mActivity;

    InterstitialAd interstitialAd = null;

    /**
     * Defaults to false and is overwritten only when the local config defines the key.
     */
    private boolean isInterstitalhideBanner = false;
    private boolean isLaya = false;

    AdParam adParam = null;
    AdListener adListener = null;

    public DefaultIntersititialAd(HuaweiAd ad, Activity activity, String id, int index){
        adIndex = index;
        huaweiAd = ad;
        mActivity = activity;
        adId = id;
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"JNIHelper.getSdkConfig().engineType:" + JNIHelper.getSdkConfig().engineType );
        isLaya = false;

        // Checking for the key first keeps the default of false when the config lacks it.
        if(JNIHelper.isLocalConfigKey("interstitial_show_hidden_banner")){
            isInterstitalhideBanner = JNIHelper.getLocalConfigBool("interstitial_show_hidden_banner");
        }

        JNIHelper.eventWithName("默认插屏执行初始化");
        // Must run before any loadAd, because loadAd uses interstitialAd without a null check.
        initAd();
    }


    /**
     * Creates a new instance on every call, replacing the previous one together with any ad it had
     * loaded.
     */
    public void initAd(){
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "初始化默认插屏广告: initDefaultInterstitialAd >>>> #id=" + adId + "  #adindex= " + adIndex);
        interstitialAd = new InterstitialAd(mActivity);
        // set an interstitial ad unit id.
        interstitialAd.setAdId(adId);
    }

    /**
     * Creates request params and a new listener on every call. Unlike the video wrapper, it has no
     * cache-only mode: every successful load is shown.
     */
    public void loadAd(){
        // Create an ad request to load an interstitial ad.
        adParam = new AdParam.Builder().build();
        adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // Call this method when an ad is successfully loaded.
                JNIHelper.eventWithName(AdEventConfig.intersititial_request_success);
                JNIHelper.eventAdWithObj(YouZhiAdType.INTERSTITIAL, YouzhiAdStatus.REQUEST_SUCCESS, new AdEventParameter(adId));

                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏广告  >>>> onAdLoaded #id=" + adId + "  #adindex=" + adIndex);
                // The ad is shown as soon as it arrives, so callers of loadAd get load-and-show
                // behavior.
                interstitialAd.show(mActivity);
            }

            @Override
            public void onAdFailed(int errorCode) {
                JNIHelper.eventWithName(AdEventConfig.intersititial_request_error);
                // Called when an ad fails to be loaded.

                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏广告  onInterstitialAdLoadFail:" + errorCode + "#id=" + adId + "  #adindex=" + adIndex);
                JNIHelper.eventAdWithObj(YouZhiAdType.INTERSTITIAL, YouzhiAdStatus.REQUEST_FAIL, new AdEventParameter(adId));
                // Moves to the next configured interstitial. For example, a failure at index 1
                // makes HuaweiAd try index 2.
                huaweiAd.showIntersitialAdByConfigs(adIndex+1);
            }

            @Override
            public void onAdClosed() {
                // Called when an ad closes.
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏广告   onInterstitialAdClose:#id=" + adId + "  #adindex=" + adIndex);

                if(isLaya) {
                    huaweiAd.showIntersitialAdActivity.finish();
                }

                // Cleared after the optional activity finish so that HuaweiAd sees no interstitial
                // on screen.
                huaweiAd.isShowInterstitial = false;
            }

            @Override
            public void onAdClicked() {
                // Called when an ad is clicked.
                JNIHelper.eventWithName(AdEventConfig.intersititial_click_success);
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏广告   onAdClosed:\n");
                JNIHelper.eventAdWithObj(YouZhiAdType.INTERSTITIAL, YouzhiAdStatus.CLICK, new AdEventParameter(adId));
            }

            @Override
            public void onAdOpened() {
                // The display is counted here; onAdImpression only marks it and hides the banner.
                JNIHelper.eventWithName(AdEventConfig.intersititial_show_all);
                JNIHelper.eventWithName(AdEventConfig.intersititial_show_success);
                JNIHelper.eventAdWithObj(YouZhiAdType.INTERSTITIAL, YouzhiAdStatus.SHOW_SUCCESS, new AdEventParameter(adId));
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏广告   onAdOpened:");
                huaweiAd.isShowInterstitial = true;
                // The same banner hiding runs in onAdImpression too, so hideBanner can be called
                // twice for one display.
                if(isInterstitalhideBanner){
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏显示成功后隐藏banner >>>>");
                    huaweiAd.hideBanner("");
                }
            }

            @Override
            public void onAdImpression() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认插屏广告   onAdImpression:");
                huaweiAd.isShowInterstitial = true;
                if(isInterstitalhideBanner){
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏显示成功后隐藏banner >>>>");
                    huaweiAd.hideBanner("");
                }
            }

            @Override
            public void onAdLeave() {

            }
        };
        this.interstitialAd.setAdListener(adListener);
        this.interstitialAd.loadAd(adParam);

        // The request event is sent after loadAd is issued, whatever the later outcome of the
        // load.
        JNIHelper.eventWithName(AdEventConfig.intersititial_request);

    }


    /**
     * Always starts a fresh request and never checks for an already loaded ad.
     */
    public void  showAd(){
        JNIHelper.eventWithName("默认插屏被调用");
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "显示默认插屏广告  >>>>>>  showAd: #index=" + adIndex);
        this.loadAd();
    }

    /**
     * Replaces the stored activity, which later loads also use for display. It shows a cached ad
     * when isLoaded() is true; otherwise it loads, and the ad appears on arrival.
     */
    public void  showAd(Activity activity){
        this.mActivity = activity;
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "显示默认插屏视频广告  >>>>>>  showAd: #index=" + adIndex);
        if(interstitialAd != null && interstitialAd.isLoaded()){
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "显示默认插屏视频缓存的广告  >>>>>>  showAd: #index=" + adIndex);
            interstitialAd.show(this.mActivity);
        }else{
            loadAd();
        }
    }


}
