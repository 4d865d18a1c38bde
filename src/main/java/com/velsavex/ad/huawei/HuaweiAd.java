/*
 * Runs a game's ad and platform-service layer on top of Huawei Mobile Services: it sets up the ads
 * and analytics kits and the game-services client, builds ordered lists of ad units from local
 * configuration, and serves show and hide requests for banners, interstitials, reward videos,
 * interstitial videos and floating icons. A request usually starts at index 0 of a list and shows
 * the entry at that index. When the index runs past the end of a list, the indexed show methods
 * log and send a failure event or callback instead. State is shared through instance fields: the
 * host Activity in _app, the listener in _iAdListeners, busy flags such as videoAdIsPlayIng, and
 * banner sizes that are reset on each banner call. init has to run first, because almost every
 * other method reads _app or _iAdListeners and most of them cast _app to Activity.
 */
package com.velsavex.ad.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.type.ReportPolicy;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.velsavex.Local.LocalTools;
import com.velsavex.common.DensityUtil;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.jni.JNIHelper;
import com.velsavex.jni.MyApplication;
import com.velsavex.sdk.IAd;
import com.velsavex.sdk.IAdListeners;
import com.velsavex.sdk.ILoginListeners;
import com.velsavex.sdk.IPayListeners;
import com.velsavex.sdk.IShareListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * During init the instance is published as JNIHelper.huaweiAd, so other code can reach it through
 * that static field. Every ad-unit object built here gets this instance as its first constructor
 * argument.
 */
public class HuaweiAd implements IAd {
    public String name = "HuaweiAd";
    public Context _app = null;
    public IAdListeners _iAdListeners = null;
    /**
     * The four lists below stay null until their init method finds a config array, and the show
     * and hide methods check for null before indexing them.
     */
    public List<NativeFloatAd> nativeFloatAdList = null;
    public List<DefaultIntersetVideoAd> defaultInterstitialVideoAdList = null;
    public List<DefaultBannerAd> defaultBannerAdList = null;
    public List<RewardVideoAd> rewardVideoAdList = null;
    /**
     * Unlike the lists above, these two are never null; initIntersitialAdConfig and
     * initBannerAdConfig clear and refill them.
     */
    private List<IntersitialAdEntity> intersitialAdEntityList = new ArrayList<>();
    private List<BannerAdEntity> bannerAdEntityList = new ArrayList<>();
    /**
     * Static, so the flag outlives any single instance; only the success callback in
     * initHuaweiCore sets it.
     */
    private static boolean hasInit = false;
    /**
     * Only hideNativeInterstitialAd reads this; when it is null there is nothing to hide.
     */
    public NativeIntersititialAd curNativeInterstitialAd = null;
    /**
     * When interstitial_show_hidden_banner is configured true, showBanner refuses to show a banner
     * while this is set.
     */
    public boolean isShowInterstitial = false;
    public boolean isBannerShow = false;
    public boolean isSplash = false;
    public int interset_ad_show_count = 0;
    public int banner_ad_show_count = 0;
    public int cur_interset_ad_style = 0;
    /**
     * init fills three size presets here, chosen by orientation. Each preset holds width, height,
     * showCount and maxShowCount.
     */
    public JSONObject[] native_style = new JSONObject[3];
    /**
     * cf and ori are taken once in init, and no other shown code assigns them, so later rotations
     * do not change ori.
     */
    Configuration cf = null;

    int ori = 0;

    public boolean isReward = false;

    /**
     * Created lazily by showFloatWindowNewWay and reused afterwards.
     */
    public BuoyClient buoyClient = null;
    /**
     * Set by showVideo() before a request and cleared by showVideo(int) when the reward list is
     * used up, so a second call during loading gets a toast instead of a new request.
     */
    public boolean videoAdIsPlayIng = false;

    /**
     * The location of the last banner call that showBanner accepted, used as the key into
     * customBannerConfig.
     */
    String _location = "";
    boolean bannerIsHide = false;
    /**
     * Stored in milliseconds, while requestBannerInterval is in seconds; showBanner divides the
     * difference by 1000 before comparing them.
     */
    long lastRequestBannerTime = 0;
    int requestBannerInterval = 60;
    /**
     * In test mode this toggles between 0 and 1, so consecutive banner calls start the config list
     * at alternating entries.
     */
    int lastBannerShowModel = 0;
    /**
     * showBanner resets these sizes on every call and may override them per location; the native
     * pair goes through DensityUtil.dip2px when a banner is shown.
     */
    int nativeAdHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    int nativeAdWidth = LinearLayout.LayoutParams.MATCH_PARENT;
    int defaultAdHeight = 360;
    int defaultAdAdWidth = 57;
    String custom_id = "";
    private int lastInterstitialShowModel = 0;
    /**
     * Counts showInterstitial calls and decides when a call is replaced by an interstitial video
     * or a reward video.
     */
    public int requestInterstitialCount = 0;
    int signInterval = 3;
    /**
     * In seconds; doRestart compares it with the time since the stored splash_time.
     */
    public int splash_interval_time = 0;

    /**
     * showNativeIcon(String) stores its argument here so showNativeIcon(int) can pass the same
     * parameter at any index.
     */
    String curParme = "";

    /**
     * When set, gameExit shows no exit ad at all.
     */
    public boolean insertVideoIsPlayIng = false;

    /**
     * gameExit sets this only in its video branch, before the full-screen video is requested.
     */
    public boolean isExitGameFullScreen = false;

    /**
     * Called on a successful game-services init and again on every doResume. _app must be an
     * Activity for getBuoyClient.
     */
    public void showFloatWindowNewWay(){
        if (buoyClient ==null){
            buoyClient = Games.getBuoyClient( (Activity)_app);
        }
        buoyClient.showFloatWindow();
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"appActivity showFloatWindowNewWay >>>>>>>>>>>" );
    }

    /**
     * Does nothing if the float window was never shown, because the client is only created when it
     * is shown.
     */
    public void hideFloatWindow(){
        if (buoyClient!=null){
            buoyClient.hideFloatWindow();
            LogUtil.debug(JNIHelper.getSdkConfig().adName,"hideFloatWindow >>>>>>>>>>>" );
        }
    }

    /**
     * a becomes _app and is cast to Activity by later calls, so it must be an Activity.
     * iAdListener receives the failure callbacks and events sent by the show methods.
     */
    @Override
    public void init(Context a, IPayListeners payListener, IAdListeners iAdListener, IShareListeners shareListener, ILoginListeners loginListeners) {
        this._app = a;
        this._iAdListeners = iAdListener;
        JNIHelper.huaweiAd = this;
        // Resets the stored sign_time to 0 on every init.
        LocalTools.setLocalDataLong("sign_time",0L);

        // Each init sets a fresh random UUID as the analytics userId profile.
        HiAnalyticsInstance instance = HiAnalytics.getInstance(_app.getApplicationContext());
        instance.setUserProfile("userId",UUID.randomUUID().toString());
        // Two upload policies are combined: one that reports when the app moves to the background,
        // and a scheduled one with a threshold of 60. The ReportPolicy values are enum constants,
        // so setThreshold changes the shared constant.
        ReportPolicy onMoveBackgroundPolicy = ReportPolicy.ON_MOVE_BACKGROUND_POLICY;
        ReportPolicy onScheduledTime = ReportPolicy.ON_SCHEDULED_TIME_POLICY;
        onScheduledTime.setThreshold(60);
        Set<ReportPolicy> policies = new HashSet<ReportPolicy>();
        policies.add(onScheduledTime);
        policies.add(onMoveBackgroundPolicy);
        instance.setReportPolicies(policies);
        // Orientation is read from the Configuration at init time and later decides the native
        // style sizes and the landscape banner size adjustments.
        cf = a.getResources().getConfiguration();
        ori = cf.orientation;

        // Any exception here, including a failed cast of a to Activity, is swallowed and leaves
        // native_style entries null.
        try {
            // In landscape all three styles have fixed dp sizes converted to pixels: 350x250 for
            // styles 0 and 1, and 450x350 for style 2.
            if (this.ori == Configuration.ORIENTATION_LANDSCAPE) {
                JSONObject style0 = new JSONObject();
                style0.put("width", DensityUtil.dip2px((Activity) a, 350));
                style0.put("height", DensityUtil.dip2px((Activity) a, 250));
                style0.put("showCount", 0);
                //-1表示不限制
                style0.put("maxShowCount", -1);

                JSONObject style1 = new JSONObject();
                style1.put("width", DensityUtil.dip2px((Activity) a, 350));
                style1.put("height", DensityUtil.dip2px((Activity) a, 250));
                style1.put("showCount", 0);
                style1.put("maxShowCount", 0);

                JSONObject style2 = new JSONObject();
                style2.put("width", DensityUtil.dip2px((Activity) a, 450));
                style2.put("height", DensityUtil.dip2px((Activity) a, 350));
                style2.put("showCount", 0);
                style2.put("maxShowCount", 0);

                this.native_style[0] = style0;
                this.native_style[1] = style1;
                this.native_style[2] = style2;
            } else {
                JSONObject style0 = new JSONObject();
                style0.put("width", ViewGroup.LayoutParams.MATCH_PARENT);
                style0.put("height", DensityUtil.dip2px((Activity) a, 300));
                style0.put("showCount", 0);
                //-1表示不限制
                style0.put("maxShowCount", -1);

                JSONObject style1 = new JSONObject();
                style1.put("width", ViewGroup.LayoutParams.MATCH_PARENT);
                style1.put("height", DensityUtil.dip2px((Activity) a, 600));
                style1.put("showCount", 0);
                style1.put("maxShowCount", 0);

                JSONObject style2 = new JSONObject();
                style2.put("width", ViewGroup.LayoutParams.MATCH_PARENT);
                style2.put("height", ViewGroup.LayoutParams.MATCH_PARENT);
                style2.put("showCount", 0);
                style2.put("maxShowCount", 0);

                this.native_style[0] = style0;
                this.native_style[1] = style1;
                this.native_style[2] = style2;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only logs the request code; no result is handled here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Huawei onActivityResult>>>>>" + "requestCode=" + requestCode);
    }

    private static final int MIN_DELAY_TIME = 2000;  // 两次点击间隔不能少于2000ms
    /**
     * Static and starting at 0, so the first isFastClick call in a process always counts as slow.
     */
    private static long lastClickTime;

    /**
     * Sets up the game-services client with the default game sign-in parameters and an
     * anti-addiction callback. On success it marks the SDK as ready and shows the float window; on
     * failure it logs the status code and, for one code, calls itself again.
     */
    public void initHuaweiCore() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "initHuaweiCore >>>>>>  ");
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient((Activity) _app);
        // The resource loader gets the context before init starts.
        ResourceLoaderUtil.setmContext(_app);
        // When the anti-addiction service asks the game to exit, the whole process ends through
        // System.exit(0), without running doDestroy or finishing the activity.
        appsClient.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                System.exit(0);
            }
        })).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "huawei init success  ");
                // hasInit is set before the float window is shown, so the flag is already true
                // even if showing the window throws.
                hasInit = true;

                //使用最新浮标api
                showFloatWindowNewWay();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only ApiException failures are inspected; any other exception type is dropped
                // silently.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int statusCode = apiException.getStatusCode();
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>>>>addOnFailureListener #statusCode=" + statusCode);

                    switch (statusCode) {
                        // This status code starts a fresh init request by calling initHuaweiCore
                        // again from inside the failure callback.
                        case 907135003:
                            LogUtil.debug(JNIHelper.getSdkConfig().adName, "init statusCode=" + statusCode);
                            initHuaweiCore();
                            break;
                        // This code and the next one are only logged; nothing here stops or
                        // redirects the game.
                        case 7002:
                            LogUtil.debug(JNIHelper.getSdkConfig().adName, "Network error");
                            break;
                        case 7401:
                            LogUtil.debug(JNIHelper.getSdkConfig().adName, "用户未同意华为联运隐私协议 此处您需禁止玩家进入游戏");
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void doAttachBaseContext(Context base) {

    }

    /**
     * Runs at application start-up and sets up the ads SDK before any ad unit is created.
     */
    @Override
    public void doApplication(Context context) {
        // From Android 9 on, several processes may not share one WebView data directory, so any
        // process other than the main package process gets its own suffix from its process name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (context.getPackageName().equals(processName) == false) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Registers the global MyApplication.myApplication instance with the services utility, not
        // the context passed in.
        HuaweiMobileServicesUtil.setApplication(MyApplication.myApplication);
        HwAds.init(context);

        JNIHelper.eventWithName("Android-Application-App启动");
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "doApplication: " + "初始化");
    }


    /**
     * Every call updates lastClickTime, even when it reports a fast click. For example, calls at 0
     * ms and 1500 ms give true (1500 < 2000), and another at 3000 ms is also fast, because it is
     * compared against 1500.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = (time - lastClickTime) < MIN_DELAY_TIME;
        lastClickTime = time;
        return flag;
    }

    /**
     * Entry point for a reward video. Fast calls are rejected, calls during an ongoing request get
     * a toast, and other calls mark the video as busy and start at entry 0.
     */
    @Override
    public void showVideo() {
        JNIHelper.eventWithName(AdEventConfig.video_call_all);
        boolean isFast = isFastClick();
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "调用激励视频广告 #isFastClick=" + isFast);
        if (!isFast) {
            if (videoAdIsPlayIng == false) {
                videoAdIsPlayIng = true;
                JNIHelper.eventWithName(AdEventConfig.video_request_all);
                // videoAdIsPlayIng is set just before this call, so if the list is empty the next
                // method clears it straight away.
                showVideo(0);
            } else {
                JNIHelper.eventWithName(AdEventConfig.video_call_error_all + "-" + "视频广告加载中");
                JNIHelper.showToast("视频广告加载中···");
            }
        } else {
            JNIHelper.eventWithName(AdEventConfig.video_call_error_all + "-" + "点击太快");
        }
    }

    /**
     * A null list, an empty list or an index past the end all end the search: the busy flag is
     * cleared, doFail("Video", ...) goes to the listener, and an error event is sent.
     */
    public void showVideo(int index) {
        if (rewardVideoAdList != null && rewardVideoAdList.size() > 0 && index < rewardVideoAdList.size()) {
            rewardVideoAdList.get(index).showAd();
        } else {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频广告轮询结束 >>>");
            videoAdIsPlayIng = false;
            _iAdListeners.doFail("Video", "暂无视频广告");

            JNIHelper.eventWithName(AdEventConfig.video_error_all);
        }
    }


    /**
     * Despite its name, this builds every ad list in one pass: interstitial configs, interstitial
     * videos, reward videos, banner configs, floating icons and finally the per-location banner
     * overrides.
     */
    @Override
    public void initNativeInterstitial() {
        this.initIntersitialAdConfig();
        this.initInterstitialVideo();
        this.initVideo();
        this.initBannerAdConfig();
        this.initNativeFloatIconAd();

        this.initCustomBannerConfigs();
    }

    /**
     * Native banners are built by initBannerAdConfig, so this only logs.
     */
    @Override
    public void initNativeBanner() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生Banner初始化 >>>>>> :");
    }

    /**
     * The first N icon ids are created with preloading on, where N comes from
     * native_float_id_pre_load_count. For example, N = 2 with four ids preloads ids 0 and 1. With
     * no key, N is 0 and nothing is preloaded.
     */
    public void initNativeFloatIconAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "initNativeFloatIconAd >>>>"+" 初始化原生悬浮ICON");
        try {
            //首着配置预加载数据IDS
            int default_insert_ids_pre_load = 0;
            if (JNIHelper.isLocalConfigKey("native_float_id_pre_load_count")) {
                default_insert_ids_pre_load = JNIHelper.getLocalConfigInt("native_float_id_pre_load_count");
            }
            // If the array is missing, the list keeps its earlier value. A non-string element
            // throws inside the loop and leaves a partly built list.
            JSONArray ext_ids = JNIHelper.getLocalConfigJSONArray("native_icon_configs");
            if (ext_ids != null) {
                this.nativeFloatAdList = new ArrayList<>();
                for (int i = 0; i < ext_ids.length(); i++) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生悬浮ICON ID :" + (String) ext_ids.get(i));
                    NativeFloatAd nativeFloatAd = new NativeFloatAd(this, (Activity) _app, (String) ext_ids.get(i), i < default_insert_ids_pre_load, i);
                    this.nativeFloatAdList.add(nativeFloatAd);
                }
            }
        } catch (Exception e) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生悬浮ICON初始化失败！>>>>>> :");
        }

    }


    /**
     * location is only logged; every banner of both types is hidden and isBannerShow is cleared.
     */
    @Override
    public void hideBanner(String location) {
        this.isBannerShow = false;
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: 隐藏Banner广告 >>>> " + "location="+location);
        hideNativeBanner();
        hideDefaultBanner();
    }

    /**
     * -1 matches no list position, so every default-type banner is hidden.
     */
    public void hideDefaultBanner() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: 隐藏默认Banner广告 >>>> ");
        hideDefaultBanner(-1);
    }

    public void hideNativeBanner() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: 隐藏原生Banner广告 >>>> ");
        hideNativeBanner(-1);
    }

    /**
     * Hides every default-type entry except the one at position index, so a caller can keep one
     * entry visible.
     */
    public void hideDefaultBanner(int index) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: 隐藏默認Banner广告 >>>> " + "index=" + index);
        if (bannerAdEntityList != null) {
            for (int i = 0; i < bannerAdEntityList.size(); i++) {
                if (index != i && bannerAdEntityList.get(i).type.equals("default")) {
                    bannerAdEntityList.get(i).hideAd();
                }
            }
        }
    }

    /**
     * Same rule as hideDefaultBanner(int), but for native-type entries.
     */
    public void hideNativeBanner(int index) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: 隐藏原生Banner广告 >>>> " + "index" + index);
        if (bannerAdEntityList != null) {
            for (int i = 0; i < bannerAdEntityList.size(); i++) {
                if (index != i && bannerAdEntityList.get(i).type.equals("native")) {
                    bannerAdEntityList.get(i).hideAd();
                }
            }
        }
    }


    /**
     * data must be a JSON object with a location string; isTimeRefresh is optional. The call
     * passes through several gates, sets the sizes for this location, then shows a banner by
     * config order or by a fixed id.
     */
    @Override
    public void showBanner(String data) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: showBanner >>>> " + data);

        try {
            // Defaults reset on every call, so overrides from an earlier location never carry
            // over. The native banner is 80 dp high and full width.
            nativeAdHeight = 80;
            nativeAdWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            defaultAdHeight = 57;
            defaultAdAdWidth = 360;
            custom_id = "";

            JNIHelper.eventWithName(AdEventConfig.banenr_call_all);

            if (JNIHelper.isLocalConfigKey("request_banner_interval")) {
                requestBannerInterval = JNIHelper.getLocalConfigInt("request_banner_interval");
            }
            // A missing location makes getString throw; the outer catch logs it, and no banner is
            // shown.
            JSONObject showInfo = new JSONObject(data);
            String location = showInfo.getString("location");
            long cur = System.currentTimeMillis();
            // The interval gate applies only in test mode. For example, with interval 60, a last
            // request at 100000 ms and now at 130000 ms, the elapsed time is 30 s, which is under
            // 60, so the call is dropped. lastRequestBannerTime starts at 0, so the first call
            // always passes.
            if (JNIHelper.isLocalConfigKey("ad_test_model") && JNIHelper.getLocalConfigBool("ad_test_model")) {
                long time = (cur - this.lastRequestBannerTime) / 1000;
                if (time < requestBannerInterval) {
                    JNIHelper.eventWithName(AdEventConfig.banner_call_error_all + "-" + "请求时间未达到间隔");
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "请求时间间隔：" + time, "未达到间隔时间：" + requestBannerInterval + ",不重新请求！");
                    return;
                }
            }

            // This time is recorded after the gate on every accepted call, test mode or not.
            this.lastRequestBannerTime = cur;
            this._location = location;

            boolean isTimeRefresh = false;
            if (showInfo.has("isTimeRefresh")) {
                isTimeRefresh = showInfo.getBoolean("isTimeRefresh");
            }

            if (JNIHelper.isLocalConfigKey("interstitial_show_hidden_banner")) {
                boolean isShowHide = JNIHelper.getLocalConfigBool("interstitial_show_hidden_banner");
                if (this.isShowInterstitial && isShowHide) {
                    JNIHelper.eventWithName(AdEventConfig.banner_call_error_all + "-" + "插屏显示中不显示Banner");
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "插屏显示中，不显示Banner >>>> ");
                    return;
                }
            }

            // With the key set to false, a scene-change call (isTimeRefresh false) is dropped
            // while a banner is showing, but timed refreshes still go through. With the key true
            // or absent, no call is dropped here.
            if (JNIHelper.isLocalConfigKey("is_banner_scene_refresh")) {
                boolean isSceneRefresh = JNIHelper.getLocalConfigBool("is_banner_scene_refresh");
                if (!isTimeRefresh && !isSceneRefresh && this.isBannerShow) {
                    JNIHelper.eventWithName(AdEventConfig.banner_call_error_all + "-" + "切换场景不刷新Banner");
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "切换场景不刷新Banner >>>> ");
                    return;
                }
            }

            try {
                // Per-location overrides from initCustomBannerConfigs. Keys that are missing keep
                // the defaults above, and a parse error keeps whatever was already assigned.
                if (this.customBannerConfig != null && this.customBannerConfig.containsKey(this._location)) {
                    JSONObject config = this.customBannerConfig.get(this._location);
                    if (config != null) {
                        nativeAdHeight = config.has("native_height") ? config.getInt("native_height") : nativeAdHeight;
                        nativeAdWidth = config.has("native_width") ? config.getInt("native_width") : nativeAdWidth;
                        defaultAdAdWidth = config.has("default_width") ? config.getInt("default_width") : defaultAdAdWidth;
                        defaultAdHeight = config.has("default_height") ? config.getInt("default_height") : defaultAdHeight;
                        // custom_id starts as "" on every call, so only a location whose config
                        // names one bypasses the fallback chain.
                        custom_id = config.has("custom_id") ? config.getString("custom_id") : "";
                    }
                }

                // In landscape a full-width native banner becomes 350 dp wide.
                if (this.ori == Configuration.ORIENTATION_LANDSCAPE && nativeAdWidth == LinearLayout.LayoutParams.MATCH_PARENT) {
                    nativeAdWidth = 350;
                }

                // nativeAdHeight is reset to 80 on each call, so this only fires when a location
                // config sets native_height to the WRAP_CONTENT value; it then becomes 80 dp.
                if (this.ori == Configuration.ORIENTATION_LANDSCAPE && nativeAdHeight == LinearLayout.LayoutParams.WRAP_CONTENT) {
                    nativeAdHeight = 80;
                }
            } catch (Exception e) {
            }
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "当前位置原生Banner广告的宽高！ location=" + this._location + "#nativeAdWidth=" + nativeAdWidth + " #nativeAdHeight = " + nativeAdHeight);
            // In test mode, successive calls start the banner list at 0, then 1, then 0, and so
            // on.
            if (JNIHelper.isLocalConfigKey("ad_test_model") && JNIHelper.getLocalConfigBool("ad_test_model")) {
                JNIHelper.eventWithName(AdEventConfig.banner_request_all + "-" + "测试模式");
                this.showBannerAdByConfigs(this.lastBannerShowModel);
                this.lastBannerShowModel = this.lastBannerShowModel == 0 ? 1 : 0;
            } else {
                JNIHelper.eventWithName(AdEventConfig.banner_request_all);
                // An empty custom_id means the config list is tried from entry 0; otherwise only
                // banners with that id are shown.
                if (this.custom_id.isEmpty()) {
                    this.showBannerAdByConfigs(0);
                } else {
                    showBannerById(custom_id);
                }
            }
        } catch (Exception e) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: showBanner Exception >>>> " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Every Nth call can be replaced by an interstitial video or a reward video. For example, with
     * interstitial_video_show_interval = 3, calls that find the count at 1 and 2 show
     * interstitials; the call that finds 3 shows a video and raises the count to 4.
     */
    @Override
    public void showInterstitial() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: ShowInterstitial >>>> " + "调用插屏广告");
        JNIHelper.eventWithName(AdEventConfig.intersititial_call_all);
        // The count > 0 check stops the very first call from being replaced, since 0 % N is 0.
        // Because this check runs first, the interstitial video wins when both intervals divide
        // the count.
        if (requestInterstitialCount > 0 && JNIHelper.isLocalConfigKey("interstitial_video_show_interval") && JNIHelper.getLocalConfigInt("interstitial_video_show_interval") > 0) {
            int interval = JNIHelper.getLocalConfigInt("interstitial_video_show_interval");
            if (requestInterstitialCount % interval == 0) {
                JNIHelper.eventWithName(AdEventConfig.intersititial_call_erro_all + "-" + "调用插屏间隔：" + interval + "次展示插屏视频广告！");
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "调用插屏间隔：" + interval + "次展示插屏视频广告！");
                this.showFullScreenVideo();
                requestInterstitialCount++;
                return;
            }
        }

        // showVideo() applies its own fast-click and busy checks, so this replacement can still
        // end without any ad.
        if (requestInterstitialCount > 0 && JNIHelper.isLocalConfigKey("reward_video_show_interval") && JNIHelper.getLocalConfigInt("reward_video_show_interval") > 0) {
            int interval = JNIHelper.getLocalConfigInt("reward_video_show_interval");
            if (requestInterstitialCount % interval == 0) {
                JNIHelper.eventWithName(AdEventConfig.intersititial_call_erro_all + "-" + "调用插屏间隔：" + interval + "次展示激励视频广告！");
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "调用插屏间隔：" + interval + "次展示激励视频广告！");
                showVideo();
                requestInterstitialCount++;
                return;
            }
        }

        // The count goes up before the show, so the modulo checks on the next call see this call
        // included.
        requestInterstitialCount++;

        // In test mode, successive calls start the interstitial list at alternating entries 0 and
        // 1.
        if (JNIHelper.isLocalConfigKey("ad_test_model") && JNIHelper.getLocalConfigBool("ad_test_model")) {
            JNIHelper.eventWithName(AdEventConfig.intersititial_request_all + "-" + "测试模式");
            this.showIntersitialAdByConfigs(this.lastInterstitialShowModel);
            this.lastInterstitialShowModel = this.lastInterstitialShowModel == 0 ? 1 : 0;
        } else {
            JNIHelper.eventWithName(AdEventConfig.intersititial_request_all);
            this.showIntersitialAdByConfigs(0);
        }
    }


    @Override
    public void showFullScreenVideo() {
        this.showFullScreenVideo(0);

    }

    /**
     * A null list, an empty list or an index past the end sends ad_intersititial_video_show_fail
     * to the listener instead.
     */
    public void showFullScreenVideo(int index) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "插屏视频: showFullScreenVideo " + " >>>>>> " + "index" + index);
        if (defaultInterstitialVideoAdList != null && defaultInterstitialVideoAdList.size() > 0 && index < defaultInterstitialVideoAdList.size()) {
            defaultInterstitialVideoAdList.get(index).showAd();
        } else {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "插屏视频轮询结束，展示失败！");
            _iAdListeners.sendEvent("ad_intersititial_video_show_fail", "插屏视频展示失败");
        }

    }

    @Override
    public void showPrivacyAgreement() {
        ysxy();
    }

    /**
     * Acts only if exit_ad is configured and no interstitial video is playing. Value 1 shows the
     * confirm dialog and then a full-screen video, value 2 shows an interstitial and then the
     * dialog, and any other value shows nothing.
     */
    @Override
    public void gameExit() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "gameExit >>>> "+ "调用退出游戏");
        try{
            if (JNIHelper.isLocalConfigKey("exit_ad")&&!insertVideoIsPlayIng) {
                // Storing the current time as splash_time restarts the timer that doRestart
                // checks, so coming back after an exit ad does not count the time spent before it.
                LocalTools.setLocalDataLong("splash_time",System.currentTimeMillis());
                int type = JNIHelper.getLocalConfigInt("exit_ad");
                switch (type) {
                    case 1:
                        // The dialog is only queued on the UI thread here, so the video request
                        // that follows is made before the dialog is actually built.
                        isExitGameFullScreen = true;
                        exitDialog();
                        showFullScreenVideo();
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "gameExit >>>> " +"退出弹视频广告");
                        break;
                    case 2:
                        showIntersitialAdByConfigs(0);
                        exitDialog();
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "gameExit >>>> "+"退出弹插屏广告");
                        break;
                }
            }
        }catch (Exception e){
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "gameExit >>>> "+"调用退出游戏广告---异常");
        }
    }
    /**
     * Builds and shows the exit confirmation on the UI thread. Confirm dismisses it and finishes
     * the host activity; cancel only dismisses it. Exceptions are printed, not rethrown.
     */
    public void exitDialog() {
        ((Activity) _app).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(_app);
                    dialog.setMessage("确定要退出吗?");
                    dialog.setTitle("提示");
                    dialog.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ((Activity) _app).finish();
                                }
                            });
                    dialog.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //取消不做处理
                                    dialog.dismiss();
                                }
                            });
                    dialog.create().show();

                } catch (Exception ex) {
                    System.out.println("EOORO >>>>>" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    public void share() {

    }

    @Override
    public void gotoYSIntent() {

    }

    @Override
    public void gotoMiniGameIntent() {

    }

    @Override
    public void login() {

    }

    @Override
    public void loginOut() {

    }

    @Override
    public void doDestroy() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "appActivity doDestroy >>>>>>>>>>>");
        if (rewardVideoAdList != null) {
            for (int i = 0; i < rewardVideoAdList.size(); i++) {
                rewardVideoAdList.get(i).destroy();
            }
        }

    }

    @Override
    public void doStart() {

    }

    @Override
    public void doStop() {

    }

    @Override
    public void doNewIntent(Intent intent) {

    }

    /**
     * Configuration changes are ignored, so ori and native_style keep the values taken at init.
     */
    @Override
    public void doOnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void doOnLowMemory() {

    }

    @Override
    public void doOnTerminate() {

    }

    @Override
    public void doOnTrimMemory() {

    }

    /**
     * The float window is hidden on pause and shown again on resume, by showFloatWindowNewWay.
     */
    @Override
    public void doPause() {
        hideFloatWindow();
    }

    @Override
    public void doResume() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "appActivity doResume >>>>>>>>>>>");
        showFloatWindowNewWay();
    }

    /**
     * On return to the game, a splash ad activity is launched when the back-game interval has
     * passed since the stored splash_time, or when JNIHelper.is_splash_market is set. For example,
     * an interval of 30 with 45 s elapsed launches it. An interval of 0 disables the timer, but
     * the flag still forces a launch.
     */
    @Override
    public void doRestart() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "huawei   doRestart >>>>>>>>");
        // Any open native interstitial is hidden before the splash check.
        hideNativeInterstitialAd();
        Long splash_time = LocalTools.getLocalDataLong("splash_time");
        try {
            if (JNIHelper.isLocalConfigKey("back_game_ad_interval_time")) {
                this.splash_interval_time = JNIHelper.getLocalConfigInt("back_game_ad_interval_time");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "doRestart: " + " #splash_interval_time=" + splash_interval_time + " #curInterval=" + (System.currentTimeMillis() - splash_time) / 1000);
        if ((splash_interval_time > 0 && ((System.currentTimeMillis() - splash_time) / 1000) >= splash_interval_time) || JNIHelper.is_splash_market) {
            // The timestamp and the flag are reset before the launch, so a second restart right
            // after this one does not launch it again.
            LocalTools.setLocalDataLong("splash_time", System.currentTimeMillis());
            JNIHelper.is_splash_market = false;
            ((Activity) _app).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The Handler is created inside runOnUiThread, so the launch runs on the main
                    // thread 500 ms later.
                    final Runnable r = new Runnable() {
                        public void run() {
                            // The splash activity receives a string extra under the key data.
                            Intent it = new Intent(_app, SplashAdShowActivity.class);
                            it.putExtra("data", "解锁");
                            ((Activity) _app).startActivity(it);
                            LogUtil.debug(JNIHelper.getSdkConfig().adName, "show SplashAdShowActivity");
                        }
                    };
                    new Handler().postDelayed(r, 500);


                }
            });
        }
    }

    /**
     * Only logs; no banner is shown here.
     */
    public void showDefaultBanner() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showDefaultBanner>>>>  ");
    }

    private void initDefaultBannerAd() {


    }


    @Override
    public void showNativeMoreGame() {

    }


    /**
     * -1 matches no icon index, so all floating icons are hidden.
     */
    @Override
    public void hideFloatIcon() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: hideFloatIcon >>>> " + "隐藏原生悬浮ICON广告 ");
        hideFloatIcon(-1);
    }

    /**
     * Compares each icon's own adIndex field, not its position in the list.
     */
    public void hideFloatIcon(int index) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: hideFloatIcon >>>> " + "隐藏原生悬浮ICON广告 #index="+index);
        if (nativeFloatAdList != null && nativeFloatAdList.size() > 0) {
            for (int i = 0; i < nativeFloatAdList.size(); i++) {
                if (index != nativeFloatAdList.get(i).adIndex) {
                    nativeFloatAdList.get(i).hideAd();
                }
            }
        }

    }


    @Override
    public void showFloatIcon(int x, int y) {

    }

    @Override
    public void showNativeIcon(String parme) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: showNativeIcon >>>> " + "调用原生悬浮ICON广告：" + parme);
        this.curParme = parme;
        this.showNativeIcon(0);
    }

    /**
     * A null list, an empty list or an index past the end sends ad_icon_show_fail to the listener.
     */
    public void showNativeIcon(int index) {
        if (nativeFloatAdList != null && nativeFloatAdList.size() > 0 && index < nativeFloatAdList.size()) {
            nativeFloatAdList.get(index).showAd(this.curParme);
        } else {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生悬浮ICON广告轮询结束 >>>");
            _iAdListeners.sendEvent("ad_icon_show_fail", "悬浮ICON展示失败");
        }
    }

    /**
     * Same pattern as the icon list: ids come from interstitial_video_configs, and the first
     * default_insert_video_id_pre_load_count of them are created with preloading on.
     */
    private void initInterstitialVideo() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "插屏视频广告: initInterstitialVideo >>>> ");
        try {
            //首着配置预加载数据IDS
            int default_insert_ids_pre_load = 0;
            if (JNIHelper.isLocalConfigKey("default_insert_video_id_pre_load_count")) {
                default_insert_ids_pre_load = JNIHelper.getLocalConfigInt("default_insert_video_id_pre_load_count");
            }
            JSONArray ext_ids = JNIHelper.getLocalConfigJSONArray("interstitial_video_configs");
            if (ext_ids != null) {
                this.defaultInterstitialVideoAdList = new ArrayList<>();
                for (int i = 0; i < ext_ids.length(); i++) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "插屏视频ID :" + (String) ext_ids.get(i));
                    DefaultIntersetVideoAd insertVideo = new DefaultIntersetVideoAd(this, (Activity) _app, (String) ext_ids.get(i), i < default_insert_ids_pre_load, i);
                    this.defaultInterstitialVideoAdList.add(insertVideo);
                }
            }
        } catch (Exception e) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "插屏视频初始化失败！>>>>>> :");
        }

    }

    InterstitialAd LayaInterstitialAd = null;
    Activity showIntersitialAdActivity = null;

    /**
     * If the previous host activity is still alive it is finished first, so at most one host
     * activity stays open for this ad at a time.
     */
    public void showDefaultInterstitialAdByLaya(Activity activity) {
        if (this.showIntersitialAdActivity != null && !this.showIntersitialAdActivity.isFinishing() && !this.showIntersitialAdActivity.isDestroyed()) {
            this.showIntersitialAdActivity.finish();
        }

        this.showIntersitialAdActivity = activity;

        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showDefaultInterstitialAdByLaya");
        LayaInterstitialAd.show(activity);

    }

    InterstitialAd LayaInterVideoAd = null;
    Activity showInterVideoAdActivity = null;

    /**
     * Same single-host rule as showDefaultInterstitialAdByLaya, for the interstitial video.
     */
    public void showInterstitialVideoAdByLaya(Activity activity) {
        if (this.showInterVideoAdActivity != null && !this.showInterVideoAdActivity.isFinishing() && !this.showInterVideoAdActivity.isDestroyed()) {
            this.showInterVideoAdActivity.finish();
        }
        this.showInterVideoAdActivity = activity;

        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showInterstitialVideoAdByLaya");
        LayaInterVideoAd.show(activity);

    }

    //激励视频
    RewardAd LayaRewardAd = null;
    Activity showReardVideoAdActivity = null;

    /**
     * Same single-host rule, for the reward video, which is shown together with
     * rewardAdStatusListener.
     */
    public void showRewardVideoAdByLaya(Activity activity) {

        if (this.showReardVideoAdActivity != null && !this.showReardVideoAdActivity.isFinishing() && !this.showReardVideoAdActivity.isDestroyed()) {
            this.showReardVideoAdActivity.finish();
        }

        this.showReardVideoAdActivity = activity;

        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showRewardVideoAdByLaya");
        LayaRewardAd.show(activity, rewardAdStatusListener);

    }

    RewardAdStatusListener rewardAdStatusListener = null;


    /**
     * Builds rewardVideoAdList from reward_video_configs; the first reward_video_id_pre_load_count
     * ids are preloaded. A missing array leaves the list unchanged, so showVideo(int) reports no
     * ad.
     */
    public void initVideo() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频初始化！>>>>>> :");
        try {
            //预加载数据IDS
            int reward_pre_load = 0;
            if (JNIHelper.isLocalConfigKey("reward_video_id_pre_load_count")) {
                reward_pre_load = JNIHelper.getLocalConfigInt("reward_video_id_pre_load_count");
            }
            JSONArray ext_ids = JNIHelper.getLocalConfigJSONArray("reward_video_configs");
            if (ext_ids != null) {
                this.rewardVideoAdList = new ArrayList<>();
                for (int i = 0; i < ext_ids.length(); i++) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频ID :" + (String) ext_ids.get(i));
                    RewardVideoAd rewardVideoAd = new RewardVideoAd(this, (Activity) _app, (String) ext_ids.get(i), i < reward_pre_load, i);
                    this.rewardVideoAdList.add(rewardVideoAd);
                }
            }
        } catch (Exception e) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "激励视频初始化失败！>>>>>> :");
        }
    }


    /**
     * Holds the consent dialog so the agree button can dismiss it.
     */
    private AlertDialog alertd = null;

    /**
     * The consent dialog is shown unless the stored ysxy value is exactly the string true.
     */
    public void showDialogYsxy() {

        Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: " + LocalTools.getLocalDataStr("ysxy").equals("true"));

        if (!LocalTools.getLocalDataStr("ysxy").equals("true")) {
            ysxy();
        }
    }

    /**
     * Consent dialog. Declining only shows a toast and the dialog stays open, so the user cannot
     * dismiss it without agreeing. Opening the privacy page or the user agreement does not set the
     * agreed flag.
     */
    private void ysxy() {

        AlertDialog.Builder builder = new AlertDialog.Builder(_app);
        // R.layout.ysxy_layout must contain the text5, userText, dialog_no and dialog_yes views,
        // or findViewById returns null and the listener setup below throws.
        View layout = ((Activity) _app).getLayoutInflater().inflate(R.layout.ysxy_layout, null);

        TextView protocol = layout.findViewById(R.id.text5);
        protocol.setClickable(true);
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both links open WebActivity. The privacy link passes no extra, and the
                // user-agreement link sets jumpType to userText.
                Intent intent = new Intent();
                intent.setClass((Activity) _app, WebActivity.class);
                ((Activity) _app).startActivity(intent);
                Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: " + "查看隐私政策 ");
            }
        });

        TextView userProtocol = layout.findViewById(R.id.userText);
        userProtocol.setClickable(true);
        userProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass((Activity) _app, WebActivity.class);
                intent.putExtra("jumpType", "userText");
                ((Activity) _app).startActivity(intent);
                Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: " + "查看用户协议 ");
            }
        });

        TextView no = layout.findViewById(R.id.dialog_no);
        no.setClickable(true);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: " + "不同意隐私政策 退出游戏 ");

                final Toast toast = Toast.makeText(_app, "您需要阅读并同意才可以使用本应用", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        });

        TextView yes = layout.findViewById(R.id.dialog_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The agreed flag is saved before the dialog is dismissed, so showDialogYsxy will
                // not show it again.
                LocalTools.setLocalDataStr("ysxy", "true");
                if (alertd != null) {
                    alertd.dismiss();
                }

                Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: " + "同意隐私政策继续游戏 ");

            }
        });

        builder.setView(layout);
        alertd = builder.show();
        // Orientation here comes from JNIHelper.getScreenOrientation at call time, not from ori.
        // In landscape the dialog is limited to 350 dp high.
        if (JNIHelper.getScreenOrientation(_app) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            alertd.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(_app, 350));
        }
    }

    /**
     * Maps a banner location to its override object; it stays null when custom_banner_configs is
     * absent.
     */
    Map<String, JSONObject> customBannerConfig = null;

    /**
     * Each element must be a JSON object with a location string. When two entries share a
     * location, the later one replaces the earlier. A bad element stops the loop and keeps the
     * entries read before it.
     */
    public void initCustomBannerConfigs() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "初始化自定义banner配置！>>>>>> :");
        try {
            if (JNIHelper.isLocalConfigKey("custom_banner_configs")) {
                JSONArray custom_banner_configs = JNIHelper.getLocalConfigJSONArray("custom_banner_configs");
                if (custom_banner_configs != null) {
                    this.customBannerConfig = new HashMap<>();
                    for (int i = 0; i < custom_banner_configs.length(); i++) {
                        JSONObject config = (JSONObject) custom_banner_configs.get(i);
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "自定义banner配置 :" + config.toString());
                        this.customBannerConfig.put(config.getString("location"), config);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //插屏配置
    public void initIntersitialAdConfig() {
        // Rebuilds the interstitial list in config order; showIntersitialAdByConfigs indexes into
        // it. Each entry needs type and id, and a missing key throws, which is caught and keeps
        // the entries built so far.
        try {
            JSONArray intersitial_configs = JNIHelper.getLocalConfigJSONArray("interstitial_configs");
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "initIntersitialAdConfig ");
            // Clearing first means calling this again replaces the list instead of adding
            // duplicates.
            intersitialAdEntityList.clear();

            if (intersitial_configs != null) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "intersitial_configs >>>" + intersitial_configs.toString());
                for (int i = 0; i < intersitial_configs.length(); i++) {
                    IntersitialAdEntity intersitialAdEntity = new IntersitialAdEntity();
                    JSONObject config = intersitial_configs.getJSONObject(i);
                    String type = config.getString("type");
                    intersitialAdEntity.type = type;
                    // A type other than native, default or reward_video still adds an entry,
                    // carrying only its type and no ad object.
                    if (type.equals("native")) {
                        intersitialAdEntity.nativeInterstitialAd = new NativeIntersititialAd(this, (Activity) _app, config.getString("id"), i);
                    } else if (type.equals("default")) {
                        intersitialAdEntity.defaultInterstitalAd = new DefaultIntersititialAd(this, (Activity) _app, config.getString("id"), i);

                    } else if (type.equals("reward_video")) {
                        intersitialAdEntity.intersititialRewardVideoAd = new IntersititialRewardVideoAd(this, (Activity) _app, config.getString("id"), i);
                    }
                    intersitialAdEntityList.add(intersitialAdEntity);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the entry at index; if the list is empty or the index is past the end, it sends the
     * interstitial error event and a request-failure ad event.
     */
    public void showIntersitialAdByConfigs(int index) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showintersitialAdByConfigs #index= " + index + " #index < intersitialAdEntityList.size()=" + (index < intersitialAdEntityList.size()));
        if (!intersitialAdEntityList.isEmpty() && index < intersitialAdEntityList.size()) {
            intersitialAdEntityList.get(index).showAd();
        } else {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "当次插屏广告所有配置请求失败！");
            JNIHelper.eventWithName(AdEventConfig.intersititial_error_all);
            JNIHelper.eventAd(YouZhiAdType.INTERSTITIAL, YouzhiAdStatus.AD_ID_REQUEST_FAIL);
        }
    }


    //Bannar配置
    public void showNativeBannerAd(int index) {
    }


    /**
     * Entries whose isLoop is false are skipped by retrying at index + 1. For example, with
     * [isLoop false, isLoop true] and index 0, entry 1 is shown. If no later entry loops, the
     * banner error event is sent.
     */
    public void showBannerAdByConfigs(int index) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showBannerAdByConfigs #index= " + index + " #index < showBannerAdByConfigs.size()="
                + (index < bannerAdEntityList.size()));
        if (!bannerAdEntityList.isEmpty() && index < bannerAdEntityList.size()) {
            if (bannerAdEntityList.get(index).isLoop) {
                // Sizes are held in dp and converted to pixels here, against the sizes showBanner
                // set for the current location.
                bannerAdEntityList.get(index).showAd(DensityUtil.dip2px(_app, nativeAdWidth), DensityUtil.dip2px(_app, nativeAdHeight));
            } else {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "当前Banner不做轮训！");
                showBannerAdByConfigs(index + 1);
            }
        } else {
            JNIHelper.eventWithName(AdEventConfig.banner_error_all);
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "当次Banner广告所有配置请求失败！");
        }
    }

    /**
     * Shows every entry whose id matches. If none matches, nothing is shown and no failure event
     * is sent.
     */
    public void showBannerById(String id) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "展示指定ID的广告！ id:" + id);
        for (BannerAdEntity banner : bannerAdEntityList) {
            if (banner.id.equals(id)) {
                banner.showAd(DensityUtil.dip2px(_app, nativeAdWidth), DensityUtil.dip2px(_app, nativeAdHeight));
            }
        }
    }

    /**
     * Rebuilds the banner list in config order. type and id are required, and is_loop is read only
     * when present. Every banner is created with preloading off.
     */
    public void initBannerAdConfig() {
        try {
            JSONArray bannerArr = JNIHelper.getLocalConfigJSONArray("banner_configs");
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "initBannerAdConfig ");
            bannerAdEntityList.clear();
            if (bannerArr != null) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "banner_configs >>>" + bannerArr.toString());
                for (int i = 0; i < bannerArr.length(); i++) {
                    BannerAdEntity bannerAdEntity = new BannerAdEntity();
                    JSONObject config = bannerArr.getJSONObject(i);
                    String type = config.getString("type");
                    bannerAdEntity.type = type;
                    bannerAdEntity.id = config.getString("id");
                    if (config.has("is_loop")) {
                        bannerAdEntity.isLoop = config.getBoolean("is_loop");
                    }

                    if (type.equals("native")) {
                        bannerAdEntity.nativeBannerAd = new NativeBannerAd(this, (Activity) _app, config.getString("id"), false, i);
                    } else if (type.equals("default")) {
                        bannerAdEntity.defaultBannerAd = new DefaultBannerAd(this, (Activity) _app, config.getString("id"), false, i);
                    }
                    bannerAdEntityList.add(bannerAdEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the listener set in init, so it must not be called before init.
     */
    public void sendEvent(String eventName, String data) {
        _iAdListeners.sendEvent(eventName, data);
    }


    /**
     * Only acts when curNativeInterstitialAd has been set; otherwise it just logs.
     */
    public void hideNativeInterstitialAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "hideNativeInterstitialAd");
        if (curNativeInterstitialAd != null) {
            curNativeInterstitialAd.hideSelf();
        }
    }

}
