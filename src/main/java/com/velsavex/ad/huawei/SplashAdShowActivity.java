/*
 * Full-screen launch activity that requests an HMS splash ad for the configured unit id, then
 * opens the main activity class named in local config. Each stage (request, load, show, click,
 * dismiss, timeout) is sent to analytics through JNIHelper, with separate unlock event names when
 * the intent carried a "data" extra. Load failure, dismissal, the 10-second timeout and a return
 * after an ad click all end in jumpToMainActivity. The hasHandleJump flag makes only the first of
 * these navigate. is_success, set once the ad is shown, stops dismissal and timeout from reporting
 * a show failure. The timeout is cancelled in onStop and restarted in onResume, the broadcast
 * receiver lives from onCreate to onDestroy, and the game float window is shown on resume and
 * hidden on pause.
 */
package com.velsavex.ad.huawei;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.ExSplashServiceManager;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.huawei.hms.jos.games.Games;
import com.velsavex.common.LogUtil;
import com.velsavex.common.NavBarUtil;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.jni.JNIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashAdShowActivity extends FragmentActivity {
    public String name = "HuaweiAd";

    /**
     * Intent action the broadcast receiver registered in onCreate listens for.
     */
    private static final String ACTION_EXSPLASH_DISPLAYED = "com.huawei.hms.ads.EXSPLASH_DISPLAYED";

    //MSG types
    //Timeout message because of no response in 10secs
    private static final int MSG_AD_TIMEOUT = 1001;

    /**
     * Timeout in milliseconds: 10000 ms is 10 seconds from the request, or from each return to the
     * foreground.
     */
    private static final int AD_TIMEOUT = 10000;

    private ExSplashServiceManager exSplashService;

    private ExSplashBroadcastReceiver mExSplashBroadcastReceiver;

    FrameLayout container;
    SplashView splashAd = null;

    /**
     * Non-null only when the launching intent has a "data" extra; every analytics branch uses it
     * to choose the unlock event names.
     */
    private String unlockData = null;
    private Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.splash_ad_show);
        //适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 on, lets the window extend into the short-edge display cutout so the ad
            // can fill the screen.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        //注册开屏开放广告回调广播
        mExSplashBroadcastReceiver = new ExSplashBroadcastReceiver();
        IntentFilter mInnerShowReceiverIntentFilter = new IntentFilter(ACTION_EXSPLASH_DISPLAYED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        this.registerReceiver(mExSplashBroadcastReceiver, mInnerShowReceiverIntentFilter);
        //流量分发或开屏广告加载管理服务
        exSplashService = new ExSplashServiceManager(mActivity);
        //流量分发联网获取用户标签
        exSplashService.enableUserInfo(true);

        // Read before fetchSplashAd runs, because the listeners created there check it.
        unlockData = getIntent().getStringExtra("data");

        NavBarUtil.hideNavbar(this);

        JNIHelper.eventWithName("Android-开屏页面-进入");
        fetchSplashAd();
    }

    /**
     * Several callbacks can fire close together (for example dismissal and the timeout), so this
     * flag lets only the first call log the end event and navigate.
     */
    boolean hasHandleJump = false;

    public void jumpToMainActivity() {
        if (!hasHandleJump) {
            JNIHelper.eventWithName("Android-开屏页面-结束");
            hasHandleJump = true;
            String mainActivityClass = JNIHelper.getLocalConfigStr("main_activity_class_path");
            JNIHelper.curActivityToActivity(this, mainActivityClass);
        }
    }

    /**
     * Fetching and loading the splash ad
     */
    private void fetchSplashAd() {
        // Final so the anonymous listeners below can capture it for their event parameters.
        final String finalUnitId = JNIHelper.getLocalConfigStr("splash_pos_id");

        LogUtil.debug(JNIHelper.getSdkConfig().adName, "闪屏ID：" + finalUnitId);

        //开屏广告容器
        splashAd = findViewById(R.id.splash_ad_view);

        // Fills the app name and icon on the logo area shown while the ad loads; onAdLoaded hides
        // that area.
        TextView title = findViewById(R.id.topon_title);
        String name = getAppName(this);
        title.setText(name);

        ImageView icon = findViewById(R.id.topon_icon);
        Drawable logo = getAppIcon(SplashAdShowActivity.this);
        icon.setImageDrawable(logo);
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "title.getText：" + title.getText());

        //在安装通知栏监听安装和激活状态
        HwAds.setAppInstalledNotify(true);
        //Requesting the splash ad
        AdParam adParam = new AdParam.Builder().build();

        JNIHelper.eventWithName("开屏广告-调用");

        // Same view as splashAd; this field is the one onDestroy destroys.
        splashView = findViewById(R.id.splash_ad_view);
        //设置广告播放声音的模式
        splashView.setAudioFocusType(1);
        //设置开屏广告展示事件回调
        splashView.setAdDisplayListener(new SplashAdDisplayListener() {
            // 广告展示
            public void onAdShowed() {
                //广告展示回调
                JNIHelper.eventAdWithObj(YouZhiAdType.SPLASH, YouzhiAdStatus.SHOW_SUCCESS, new AdEventParameter(finalUnitId));
                //埋点
                JNIHelper.eventWithName("开屏广告-展示成功");
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "开屏展示成功：");
                // Read by onAdDismissed and the timeout handler to skip reporting a show failure
                // once the ad has appeared.
                is_success = true;
                if (unlockData != null) {
                    Map<String, String> unlockMap = new HashMap<>();
                    unlockMap.put("event", "解锁开屏展示成功");
                    JNIHelper.doOnEventObject("ad_unlock_splash_show_success", unlockMap);
                } else {
                    Map<String, String> splashMap = new HashMap<>();
                    splashMap.put("event", "开屏展示成功");
                    JNIHelper.doOnEventObject("ad_splash_show_success", splashMap);
                }
            }

            // 广告点击
            public void onAdClick() {
                //广告点击回调
                JNIHelper.eventAdWithObj(YouZhiAdType.SPLASH, YouzhiAdStatus.CLICK, new AdEventParameter(finalUnitId));
                //埋点
                JNIHelper.eventWithName("开屏广告-点击");
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "开屏点击成功：");
                // Read in onResume: when the user comes back from the ad's landing page, the
                // activity navigates immediately.
                isClickAd = true;

                if (unlockData != null) {
                    Map<String, String> unlockMap = new HashMap<>();
                    unlockMap.put("event", "解锁开屏点击");
                    JNIHelper.doOnEventObject("ad_unlock_splash_click", unlockMap);
                } else {
                    Map<String, String> splashMap = new HashMap<>();
                    splashMap.put("event", "开屏点击");
                    JNIHelper.doOnEventObject("ad_splash_click", splashMap);
                }
            }
        });

        SplashView.SplashAdLoadListener splashAdLoadListener = new SplashView.SplashAdLoadListener() {
            // 加载失败，不调用load接口重新加载
            public void onAdFailedToLoad(int errorCode) {
                //开屏广告请求失败
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "开屏广告获取失败：" + finalUnitId + " #errorCode" + errorCode);

                // Failure is reported and the activity moves on at once, with no retry.
                JNIHelper.eventAdWithObj(YouZhiAdType.SPLASH, YouzhiAdStatus.REQUEST_FAIL, new AdEventParameter(finalUnitId));
                //埋点
                JNIHelper.eventWithName("开屏广告-请求失败");

                if (unlockData != null) {
                    Map<String, String> unlockMap = new HashMap<>();
                    unlockMap.put("event", "解锁开屏请求失败");
                    JNIHelper.doOnEventObject("ad_unlock_splash_request_fail", unlockMap);
                } else {
                    Map<String, String> unlockMap = new HashMap<>();
                    unlockMap.put("event", "开屏请求失败");
                    JNIHelper.doOnEventObject("ad_splash_request_fail", unlockMap);
                }

                //直接跳转到主界面
                jumpToMainActivity();
            }

            @Override
            public void onAdLoaded() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "开屏广告请求成功：" + finalUnitId);
                // Hides the app name and icon area so the loaded ad is not covered.
                findViewById(R.id.logo_area).setVisibility(View.GONE);
                //广告加载成功
                JNIHelper.eventAdWithObj(YouZhiAdType.SPLASH, YouzhiAdStatus.REQUEST_SUCCESS, new AdEventParameter(finalUnitId));
                //埋点
                JNIHelper.eventWithName("开屏广告-请求成功");
                if (unlockData != null) {
                    Map<String, String> unlockMap = new HashMap<>();
                    unlockMap.put("event", "解锁开屏请求成功");
                    JNIHelper.doOnEventObject("ad_unlock_splash_request_success", unlockMap);
                } else {
                    Map<String, String> unlockMap = new HashMap<>();
                    unlockMap.put("event", "开屏请求成功");
                    JNIHelper.doOnEventObject("ad_splash_request_success", unlockMap);
                }
            }

            @Override
            public void onAdDismissed() {
                // Dismissed without onAdShowed having run, so it counts as a show failure before
                // moving on.
                if(!is_success){
                    //展示失败回调
                    JNIHelper.eventAdWithObj(YouZhiAdType.SPLASH, YouzhiAdStatus.SHOW_FAIL, new AdEventParameter(finalUnitId));
                    JNIHelper.eventWithName("开屏广告-展示失败");
                    if (unlockData != null) {
                        Map<String, String> unlockMap = new HashMap<>();
                        unlockMap.put("event", "解锁开屏展示失败");
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "解锁开屏展示失败：");
                        JNIHelper.doOnEventObject("ad_unlock_splash_show_fail", unlockMap);
                    } else {
                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "开屏展示失败：");
                        Map<String, String> unlockMap = new HashMap<>();
                        unlockMap.put("event", "开屏展示失败");
                        JNIHelper.doOnEventObject("ad_splash_show_fail", unlockMap);
                    }
                }
                //广告消失后跳转展示MainActivity
                jumpToMainActivity();
            }
        };

        //拉取开屏广告，开屏广告展示界面必须为全屏非透明
        splashView.load(finalUnitId, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, adParam, splashAdLoadListener);

        //埋点
        JNIHelper.eventWithName("开屏广告-发起请求");

        // Removes any pending timeout first so only one is ever queued.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }

    boolean is_success = false;

    SplashView splashView = null;

    /**
     * Maps the current configuration to an ActivityInfo constant: landscape gives
     * SCREEN_ORIENTATION_LANDSCAPE, and any other value, including undefined, gives portrait. The
     * load call above passes portrait directly.
     */
    private int getScreenOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        return (orientation == Configuration.ORIENTATION_LANDSCAPE) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so timeouts
     * run on the main thread. Every timeout that fires navigates, even after a successful show; it
     * only reports a failure when no ad was shown.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Without a shown ad, the timeout counts as a request failure and a show failure.
            if(!is_success){
                //超时回调
                JNIHelper.eventAd(YouZhiAdType.SPLASH, YouzhiAdStatus.REQUEST_FAIL);
                JNIHelper.eventWithName("开屏广告-请求超时");
                if (unlockData != null) {
                    Map<String, String> unlockMap = new HashMap<>();
                    unlockMap.put("event", "解锁开屏展示失败");
                    JNIHelper.doOnEventObject("ad_unlock_splash_show_fail", unlockMap);
                } else {
                    Map<String, String> unlockMap = new HashMap<>();
                    unlockMap.put("event", "开屏展示失败");
                    JNIHelper.doOnEventObject("ad_splash_show_fail", unlockMap);
                }
            }

            jumpToMainActivity();
        }
    };

    private boolean isClickAd = false;

    /**
     * Resolves the app label through its resource id; any exception returns null. For example, a
     * label set as a plain string has labelRes 0, getString(0) throws, and the result is null.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Shows the game float window each time the activity returns to the foreground; onPause
        // hides it.
        showFloatWindowNewWay();

        // A return after an ad click navigates from here. A return from the background restarts
        // the timeout that onStop removed, and waits for the ad callbacks.
        if (isClickAd) {
            jumpToMainActivity();
        } else if (hasPaused) {
            hasPaused = false;
            // Starts a fresh full timeout rather than the time left: backgrounded 4 s after the
            // request, the app waits another 10 s after resuming, not 6 s.
            timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with showFloatWindowNewWay in onResume.
        hideFloatWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the splash view, then the receiver registered in onCreate.
        if (splashView != null) {
            splashView.destroyView();
        }

        if (mExSplashBroadcastReceiver != null)
            this.unregisterReceiver(mExSplashBroadcastReceiver);
    }

    @Override
    protected void onStop() {
        // 当应用切到后台时关闭定时器。
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "SplashActivity onStop.");
        // The timeout is cancelled when the app goes to the background, so it cannot navigate
        // while hidden; onResume starts it again.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        // Tells onResume that the timeout was cancelled and must be rescheduled.
        hasPaused = true;
        super.onStop();
    }

    private boolean hasPaused = false;

    /**
     * Loads the app icon drawable by resource id; returns null if the package lookup or resource
     * load throws.
     */
    public static synchronized Drawable getAppIcon(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return context.getResources().getDrawable(packageInfo.applicationInfo.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private final int REQUEST_PERMISSIONS_CODE = 100;

    /**
     * Collects the permissions still missing; entries are only appended here.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<String>();

    private void checkAndRequestPermissions() {
        // 检查是否已获得READ_PHONE_STATE权限
        if (ActivityCompat.checkSelfPermission(SplashAdShowActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        // 检查是否已获得WRITE_EXTERNAL_STORAGE权限
        if (ActivityCompat.checkSelfPermission(SplashAdShowActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 检查是否已获得ACCESS_FINE_LOCATION权限
        if (ActivityCompat.checkSelfPermission(SplashAdShowActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // The system dialog is requested only when at least one permission is missing.
        if (mNeedRequestPMSList.size() != 0) {
            String[] PMSArray = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(PMSArray);
            // Request code 100 identifies this request in the permission result callback.
            ActivityCompat.requestPermissions(SplashAdShowActivity.this, PMSArray, REQUEST_PERMISSIONS_CODE);
        }
    }

    //显示浮窗
    public void showFloatWindowNewWay() {
        // Uses the HMS game buoy client bound to this activity.
        Games.getBuoyClient(mActivity).showFloatWindow();
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showFloatWindowNewWay >>>>>>>>>>>");
    }

    //隐藏浮窗
    public void hideFloatWindow() {
        Games.getBuoyClient(mActivity).hideFloatWindow();
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "hideFloatWindow >>>>>>>>>>>");
    }
}
