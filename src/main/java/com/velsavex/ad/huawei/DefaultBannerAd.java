/*
 * Shows a Huawei BannerView pinned to the bottom centre of an activity, either preloaded and kept
 * hidden or loaded and shown at once. The constructor adds a full-screen root layout holding a
 * bottom-centred banner container; initAd puts the BannerView into that container, and loadAd
 * builds a fresh listener on each call and requests an ad. showAd reuses a preloaded ad only when
 * the requested height is unchanged; otherwise it reloads, and a changed height also rebuilds the
 * view. The listener reports events through JNIHelper and calls back into the shared HuaweiAd,
 * which falls through to the next configured banner when a load fails.
 */
package com.velsavex.ad.huawei;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.velsavex.common.DensityUtil;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.jni.JNIHelper;

/**
 * @ClassName: DefaultBannerAd
 * @Description: 默认Banner广告
 **/
public class DefaultBannerAd {
    private Activity mActivity;
    /**
     * Each DefaultBannerAd belongs to a single ad ID and to the position adIndex in HuaweiAd's
     * list of banner configs.
     */
    private String adId = "";  //广告ID
    private boolean isPreLoad = false;
    private NativeAd preLoadNativeAd = null;
    private HuaweiAd huaweiAd = null;
    public int adIndex = 0; //当前广告的索引位置

    BannerView defaultBannerAd = null;
    private RelativeLayout rootContainer = null;
    private RelativeLayout bannerContainer = null;
    /**
     * True only between a preload's onAdLoaded and the next impression, so an ad that has already
     * been shown is never reused from cache.
     */
    private boolean isLoaded = false;
    /**
     * These defaults are used only by a preload that runs before the first showAd; showAd replaces
     * both with pixel values derived from HuaweiAd.
     */
    private int adWidth = 360;  // 广告实际宽度
    private int adHeight = 57; // 广告实际高度
    Configuration cf = null;
    int ori = 0;

    private boolean ad_click_refresh = true;  //是否过点击自动刷新

    AdParam adParam = null;
    AdListener adListener = null;
    /**
     * Set by showAd when the newly converted height differs from the current one, telling loadAd
     * to throw away the old BannerView.
     */
    boolean changeHeight = false;  //是否改变了广告的高度

    public DefaultBannerAd(HuaweiAd huaweiAd, Activity mActivity, String adId, boolean isPreload, int adIndex) {
        this.adIndex = adIndex;
        this.huaweiAd = huaweiAd;
        this.mActivity = mActivity;
        this.adId = adId;
        isPreLoad = isPreload;
        cf = mActivity.getResources().getConfiguration();
        ori = cf.orientation;

        rootContainer = new RelativeLayout(mActivity);
        bannerContainer = new RelativeLayout(mActivity);
        mActivity.addContentView(rootContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerContainer.setLayoutParams(viewParam);

        // The local config can override the default of refreshing the banner after a click.
        if (JNIHelper.isLocalConfigKey("banner_click_refresh")) {
            ad_click_refresh = JNIHelper.getLocalConfigBool("banner_click_refresh");
        }
        rootContainer.addView(bannerContainer);

        // A preload fetches the ad now but keeps it hidden until showAd is called.
        if (isPreLoad) {
            JNIHelper.eventWithName("默认Banner-预加载");
            loadAd();
        }
    }


    /**
     * 创建默认Banner视图并加入容器
     */
    public void initAd() {
        if (defaultBannerAd == null) {

            // The container is given the exact banner size and stays bottom-centred, so the root
            // layout covers only that area at the bottom of the screen.
            RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(adWidth, adHeight);
            viewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            viewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerContainer.setLayoutParams(viewParam);

            RelativeLayout.LayoutParams bannerParam = null;
            // In landscape the banner keeps its fixed width; in portrait it fills the width of the
            // container.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                bannerParam = new RelativeLayout.LayoutParams(adWidth, adHeight);
                bannerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                bannerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            LogUtil.debug(JNIHelper.getSdkConfig().adName, "初始化默认Banner广告: initDefaultBannerAd >>>> #id=" + adId + "  #adindex= " + adIndex + " #AdWidth=" + adWidth + " #AdHeight=" + adHeight);

            bannerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            defaultBannerAd = new BannerView(mActivity);
            defaultBannerAd.setAdId(adId);
            defaultBannerAd.setBannerAdSize(new BannerAdSize(adWidth, adHeight));
            // On the first call from loadAd the listener has not been built yet, so loadAd
            // attaches it again just before the request.
            defaultBannerAd.setAdListener(adListener);

            bannerContainer.addView(defaultBannerAd, bannerParam);
            // The container stays hidden until onAdLoaded decides whether to show it.
            bannerContainer.setVisibility(View.GONE);
        }
    }

    public void loadAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认Banner广告  >>>>>>  loadAd: #index=" + adIndex);
        // BannerAdSize is fixed when the view is created, so a new height means destroying the
        // view, clearing the container and letting initAd build a new one.
        if (changeHeight && defaultBannerAd != null) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "改变样式 >>  重新创建对象 >>>>");
            defaultBannerAd.destroy();
            defaultBannerAd = null;
            bannerContainer.removeAllViews();
        }
        if (defaultBannerAd == null) {
            initAd();
        }
        isLoaded = false;
        adParam = new AdParam.Builder().build();
        // A new listener is made on every load; its callbacks read isPreLoad when they fire, so a
        // showAd that arrives while the load is still running changes how the result is handled.
        adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                JNIHelper.eventWithName(AdEventConfig.banner_request_success);
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认Banner广告  >>>> onAdLoaded #id=" + adId + "  #adindex=" + adIndex + " #isPreLoad=" + isPreLoad);
                if (isPreLoad) {
                    isLoaded = true;
                    bannerContainer.setVisibility(View.GONE);
                } else {
                    bannerContainer.setVisibility(View.VISIBLE);
                }
                JNIHelper.eventAdWithObj(YouZhiAdType.BANNER, YouzhiAdStatus.REQUEST_SUCCESS, new AdEventParameter(adId));
            }

            @Override
            public void onAdFailed(int errorCode) {
                JNIHelper.eventWithName(AdEventConfig.banner_request_error);
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认Banner广告  onAdFailed: errorCode=" + errorCode + "#id=" + adId + "  #adindex=" + adIndex);
                // Only a visible request falls back: for example, a failure at index 0 asks
                // HuaweiAd to try the config at index 1, while a failed preload does nothing more.
                if (!isPreLoad) {
                    huaweiAd.showBannerAdByConfigs(adIndex + 1);
                }
                JNIHelper.eventAdWithObj(YouZhiAdType.BANNER, YouzhiAdStatus.REQUEST_FAIL, new AdEventParameter(adId));
            }

            @Override
            public void onAdClosed() {
                huaweiAd.isBannerShow = false;
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认Banner广告   onAdClosed:#id=" + adId + "  #adindex=" + adIndex);
            }

            @Override
            public void onAdClicked() {
                JNIHelper.eventWithName(AdEventConfig.banner_click_success);
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认Banner广告   onAdClicked:" + "\n");
                JNIHelper.eventAdWithObj(YouZhiAdType.BANNER, YouzhiAdStatus.CLICK, new AdEventParameter(adId));
                //点击之后重新加载广告
                if (ad_click_refresh) {
                    JNIHelper.eventWithName("默认Banner-点击之后重新加载");
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生Banner点击之后刷新广告  >>>> ");
                    // After an impression isLoaded is false, so this showAd always goes to loadAd
                    // and requests a new ad.
                    showAd();
                }


            }

            @Override
            public void onAdImpression() {
                // Before this banner counts as shown, HuaweiAd is asked to hide its native banner
                // and to hide default banners, passing this banner's index.
                huaweiAd.hideNativeBanner();
                huaweiAd.hideDefaultBanner(adIndex);
                JNIHelper.eventAdWithObj(YouZhiAdType.BANNER, YouzhiAdStatus.SHOW_SUCCESS, new AdEventParameter(adId));
                // The impression uses up the cached ad, so the next showAd loads a new one.
                isLoaded = false;
                huaweiAd.isBannerShow = true;
                JNIHelper.eventWithName(AdEventConfig.banner_show_success);
                JNIHelper.eventWithName(AdEventConfig.banner_show_all);
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "默认Banner广告   onAdImpression:" + "\n");
            }

            @Override
            public void onAdLeave() {

            }

            @Override
            public void onAdOpened() {

            }
        };
        if (defaultBannerAd != null) {
            defaultBannerAd.setAdListener(adListener);
            defaultBannerAd.loadAd(adParam);
            JNIHelper.eventWithName(AdEventConfig.banner_request);
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "===============loadDefaultBannerAd===============");
            JNIHelper.eventAdWithObj(YouZhiAdType.BANNER, YouzhiAdStatus.REQUEST, new AdEventParameter(adId));
        }
    }

    public void showAd() {
        JNIHelper.eventWithName("默认Banner被调用");
        // Heights are compared in pixels; for example, if the current adHeight is 57 and
        // HuaweiAd's default height converts to 150 px, changeHeight is true and loadAd rebuilds
        // the view at 150 px. A change in width alone does not set changeHeight.
        changeHeight = adHeight != DensityUtil.dip2px(mActivity, huaweiAd.defaultAdHeight);
        adHeight = DensityUtil.dip2px(mActivity, huaweiAd.defaultAdHeight);
        adWidth = DensityUtil.dip2px(mActivity, huaweiAd.defaultAdAdWidth);
        // From this point the ad is a visible request, so a load failure falls through to the next
        // config and a successful load shows the container.
        isPreLoad = false;
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "显示默认Banner广告  >>>>>>  showAd: #index=" + adIndex + " changeHeight=" + changeHeight);
        // The cached ad is shown directly only when a preload has finished and the size is
        // unchanged; every other case goes through a new load.
        if (defaultBannerAd != null && isLoaded && changeHeight == false) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "显示默认Banner缓存的广告  >>>>>>  showAd: #index=" + adIndex);
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            loadAd();
        }
    }

    public void hideAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "隐藏默认Banner广告  >>>>>>  showAd: #index=" + adIndex);
        if (bannerContainer != null) {
            // INVISIBLE hides the container but keeps the BannerView and its size, so a later
            // showAd can reuse it.
            bannerContainer.setVisibility(View.INVISIBLE);
        }
    }
}
