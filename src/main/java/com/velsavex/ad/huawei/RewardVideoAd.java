/*
 * Wraps one HMS rewarded-video ad for a single unit id at one position (adIndex) in a fallback
 * chain run by huaweiAd. The constructor creates the ad and its load listener, and loads at once
 * when isPreLoad is set so that a later showAd can play the cached ad. The shared isPreLoad flag
 * switches behaviour: when it is false, a finished load shows the ad right away, and a failed load
 * or failed show asks huaweiAd for the next index. Playback callbacks share huaweiAd.isReward,
 * which opening clears and onRewarded sets. On close, that flag decides whether _iAdListeners gets
 * doComplete or doFail, and the ad then reloads quietly for the next call.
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

public class RewardVideoAd {
    private String TAG = "RewardVideoAd";

    private String adId = "";
    /**
     * When true, a finished load only caches the ad; when false, the load callback plays it and
     * load or show failures fall through to the next index.
     */
    private boolean isPreLoad = false;
    /**
     * Set true when playback opens and false once the reward is granted.
     */
    private boolean videostate;
    private HuaweiAd huaweiAd = null;
    private Activity mActivity;
    /**
     * Position in huaweiAd's chain; a failure asks huaweiAd.showVideo for adIndex + 1, so index 0
     * failing requests index 1.
     */
    private int adIndex = 0;

    public RewardAd rewardAd = null;

    private boolean isLaya = false;

    /**
     * Built by initAd and passed to every loadAd call, so it must exist before the first load.
     */
    RewardAdLoadListener listener = null;

    public RewardVideoAd(HuaweiAd huaweiAd, Activity mActivity, String adId, boolean isPreLoad, int adIndex) {
        this.adIndex = adIndex;
        this.huaweiAd = huaweiAd;
        this.mActivity = mActivity;
        this.adId = adId;
        this.isPreLoad = isPreLoad;
        this.isLaya = false;
        // initAd must run first because loadAd passes the listener it builds.
        initAd();
        if (this.isPreLoad) {
            loadAd();
        }
    }

    /**
     * Creates the RewardAd only once, but builds a new load listener on every call.
     */
    public void initAd() {
        if (rewardAd == null) {
            rewardAd = new RewardAd(mActivity, adId);
        }

        LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频广告 init :#id=" + adId + "  #adindex= " + adIndex);

        listener = new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                //广告加载成功回调
                JNIHelper.eventAdWithObj(YouZhiAdType.REWARD_VIDEO, YouzhiAdStatus.REQUEST_SUCCESS, new AdEventParameter(adId));
                //埋点
                JNIHelper.eventWithName(AdEventConfig.video_request_success);

                LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频广告  onRewardedLoaded  #id=" + adId + "  #adindex= " + adIndex+" #isPreLoad="+ isPreLoad);

                // Only a load started by showAd (isPreLoad false) plays the ad as soon as it
                // arrives.
                if (!isPreLoad) {
                    showAd();
                }
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                JNIHelper.eventAdWithObj(YouZhiAdType.REWARD_VIDEO, YouzhiAdStatus.REQUEST_FAIL, new AdEventParameter(adId));
                //埋点
                JNIHelper.eventWithName(AdEventConfig.video_request_error);

                if (!isPreLoad) {
                    // Hands over to the next ad in the chain only when the user is waiting for a
                    // video.
                    huaweiAd.showVideo(adIndex + 1);
                }

                LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频广告   onRewardedVideoAdFailed error:" + errorCode + ":#id=" + adId + "  #adindex= " + adIndex);
            }
        };
    }

    //每次请求广告的时候请先调用该方法
    public void loadAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频广告  loadAd >>> #id=" + adId + "  #adindex= " + adIndex);
        // Lets loadAd recover when called before any ad object exists.
        if (rewardAd == null) {
            initAd();
        }
        //埋点
        JNIHelper.eventWithName(AdEventConfig.video_request);
        JNIHelper.eventAdWithObj(YouZhiAdType.REWARD_VIDEO, YouzhiAdStatus.REQUEST, new AdEventParameter(adId));
        // Each request uses a fresh default AdParam and the shared listener.
        rewardAd.loadAd(new AdParam.Builder().build(), listener);
    }

    //销毁广告
    public void destroy() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频广告  destroy >>> #id=" + adId + "  #adindex= " + adIndex);

        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    //展示广告
    public void showAd() {
        // Cleared first so that, if nothing is cached, the reload below plays the ad on arrival
        // and any failure falls through to the next index.
        isPreLoad = false;
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "显示激励视频广告  >>>>>>  showAd: #index=" + adIndex);

        // A cached, fully loaded ad is shown at once; otherwise the else branch requests one.
        if (rewardAd != null && rewardAd.isLoaded()) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "显示激励视频缓存的广告  >>>>>>  showAd: #index=" + adIndex);
            RewardAdStatusListener rewardAdStatusListener = new RewardAdStatusListener() {
                @Override
                public void onRewardAdOpened() {
                    JNIHelper.eventWithName(AdEventConfig.video_show_success);
                    JNIHelper.eventWithName(AdEventConfig.video_show_all);
                    JNIHelper.eventAdWithObj(YouZhiAdType.REWARD_VIDEO, YouzhiAdStatus.SHOW_SUCCESS, new AdEventParameter(adId));
                    videostate = true;
                    // Reset on open so a reward from an earlier playback cannot count for this
                    // one.
                    huaweiAd.isReward = false;

                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频广告   onRewardAdOpened:\n");
                }

                @Override
                public void onRewardAdFailedToShow(int errorCode) {
                    JNIHelper.eventWithName(AdEventConfig.video_show_error);
                    JNIHelper.eventAdWithObj(YouZhiAdType.REWARD_VIDEO, YouzhiAdStatus.SHOW_FAIL, new AdEventParameter(adId));

                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频广告   onRewardAdFailedToShow:\n" + errorCode);

                    if (!isPreLoad) {
                        huaweiAd.showVideo(adIndex + 1);
                    }
                }

                @Override
                public void onRewardAdClosed() {
                    //广告位关闭回调
                    JNIHelper.eventAdWithObj(YouZhiAdType.REWARD_VIDEO, YouzhiAdStatus.REWARD_FAIL, new AdEventParameter(adId));
                    //记录最近一次弹出开屏广告的时间
                    LocalTools.setLocalDataLong("splash_time", System.currentTimeMillis());

                    // Closes the activity that hosted the video, if huaweiAd set one.
                    if (huaweiAd.showReardVideoAdActivity != null)
                        huaweiAd.showReardVideoAdActivity.finish();

                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频广告   onRewardedVideoAdClosed:\n");

                    // isReward stays false unless onRewarded ran during this playback, so closing
                    // early reports doFail instead of doComplete.
                    if (!huaweiAd.isReward) {
                        huaweiAd.sendEvent(AdEventConfig.key.video_show_error, "激励视频，中途退出");

                        huaweiAd._iAdListeners.doFail("Video", "请观看完整视频！");
                    } else {
                        huaweiAd._iAdListeners.doComplete("Video");
                    }

                    huaweiAd.videoAdIsPlayIng = false;

                    // Set before reloading so the next ad is only cached for the following showAd
                    // and does not start playing by itself.
                    isPreLoad = true;
                    loadAd();
                }

                @Override
                public void onRewarded(Reward reward) {
                    JNIHelper.eventAdWithObj(YouZhiAdType.REWARD_VIDEO, YouzhiAdStatus.REWARD_SUCCESS, new AdEventParameter(adId));
                    JNIHelper.eventWithName(AdEventConfig.video_reward);

                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频广告   onReward:\n");

                    huaweiAd.isReward = true;

                    videostate = false;
                }
            };
            rewardAd.show(mActivity, rewardAdStatusListener);

        } else {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频广告  #id=" + adId + "  #adindex= " + adIndex + " 没有广告，重新加载>>>>>");
            // Nothing is cached, so it loads now; with isPreLoad cleared above, the load callback
            // shows it.
            loadAd();
        }
    }
}
