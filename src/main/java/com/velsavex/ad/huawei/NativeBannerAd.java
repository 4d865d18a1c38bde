/*
 * Loads a Huawei native ad and shows it as a banner at the bottom center of the activity. The
 * constructor reads local config for the close button and click behavior, and in preload mode it
 * requests an ad at once. initAd builds a new loader whose load callback either keeps the ad for
 * later or passes it to showAd(NativeAd). That method prepares the shared static container, hides
 * other banners through HuaweiAd, and adds the view built by createMediumAdView. A failed request
 * outside preload mode asks HuaweiAd to try adIndex + 1. The close button, the dislike action and
 * hideAd all empty the container and destroy the ad.
 */
package com.velsavex.ad.huawei;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.AdSize;
import com.huawei.hms.ads.AppDownloadButton;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.DislikeAdListener;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.velsavex.common.DensityUtil;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.jni.JNIHelper;

/**
 * Each instance serves one ad slot id. When a request fails outside preload mode, adIndex + 1 is
 * handed back to HuaweiAd.
 */
public class NativeBannerAd {



    private String TAG = "NativeBannerAd";
    private Activity mActivity;
    private String adId = "";
    /**
     * While true, a loaded ad is only stored in preLoadNativeAd and a failed load does not move on
     * to the next slot. showAd() sets it to false.
     */
    private boolean isPreLoad = false;
    /**
     * Ad kept from a preload. showAd() uses it once and then sets it to null, so the next show
     * requests a fresh ad.
     */
    private NativeAd preLoadNativeAd = null;
    /**
     * Most recently loaded ad. A new load destroys the previous one before replacing it, and
     * hideAd destroys it too.
     */
    private NativeAd curNativeAd = null;

    private HuaweiAd huaweiAd = null;
    public int adIndex = 0;
    Configuration configuration = null;
    int ori = 0;


    /**
     * These defaults apply only until showAd() converts HuaweiAd's nativeAdWidth and
     * nativeAdHeight from dp to pixels.
     */
    private int adHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private int adWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
    private boolean showCloseBtn = true;
    /**
     * -1 means unset for both size and alpha. Any config value above -1 overrides the layout's own
     * value.
     */
    private int closeBtn_size = -1;
    private int closeBtn_delay_time = -1;
    private float closeBtn_alpha = -1;
    /**
     * When true, a click triggers a new show; when false, a click hides the banner.
     */
    private boolean ad_click_refresh = true;
    
    // 承载原生Banner的根容器
    private static RelativeLayout rootContainer;

    NativeAdLoader nativeAdLoader;

    NativeAdLoader.Builder builder = null;

    NativeAdConfiguration adConfiguration = null;

    public NativeBannerAd(HuaweiAd huaweiAd, Activity activity, String adId, boolean isPreLoad,int adIndex){
        this.adIndex = adIndex;
        this.huaweiAd = huaweiAd;
        this.mActivity = activity;
        this.adId = adId;
        this.isPreLoad = isPreLoad;

        configuration = activity.getResources().getConfiguration();
        ori = configuration.orientation;

        // 获取本地广告配置
        if (JNIHelper.isLocalConfigKey("show_native_ad_close_btn"))
            showCloseBtn = JNIHelper.getLocalConfigBool("show_native_ad_close_btn");
        if (JNIHelper.isLocalConfigKey("banner_close_but_size"))
            closeBtn_size = JNIHelper.getLocalConfigInt("banner_close_but_size");
        if (JNIHelper.isLocalConfigKey("banner_close_but_alpha")){
            // Config stores alpha in tenths, so a value of 7 becomes 0.7 for setAlpha.
            closeBtn_alpha = Float.valueOf(JNIHelper.getLocalConfigStr("banner_close_but_alpha"));
            closeBtn_alpha = (float) (closeBtn_alpha * 0.1);
        }
        if (JNIHelper.isLocalConfigKey("banner_click_refresh"))
            ad_click_refresh = JNIHelper.getLocalConfigBool("banner_click_refresh");

        // Preload builds the loader and requests right away. The result waits in preLoadNativeAd
        // until showAd() is called.
        if (isPreLoad){  //加载预缓存
            initAd();
            if (nativeAdLoader != null){
                JNIHelper.eventWithName("原生Banner-预加载");
                JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_BANNER, YouzhiAdStatus.REQUEST,new AdEventParameter(adId));
                AdParam adParam = new AdParam.Builder().build();
                nativeAdLoader.loadAd(adParam);
            }
        }
    }

    /**
     * Builds a new loader on every call, so each load picks up the current show count and
     * close-button setting.
     */
    private void initAd(){

        // The choices position follows the number of banners shown. Counts 0 to 3 are used as they
        // are, and any higher count, for example 5, falls back to 0.
        int closePosition = huaweiAd.banner_ad_show_count;
        if (closePosition > 3)
            closePosition = 0;

        LogUtil.debug(JNIHelper.getSdkConfig().adName,"Native: initNativeBannerAd >>>>  "+"closePosion="+closePosition);

        builder =new NativeAdLoader.Builder(mActivity, adId);

        // Without the custom close button, the SDK choices position follows the show count. With
        // it, custom dislike is requested and the position is fixed at 4.
        if (!showCloseBtn){
            adConfiguration =
                    new NativeAdConfiguration.Builder()
                            .setChoicesPosition(closePosition)
                            .setAdSize(new AdSize(360, 240))
                            .build();
        }else{
            adConfiguration =
                    new NativeAdConfiguration.Builder()
                            .setRequestCustomDislikeThisAd(true)
                            .setAdSize(new AdSize(360, 240))
                            .setChoicesPosition(4)
                            .build();
        }

        builder.setNativeAdOptions(adConfiguration);



        //加载监听器
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener(){
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_BANNER,YouzhiAdStatus.REQUEST_SUCCESS, new AdEventParameter(adId));
                JNIHelper.eventWithName(AdEventConfig.native_banner_request_success);
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"NativeBanner >>: onNativeAdLoaded >>>>  "+ad.toString() + "  #id=" + adId+"   #index="+adIndex);
                // Destroying the previous ad before replacing it releases the ad this instance no
                // longer shows.
                if (curNativeAd != null)
                    curNativeAd.destroy();
                curNativeAd = ad;
                if (isPreLoad)
                    preLoadNativeAd = ad;
                else
                    showAd(ad);
            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_BANNER,YouzhiAdStatus.REQUEST_FAIL, new AdEventParameter(adId));
                JNIHelper.eventWithName(AdEventConfig.native_banner_request_error);
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"Native: onAdFailed >>>>  "+"onAdFailed"+errorCode + "  #id=" + adId+"   #index="+adIndex);

                // 非预加载时，加载失败则按配置尝试下一个广告位
                if (!isPreLoad){
                    huaweiAd.showBannerAdByConfigs(adIndex +1);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"NativeBannerAd: onAdClicked >>>>  " + "#id=" + adId+"   #index="+adIndex);
                JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_BANNER,YouzhiAdStatus.CLICK, new AdEventParameter(adId));
                JNIHelper.eventWithName(AdEventConfig.native_banner_click_success);

                // With refresh on, showAd() usually finds no preloaded ad and calls loadAd, so the
                // clicked ad is replaced when the new one arrives. Otherwise the banner is
                // removed.
                if (ad_click_refresh) {
                    JNIHelper.eventWithName("原生Banner-点击之后重新加载");
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"原生Banner点击之后刷新广告  >>>> ");
                    showAd();
                }else
                    hideAd();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                JNIHelper.eventWithName(AdEventConfig.banner_show_all);
                JNIHelper.eventWithName(AdEventConfig.native_banner_show_success);
                // The banner is marked visible in HuaweiAd only on impression, not when it loads.
                huaweiAd.isBannerShow = true;
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"NativeBannerAd: onAdImpression >>>>  "  + "#id=" + adId+"   #index="+adIndex);
                JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_BANNER, YouzhiAdStatus.SHOW_SUCCESS,new AdEventParameter(adId));
            }
        });

        nativeAdLoader = builder.build();
    }

    private void initNativeBannerView(){
        // The container is emptied on each show; the field is static, so one full-screen
        // container is added to the content view once per activity and reused after that.
        if (rootContainer != null)
            rootContainer.removeAllViews();
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"Native: initNativeBannerView >>>>  ");
        if (rootContainer == null || rootContainer.getContext() != mActivity) {
            rootContainer = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(rootContainer,lp);
        }
    }

    /**
     * Fills the native_banner_template layout with the ad's title, media, source and
     * call-to-action, then binds the ad. parent is used only for its context, because the layout
     * is inflated without being attached.
     */
    public View createMediumAdView(NativeAd nativeAd, ViewGroup parent) {
        final View adContaner = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_banner_template, null);

        NativeView nativeView = adContaner.findViewById(R.id.native_small_view);
        nativeView.setTitleView(adContaner.findViewById(R.id.ad_title));
        nativeView.setMediaView(adContaner.findViewById(R.id.ad_media));
        nativeView.setAdSourceView(adContaner.findViewById(R.id.ad_source));
        nativeView.setCallToActionView(adContaner.findViewById(R.id.ad_call_to_action));

        TextView mTitle = ((TextView) nativeView.getTitleView());
        mTitle.setText(nativeAd.getTitle());

        MediaView mediaView = nativeView.getMediaView();
        mediaView.setMediaContent(nativeAd.getMediaContent());
        LogUtil.debug(JNIHelper.getSdkConfig().adName," #nativeAd.getMediaContent()=  "+nativeAd.getMediaContent() + " #nativeAd.getTitle()="+nativeAd.getTitle());

        if (nativeAd.getAdSource() != null) {
            ((TextView) nativeView.getAdSourceView()).setText(nativeAd.getAdSource());
        }
        // The source and call-to-action views stay in the layout but become INVISIBLE when the ad
        // lacks that text, so the layout keeps their space.
        nativeView.getAdSourceView().setVisibility(nativeAd.getAdSource() != null ? View.VISIBLE : View.INVISIBLE);


        if ((nativeAd.getCallToAction() != null)) {
            ((Button) nativeView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        nativeView.getCallToActionView().setVisibility(nativeAd.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);



        VideoOperator videoOperator = nativeAd.getVideoOperator();
        // The listener only logs playback, and it is attached only when the ad carries video.
        if (videoOperator.hasVideo()) {
            videoOperator.setVideoLifecycleListener(new VideoOperator.VideoLifecycleListener() {
                @Override
                public void onVideoStart() {
                    Log.i(TAG, "NativeAd video play start.");
                }

                @Override
                public void onVideoPlay() {
                    Log.i(TAG, "NativeAd video playing.");
                }

                @Override
                public void onVideoEnd() {
                    Log.i(TAG, "NativeAd video play end.");
                }
            });
        }

        // The ad is bound with setNativeAd before register is called on the download button.
        nativeView.setNativeAd(nativeAd);
        AppDownloadButton bt = nativeView.findViewById(R.id.app_download_btn);
        // hw_download_btn_is_full picks the alternate download button, app_download_btn_v2.
        if (JNIHelper.isLocalConfigKey("hw_download_btn_is_full") && JNIHelper.getLocalConfigBool("hw_download_btn_is_full"))
            bt = nativeView.findViewById(R.id.app_download_btn_v2);

        // If registration succeeds, the download button replaces the call-to-action, except in
        // full mode where both stay visible. If it fails, the call-to-action is shown instead.
        // This overrides the visibility set above.
        if (nativeView.register(bt)) {
            bt.setVisibility(View.VISIBLE);
            bt.refreshAppStatus();
            if (JNIHelper.isLocalConfigKey("hw_download_btn_is_full") && JNIHelper.getLocalConfigBool("hw_download_btn_is_full")){
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"nativeView.findViewById(R.id.app_download_btn) >>>>  "+nativeView.findViewById(R.id.app_download_btn).getVisibility());
                nativeView.getCallToActionView().setVisibility(View.VISIBLE);
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"nativeView.findViewById(R.id.app_download_btn) >>>>  "+nativeView.findViewById(R.id.app_download_btn).getVisibility());
            }else
                nativeView.getCallToActionView().setVisibility(View.GONE);
        } else {
            bt.setVisibility(View.GONE);
            nativeView.getCallToActionView().setVisibility(View.VISIBLE);
        }

        // Disliking and the close button do the same cleanup: they empty the shared container,
        // destroy the ad and tell HuaweiAd that no banner is showing.
        nativeAd.setDislikeAdListener(new DislikeAdListener() {
            @Override
            public void onAdDisliked() {
                rootContainer.removeAllViews();
                nativeAd.destroy();
                huaweiAd.isBannerShow = false;
            }
        });

        // 处理关闭按钮
        if (showCloseBtn){
            ImageView closeBtn = adContaner.findViewById(R.id.native_close);

            if (closeBtn_size > -1){
                // closeBtn_size is in dp and is converted to pixels for the screen density.
                closeBtn.getLayoutParams().width = DensityUtil.dip2px(mActivity,closeBtn_size);
                closeBtn.getLayoutParams().height = DensityUtil.dip2px(mActivity,closeBtn_size);
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"原生Banner关闭按钮改变尺寸  >>>>  ："+closeBtn_size);
            }

            if (closeBtn_alpha > -1) {
                closeBtn.setAlpha(closeBtn_alpha);
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"原生Banner关闭按钮改变透明度  >>>>  ："+closeBtn_alpha);
            }

            adContaner.findViewById(R.id.native_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootContainer.removeAllViews();
                    nativeAd.destroy();
                    huaweiAd.isBannerShow = false;
                }
            });
        }else
            adContaner.findViewById(R.id.native_close).setVisibility(View.GONE);

        // The NativeView, not the inflated root, is returned and added to the container by
        // showAd(NativeAd).
        return nativeView;
    }

    /**
     * Each call rebuilds the loader in initAd. The result arrives later in onNativeAdLoaded or
     * onAdFailed, and the request events are sent after loadAd has been called.
     */
    public void loadAd(){
        initAd();
        if (nativeAdLoader != null){
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "===============loadNativeBannerAd===============");
            AdParam adParam = new AdParam.Builder().build();
            nativeAdLoader.loadAd(adParam);
            JNIHelper.eventWithName(AdEventConfig.native_banner_request);
            JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_BANNER, YouzhiAdStatus.REQUEST, new AdEventParameter(adId));
        }
    }

    public void showAd(){
        JNIHelper.eventWithName("原生Banner被调用");
        // Sizes are read from HuaweiAd on each call, so changes there take effect on the next
        // show.
        adHeight = DensityUtil.dip2px(mActivity, huaweiAd.nativeAdHeight);
        adWidth = DensityUtil.dip2px(mActivity, huaweiAd.nativeAdWidth);
        // Leaving preload mode makes later loads display as soon as they arrive and lets failures
        // move on to the next slot.
        isPreLoad = false;

        LogUtil.debug(JNIHelper.getSdkConfig().adName,"showNativeBannerAd >>>>  "+ "width=" + adWidth + " height=" + adHeight);
        if (preLoadNativeAd != null) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName,"showNativeBannerAd >>>> 有预缓存广告，先显示预缓存的广告>>>>");
            showAd(preLoadNativeAd);
            preLoadNativeAd = null;
        }else
            loadAd();
    }

    public void hideAd(){
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"NativeBannerAd >>>>  "+ "hideAd" + " #index=" +adIndex);
        // Views are removed only when something is attached. The current ad is destroyed even when
        // no view was attached.
        if (rootContainer != null && rootContainer.getChildCount() > 0)
            rootContainer.removeAllViews();
        if (curNativeAd != null)
            curNativeAd.destroy();
    }

    /**
     * Shows a loaded ad. initNativeBannerView runs first so that the shared container exists and
     * is empty before addView.
     */
    private void showAd(NativeAd ad){
        // 初始化根视图
        initNativeBannerView();

        // Raising the count changes the choices position that the next initAd uses.
        huaweiAd.banner_ad_show_count++;
        // Other native banners and the default banner are hidden through HuaweiAd before this one
        // is added.
        huaweiAd.hideNativeBanner(adIndex);
        huaweiAd.hideDefaultBanner();

        LogUtil.debug(JNIHelper.getSdkConfig().adName,"showNativeBannerAd >>>>"+"showAd" + " >>>>");
        // A failure while building or adding the view is only printed, which leaves the emptied
        // container without a banner.
        try {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            rootContainer.addView(createMediumAdView(ad, rootContainer),params);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
