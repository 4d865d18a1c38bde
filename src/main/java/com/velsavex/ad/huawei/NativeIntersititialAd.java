/*
 * Loads a native ad through the HMS ads NativeAdLoader and shows it as an interstitial, centered
 * in a full-screen RelativeLayout that is shared by all instances and laid over the activity's
 * content. The constructor reads optional local config keys, then builds the loader and attaches
 * the container. showAd() either displays a preloaded ad or calls loadAd(); the load callback
 * destroys the previous ad and renders the new one with a width/height style taken from the owning
 * HuaweiAd's native_style rotation. The close button, a dislike, a download starting and, when
 * configured, a click all end in hideAd, which empties the container, destroys the ad and clears
 * the owner's isShowInterstitial flag.
 */
package com.velsavex.ad.huawei;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.AppDownloadButton;
import com.huawei.hms.ads.AppDownloadStatus;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.DislikeAdListener;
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

import org.json.JSONObject;

public class NativeIntersititialAd {
    private String TAG="nativeInterset";
    private String adId="";
    private boolean isPreLoad = false;
    /**
     * When non-null at the time showAd() runs, this ad is displayed instead of sending a new
     * request, and the field is then cleared so it is shown only once.
     */
    private NativeAd preLoadNativeAd = null;
    /**
     * The most recent ad delivered by the loader; it is destroyed when a newer one arrives and is
     * the ad closed by a click (when configured) and by hideSelf().
     */
    private NativeAd curNativeAd = null;
    /**
     * Static, so every instance draws into the same container; initNativeInterstitialView replaces
     * it when the activity differs from the one that created it.
     */
    private static RelativeLayout rootContainer;
    private Activity mActivity;
    private HuaweiAd huaweiAd=null;
    private int adIndex = 0;
    Configuration cf = null;
    int ori = 0;
    private boolean showCloseBtn=true;

    /**
     * The three close-button settings use -1 as "not configured", which leaves the template's own
     * size, visibility and alpha untouched.
     */
    private int closeBtn_size=-1;
    private int closeBtn_delay_time=-1;
    private float closeBtn_alpha = -1;
    /**
     * Defaults to true, so without the config key a click on the ad closes the interstitial.
     */
    private boolean ad_click_closeAd=true;

    private boolean isInterstitalhideBanner=false;//插屏展示后是否隐藏banner广告
    /**
     * Config values must be read before initAd(), because initAd chooses the NativeAdConfiguration
     * from showCloseBtn; each key overrides its default only when it is present.
     */
    public NativeIntersititialAd(HuaweiAd huaweiAd, Activity activity, String adId,int index){
        this.adIndex = index;
        this.huaweiAd  = huaweiAd;
        mActivity=activity;
        this.adId = adId;

        cf = mActivity.getResources().getConfiguration();
        ori = cf.orientation;

        if(JNIHelper.isLocalConfigKey("show_native_ad_close_btn")){
            showCloseBtn = JNIHelper.getLocalConfigBool("show_native_ad_close_btn");
        }

        if(JNIHelper.isLocalConfigKey("interstitial_click_close")){
            ad_click_closeAd = JNIHelper.getLocalConfigBool("interstitial_click_close");
        }

        if(JNIHelper.isLocalConfigKey("interstitial_close_but_size")){
            closeBtn_size = JNIHelper.getLocalConfigInt("interstitial_close_but_size");
        }

        if(JNIHelper.isLocalConfigKey("interstitial_close_delay_time")){
            closeBtn_delay_time = JNIHelper.getLocalConfigInt("interstitial_close_delay_time");
        }

        if(JNIHelper.isLocalConfigKey("interstitial_show_hidden_banner")){
            isInterstitalhideBanner = JNIHelper.getLocalConfigBool("interstitial_show_hidden_banner");
        }

        if(JNIHelper.isLocalConfigKey("interstitial_close_but_alpha")){
            // The stored value is scaled by 0.1, so a config string of "8" gives an alpha of 0.8f;
            // a non-numeric string makes Float.valueOf throw NumberFormatException out of the
            // constructor.
            closeBtn_alpha = Float.valueOf(JNIHelper.getLocalConfigStr("interstitial_close_but_alpha"));
            closeBtn_alpha = (float) (closeBtn_alpha*0.1);
        }

        JNIHelper.eventWithName("原生插屏执行初始化");

        // The loader and container are prepared here, but loadAd() builds both again before each
        // request.
        initAd();
        initNativeInterstitialView();
    }

    NativeAdLoader nativeAdLoader;
    //****************************初始化异步广告*******************************************//
    NativeAdLoader.Builder builder = null;
    NativeAdConfiguration adConfiguration = null;
    private void initAd(){
        // The AdChoices position follows the owner's interstitial show count, and any count above
        // 3 is reset to 0; for example, a count of 5 gives position 0, so only 0 to 3 reach
        // setChoicesPosition.
        int  interset_ad_showAt_postion = huaweiAd.interset_ad_show_count;
        if(interset_ad_showAt_postion>3){
            interset_ad_showAt_postion=0;
        }

        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: initNativeInsertAd >>>>  closePosion="+interset_ad_showAt_postion);
        builder = new NativeAdLoader.Builder(mActivity, adId);
        // Without a close button, the choices icon uses the computed position; with one, a custom
        // dislike is requested and the fixed value 4 is passed instead.
        if(!showCloseBtn){
             adConfiguration = new NativeAdConfiguration.Builder()
                    .setChoicesPosition(interset_ad_showAt_postion)
                    .build();
        }else{
            adConfiguration = new NativeAdConfiguration.Builder()
                    .setRequestCustomDislikeThisAd(true)
                    .setChoicesPosition(4)
                    .build();
        }

        builder.setNativeAdOptions(adConfiguration);

        // Each successful load destroys the previously held ad before replacing it, so at most one
        // loaded ad is kept, and the new ad is rendered at once.
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                JNIHelper.eventWithName(AdEventConfig.native_intersititial_request_success);
                JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_INTERSTITIAL, YouzhiAdStatus.REQUEST_SUCCESS, new AdEventParameter(adId));
                // Called when a native ad is loaded successfully.
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeInsertAd: onNativeAdLoaded >>>>  "+nativeAd.toString()+ "  #id="+adId+"   #index="+adIndex);

                    if(curNativeAd!=null){
                        curNativeAd.destroy();
                    }

                    curNativeAd = nativeAd;
                    showAd(nativeAd);
            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {

                JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_INTERSTITIAL, YouzhiAdStatus.REQUEST_FAIL, new AdEventParameter(adId));
                JNIHelper.eventWithName(AdEventConfig.native_intersititial_request_error);
                // Called when an ad fails to be loaded; try the next configured interstitial.
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeInsertAd: onAdFailed >>>>  onAdFailed" + errorCode+ "  #id="+adId+"   #index="+adIndex);

                // A failure hands control back to the owner with the next config index, so the
                // owner decides which interstitial to try next and what happens past the last one.
                huaweiAd.showIntersitialAdByConfigs(adIndex + 1);

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                JNIHelper.eventWithName(AdEventConfig.native_intersititial_click_success);
                JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_INTERSTITIAL, YouzhiAdStatus.CLICK, new AdEventParameter(adId));
                // Called when a native ad is clicked.
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeInsertAd: onAdClicked >>>>  #id="+adId+"   #index="+adIndex);
                if(ad_click_closeAd){
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生插屏点击之后关闭广告  >>>> ");
                    // This closes curNativeAd, the latest loaded ad, rather than an ad passed into
                    // the callback.
                    hideAd(curNativeAd);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

                JNIHelper.eventWithName(AdEventConfig.native_intersititial_show_success);
                JNIHelper.eventWithName(AdEventConfig.intersititial_show_all);
                JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_INTERSTITIAL, YouzhiAdStatus.SHOW_SUCCESS, new AdEventParameter(adId));
                // Called when a native ad is exposed.
                huaweiAd.isShowInterstitial = true;

                if(isInterstitalhideBanner){
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "插屏显示成功后隐藏banner >>>>" );
                    huaweiAd.hideBanner("");
                }
            }
        });
        nativeAdLoader = builder.build();
    }

    private void initNativeInterstitialView(){
        // The container is static and shared by all instances, so it is created and added to the
        // content view once per activity, on the first instance of that activity that gets here.
        if(rootContainer == null || rootContainer.getContext() != mActivity) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: initNativeInterstitialView >>>>  ");
            rootContainer = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams layoutParamsFP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParamsFP.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootContainer.setGravity(Gravity.CENTER);
            mActivity.addContentView(rootContainer, layoutParamsFP);
        }
    }

    private void setCloseBtnStyle(){


    }

    //****************************隐藏广告*******************************************//
    private void hideAd(NativeAd curNativeAd){
        // The method acts only while the container has children, so a second call after the views
        // are removed does nothing and does not destroy the ad again. It removes every child of
        // the shared container, not only this ad's view.
        if(rootContainer!=null&&rootContainer.getChildCount()>0 ){
            rootContainer.removeAllViews();
            if(curNativeAd != null){
                curNativeAd.destroy();
            }
            huaweiAd.isShowInterstitial = false;
        }
    }

    //****************************布局广告布局
    public View createMediumAdView(NativeAd ad, ViewGroup rootView) {
        // The template is inflated without a parent, so the only layout params it gets are the
        // ones showAd passes to addView.
        View adView = (LayoutInflater.from(rootView.getContext()).inflate(R.layout.native_common_medium_template, null));
        final NativeView nativeView = adView.findViewById(R.id.native_medium_view);
        nativeView.setTitleView(adView.findViewById(R.id.ad_title));
        nativeView.setMediaView(adView.findViewById(R.id.ad_media));
        nativeView.setAdSourceView(adView.findViewById(R.id.ad_source));
        nativeView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) nativeView.getTitleView()).setText(ad.getTitle());

        nativeView.getMediaView().setMediaContent(ad.getMediaContent());

        if (null != ad.getAdSource()) {
            ((TextView) nativeView.getAdSourceView()).setText(ad.getAdSource());
        }
        // INVISIBLE rather than GONE keeps the source label's space in the layout when the ad has
        // no source.
        nativeView.getAdSourceView().setVisibility(null != ad.getAdSource() ? View.VISIBLE : View.INVISIBLE);

        if (null != ad.getCallToAction()) {
            ((Button) nativeView.getCallToActionView()).setText(ad.getCallToAction());
        }
        nativeView.getCallToActionView().setVisibility(null != ad.getCallToAction() ? View.VISIBLE : View.INVISIBLE);

        VideoOperator videoOperator = ad.getVideoOperator();
        // The video listener only logs playback events and does not change ad state.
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

        nativeView.setNativeAd(ad);
        // The owner records this instance as its current native interstitial once an ad is bound
        // to the view.
        huaweiAd.curNativeInterstitialAd = this;

        // The standard download button is registered first; when hw_download_btn_is_full is true,
        // the alternate v2 button is registered too, and that second result decides the layout.
        AppDownloadButton appDownloadButton = nativeView.findViewById(R.id.app_download_btn);
        boolean isdwbutBtn = nativeView.register(appDownloadButton);
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "nativeView.register >>>>  "+isdwbutBtn);

        if(JNIHelper.isLocalConfigKey("hw_download_btn_is_full")&&JNIHelper.getLocalConfigBool("hw_download_btn_is_full")){
             appDownloadButton = nativeView.findViewById(R.id.app_download_btn_v2);
        }
        // If registration succeeds (an app-download ad), the download button replaces the
        // call-to-action button; if it fails, the button is hidden and the call-to-action is
        // forced visible, overriding the null check above.
        if (nativeView.register(appDownloadButton)) {
            appDownloadButton.setVisibility(View.VISIBLE);
            // Refresh the status of the download button.
            appDownloadButton.refreshAppStatus();
            // Set a callback for status changes of the download button.
            appDownloadButton.setOnDownloadStatusChangedListener(new AppDownloadButton.OnDownloadStatusChangedListener() {
                @Override
                public void onStatusChanged(AppDownloadStatus status) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "DownloadStatusChangedListeners >>>>  "+status.name());
                    // Once a download starts, the interstitial closes itself; other status changes
                    // are only logged.
                    if(status == AppDownloadStatus.DOWNLOADING ){
                        hideAd(ad);
                    }
                }

                @Override
                public void onUserCancel(String s, String s1) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "DownloadStatusChangedListeners onUserCancel>>>>  ");

                }
            });
            // In full mode the standard download button is also shown, so both registered buttons
            // are visible.
            if(JNIHelper.isLocalConfigKey("hw_download_btn_is_full")&&JNIHelper.getLocalConfigBool("hw_download_btn_is_full")){
                nativeView.findViewById(R.id.app_download_btn).setVisibility(View.VISIBLE);
            }
            nativeView.getCallToActionView().setVisibility(View.GONE);
        } else {

            appDownloadButton.setVisibility(View.GONE);
            nativeView.getCallToActionView().setVisibility(View.VISIBLE);
        }



        // Hide the ad when the user dislikes it.
        ad.setDislikeAdListener(new DislikeAdListener() {
            @Override
            public void onAdDisliked() {
                // Dislike callback.
                hideAd(ad);
            }
        });

        if(showCloseBtn) {

            ImageView imageView = adView.findViewById(R.id.native_close);
            // The configured size is in dp and is converted to pixels for both width and height,
            // giving a square button.
            if(closeBtn_size>-1) {
                imageView.getLayoutParams().width = DensityUtil.dip2px(mActivity, closeBtn_size);
                imageView.getLayoutParams().height = DensityUtil.dip2px(mActivity, closeBtn_size);
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生插屏关闭按钮改变尺寸  >>>>  ："+closeBtn_size);
            }

            // The button starts invisible and a Handler on the calling thread's looper reveals it
            // after the delay in seconds; for example, 3 becomes sendEmptyMessageDelayed(0, 3000).
            if(closeBtn_delay_time>-1){
                imageView.setVisibility(View.INVISIBLE);
                new Handler(){
                    // Show the close button once the configured delay has passed.
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        imageView.setVisibility(View.VISIBLE);
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生插屏关闭按钮延迟"+closeBtn_delay_time+"秒展示 >>>>  ");
                    }
                }.sendEmptyMessageDelayed(0,closeBtn_delay_time*1000);
            }

            if(closeBtn_alpha>-1){
                imageView.setAlpha(closeBtn_alpha);
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生插屏关闭按钮改变透明度  >>>>  ："+closeBtn_alpha);
            }

            adView.findViewById(R.id.native_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing passes this view's ad, so hideAd destroys exactly the ad shown here.
                    hideAd(ad);
                }
            });
        }else{
            // With no close button, the ad can still be dismissed through dislike, a download
            // starting or a click when configured.
            adView.findViewById(R.id.native_close).setVisibility(View.GONE);
        }
        return nativeView;
    }

    /**
     * Rebuilding the loader on every request means the AdChoices position reflects the owner's
     * current show count, and it also re-checks that the container belongs to the current
     * activity. The REQUEST events are reported only when a loader exists.
     */
    public void loadAd(){
        initAd();
        initNativeInterstitialView();
        if(nativeAdLoader!=null) {
            JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_INTERSTITIAL, YouzhiAdStatus.REQUEST, new AdEventParameter(adId));
            JNIHelper.eventWithName(AdEventConfig.native_intersititial_request);
            nativeAdLoader.loadAd(new AdParam.Builder().build());
        }
    }



    public void showAd() {
        // isPreLoad is cleared on every show request.
        isPreLoad = false;
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showNativeIntersetAd >>>>  ");
        if (preLoadNativeAd != null) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "showNativeIntersetAd >>>> 有预缓存广告，先显示预缓存的广告>>>>");
            showAd(preLoadNativeAd);
            preLoadNativeAd = null;
        } else {
            loadAd();
        }
    }

    //获取配置的样式
    private JSONObject getShowStyle(){
        JSONObject cur_config = null;
        try {
            cur_config  = huaweiAd.native_style[huaweiAd.cur_interset_ad_style];
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "showNativeIntersetAd >>>> style >>>>>>>>>>>>"+ cur_config.toString() );
            int showCount =  cur_config.getInt("showCount");//已展示次数
            int maxShowCount = cur_config.getInt("maxShowCount");//最大展示次数
            if(maxShowCount==-1 ||showCount<maxShowCount){
                //不用更新配置
            }else{
                cur_config.put("showCount",0);//将当前广告已展示次数清空，当下次再次展示此广告时从0开始算
                huaweiAd.cur_interset_ad_style++;
                if(huaweiAd.cur_interset_ad_style>=huaweiAd.native_style.length){
                    huaweiAd.cur_interset_ad_style=0;
                }
                cur_config = huaweiAd.native_style[huaweiAd.cur_interset_ad_style];
            }
        } catch (Exception e) {
            e.printStackTrace();
            cur_config = huaweiAd.native_style[huaweiAd.cur_interset_ad_style];
        }

        return  cur_config;
    }

    /**
     * 展示广告
     * @param nativeAd
     */
    private void showAd(NativeAd nativeAd){
        try {
            JSONObject cur_config = getShowStyle();
            int showCount =  cur_config.getInt("showCount");//已展示次数
            showCount++;
            cur_config.put("showCount",showCount);

            // width and height go straight into RelativeLayout.LayoutParams, so they are pixel
            // sizes, or the negative MATCH_PARENT/WRAP_CONTENT constants.
            int native_ad_show_info_width = cur_config.getInt("width");
            int native_ad_show_info_height = cur_config.getInt("height");

            LogUtil.debug(JNIHelper.getSdkConfig().adName, "showNativeIntersetAd >>>> width= " + native_ad_show_info_width+" #height="+native_ad_show_info_height+" # style="+cur_config.toString());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(native_ad_show_info_width, native_ad_show_info_height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Any exception while reading the style or building the view is caught and printed, so
            // a bad style means nothing is shown and no failure callback runs.
            rootContainer.addView(createMediumAdView(nativeAd, rootContainer), layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Public way for the owner to close whichever ad this instance loaded last.
     */
    public void hideSelf(){
        hideAd(curNativeAd);
    }
}
