/*
 * Wraps a Huawei HMS RewardAd that is shown as an interstitial. The constructor builds the
 * RewardAd and its load listener through initAd, and the caller then starts loading with loadAd. A
 * successful load calls showAd at once, and its status listener reports the open, reward and close
 * events. A failed load or show passes control to huaweiAd.showIntersitialAdByConfigs(adIndex+1),
 * so the next configured ad is tried. On close, the time is saved under "splash_time" and
 * huaweiAd's showReardVideoAdActivity is finished if it is set.
 */
package com.velsavex.ad.huawei;

import android.app.Activity;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.velsavex.Local.LocalTools;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.jni.JNIHelper;

public class IntersititialRewardVideoAd { // 插屏激励视频广告
    private String TAG = "RewardVideoAd";
    private Activity mActivity;
    private String adId = "";
    private boolean isPreLoad = false;
    private HuaweiAd huaweiAd = null;
    private int adIndex = 0;
    /**
     * Created in initAd only when null, so repeated initAd calls keep the same RewardAd instance.
     */
    public RewardAd rewardAd = null;
    private boolean isLaya = false;

    /**
     * Only prepares the ad; nothing is requested until loadAd is called.
     */
    public IntersititialRewardVideoAd(HuaweiAd huaweiAd, Activity mActivity, String adId, int adIndex) {
        this.adIndex = adIndex;
        this.huaweiAd = huaweiAd;
        this.mActivity = mActivity;
        this.adId = adId;
        isLaya=false;

        initAd();


        JNIHelper.eventWithName("插屏激励视频执行初始化");
    }



    /**
     * Rebuilt on every initAd call; loadAd passes whichever listener is current, so initAd must
     * run before loadAd.
     */
    RewardAdLoadListener listener = null;
    public void initAd(){

        if(rewardAd==null){
            rewardAd = new RewardAd(mActivity, adId);

        }
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频广告" +" loadAd :#id="+adId+"  #adindex= "+adIndex);
        listener = new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频广告" +" onRewardedLoaded :#id="+adId+"  #adindex= "+adIndex);

                JNIHelper.eventWithName(AdEventConfig.intersititial_reward_video_request_success);
                // Loading and showing form one step: the ad is displayed as soon as it arrives,
                // with no kept preload.
                showAd();

            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频广告" +" onRewardAdFailedToLoad :#id="+adId+"  #adindex= "+adIndex+" #errorCode="+errorCode);
                JNIHelper.eventWithName(AdEventConfig.intersititial_reward_video_request_error);

                JNIHelper.eventAdWithObj(YouZhiAdType.REWARD_VIDEO, YouzhiAdStatus.REQUEST_FAIL, new AdEventParameter(adId));

                // Failover to the next slot, e.g. a failure at adIndex 2 asks huaweiAd for the ad
                // configured at index 3; what happens past the last index is up to huaweiAd.
                huaweiAd.showIntersitialAdByConfigs(adIndex+1);
            }
        };
    }
    public void loadAd()
    {
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频广告" +"  loadAd >>> #id="+adId+"  #adindex= "+adIndex);

        JNIHelper.eventAdWithObj(YouZhiAdType.REWARD_VIDEO, YouzhiAdStatus.REQUEST, new AdEventParameter(adId));
        JNIHelper.eventWithName(AdEventConfig.intersititial_reward_video_request);

        // Each request uses a new AdParam with no extra targeting and the listener created by the
        // latest initAd.
        rewardAd.loadAd(new AdParam.Builder().build(), listener);

    }

    public void showAd() {
        isPreLoad = false;

        LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示插屏激励视频广告" +"  >>>>>>  showAd: #index="+adIndex+" #id="+adId);

        // A new status listener is made for each show; it uses this instance's adId and adIndex in
        // its events.
        RewardAdStatusListener rewardStatusListener = new RewardAdStatusListener() {
            @Override
            public void onRewardAdOpened() {
                //广告展示时回调的事件。
                JNIHelper.eventWithName(AdEventConfig.intersititial_show_all);
                // Opening reports both the general interstitial show event and the event specific
                // to this reward-video interstitial.
                JNIHelper.eventWithName(AdEventConfig.intersititial_reward_video_show_success);
                JNIHelper.eventAdWithObj(YouZhiAdType.REWARD_VIDEO, YouzhiAdStatus.SHOW_SUCCESS, new AdEventParameter(adId));
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频广告" +"   onRewardAdOpened #index="+adIndex+" #id="+adId);

            }
            @Override
            public void onRewardAdFailedToShow(int errorCode) {
                //广告展示失败时回调的事件。
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频广告" +"   onRewardAdFailedToShow #index="+adIndex+" #id="+adId+" #errorCode="+errorCode);
                JNIHelper.eventWithName(AdEventConfig.intersititial_reward_video_show_error);
                JNIHelper.eventAdWithObj(YouZhiAdType.REWARD_VIDEO, YouzhiAdStatus.SHOW_FAIL, new AdEventParameter(adId));
                // A display failure triggers the same failover as a load failure, moving to
                // adIndex+1.
                huaweiAd.showIntersitialAdByConfigs(adIndex+1);
            }
            @Override
            public void onRewardAdClosed() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏激励视频广告" +  "   onRewardAdClosed #index="+adIndex+" #id="+adId);
                //广告关闭时，回调的事件。
                LocalTools.setLocalDataLong("splash_time", System.currentTimeMillis());

                // The hosting activity may not have been set, so it is finished only when present.
                if(huaweiAd.showReardVideoAdActivity!=null){

                    huaweiAd.showReardVideoAdActivity.finish();
                }

            }
            @Override
            public void onRewarded(Reward reward) {
                //激励视频广告播放结束后，回调的事件。
                //Reward为用户获得的奖励，具体参数getName、getAmount。
                JNIHelper.eventWithName(AdEventConfig.intersititial_reward_video_reward);
                JNIHelper.eventAdWithObj(YouZhiAdType.REWARD_VIDEO, YouzhiAdStatus.REWARD_SUCCESS, new AdEventParameter(adId));
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"激励视频广告"+  "   onReward:\n");
            }
        };

        // Shows on the activity passed to the constructor.
        rewardAd.show(mActivity, rewardStatusListener);
    }
}
