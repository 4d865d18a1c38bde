/*
 * Reads local_config.json from the app's assets once, on first use, and serves its keys with fixed
 * defaults, plus an SdkConfig cached from two of them. The event methods turn ad type and status
 * enums into their names and queue them through YwStatisticsEventManager. InitYouWanSDK sets the
 * statistics module's context, app id and channel, which the upload code reads. The screen helpers
 * post toasts to the main thread, overlay a tagged loading spinner, start activities and browser
 * links, and map the configuration to an orientation constant.
 */
package com.velsavex.jni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velsavex.ad.huawei.HuaweiAd;
import com.velsavex.ad.huawei.MsgUtils;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.statistics.YwAnalyticsManager;
import com.velsavex.statistics.YwStatisticsEventManager;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the SDK's classes share: the local config shipped in assets, the event calls into the
 * statistics module, and small screen helpers.
 */
public class JNIHelper {
    public static final String LOCAL_CONFIG_FILE = "local_config.json";
    /**
     * showLoadingView and hideLoadingView find their overlay in the window's view tree by this
     * tag.
     */
    private static final String LOADING_TAG = "yw_loading_view";

    /**
     * Set by MyApplication.onCreate before any activity starts.
     */
    public static HuaweiAd huaweiAd = null;
    public static boolean is_splash_market = false;

    private static JSONObject localConfig = null;
    private static SdkConfig sdkConfig = null;

    public static class SdkConfig {
        public String adName;
        public String engineType;
    }

    /**
     * Synchronized so concurrent first calls parse the file only once. A read or parse failure
     * throws and leaves the cache null, so the next call tries again.
     */
    private static synchronized JSONObject localConfig() {
        if (localConfig == null) {
            try (InputStream in = MyApplication.myApplication.getAssets().open(LOCAL_CONFIG_FILE)) {
                localConfig = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("local config " + LOCAL_CONFIG_FILE + " unreadable", e);
            }
        }
        return localConfig;
    }

    /**
     * Not synchronized: two threads arriving first may each build an SdkConfig, and both read the
     * same config values.
     */
    public static SdkConfig getSdkConfig() {
        if (sdkConfig == null) {
            SdkConfig config = new SdkConfig();
            config.adName = localConfig().optString("sdk_name", "HuaweiAd");
            config.engineType = localConfig().optString("engine_type", "");
            sdkConfig = config;
        }
        return sdkConfig;
    }

    /**
     * Tells a missing key apart from a key whose value equals a getter's default, such as "" or 0.
     */
    public static boolean isLocalConfigKey(String key) {
        return localConfig().has(key);
    }

    public static String getLocalConfigStr(String key) {
        // optString turns a non-string value into its text, so a number 5 reads as "5".
        return localConfig().optString(key, "");
    }

    public static int getLocalConfigInt(String key) {
        // optInt also parses numeric strings; a missing or non-numeric value gives 0.
        return localConfig().optInt(key, 0);
    }

    public static boolean getLocalConfigBool(String key) {
        return localConfig().optBoolean(key, false);
    }

    public static JSONArray getLocalConfigJSONArray(String key) {
        // Returns null when the key is missing or its value is not an array.
        return localConfig().optJSONArray(key);
    }

    public static void eventWithName(String name) {
        YwStatisticsEventManager.eventWithName(name);
    }

    public static void eventAd(YouZhiAdType type, YouzhiAdStatus status) {
        YwStatisticsEventManager.eventAd(type.name(), status.name(), null);
    }

    public static void eventAdWithObj(YouZhiAdType type, YouzhiAdStatus status, AdEventParameter parameter) {
        // The parameter must be non-null; a null adId inside it is sent the same way eventAd sends
        // its null.
        YwStatisticsEventManager.eventAd(type.name(), status.name(), parameter.adId);
    }

    public static void doOnEventObject(String name, Map<String, String> value) {
        YwStatisticsEventManager.eventWithNameAndObj(name, value);
    }

    /**
     * Hands the statistics module what it needs from the app: its context, app id and channel.
     */
    public static void InitYouWanSDK(Activity activity) {
        // The application context is stored, so the statistics module does not keep the activity.
        YwStatisticsUtils.context = activity.getApplicationContext();
        YwStatisticsUtils.appId = getLocalConfigStr("app_id");
        YwStatisticsUtils.channel = getLocalConfigStr("channel");
    }

    public static void initStatics(Activity activity) {
        YwAnalyticsManager.init();
    }

    public static void curActivityToActivity(Activity activity, String className) {
        try {
            // The current activity finishes after starting the target, so back does not return to
            // it. An unknown class name throws IllegalStateException.
            activity.startActivity(new Intent(activity, Class.forName(className)));
            activity.finish();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + className, e);
        }
    }

    public static void showToast(final String msg) {
        // Posting to the main looper lets callers on any thread show a toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.myApplication, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showMsg(Activity activity, String msg) {
        // The close callback is empty, so nothing follows when the message is dismissed.
        MsgUtils.getInstance().showMsg(activity, msg, new MsgUtils.MessageAlertInterface() {
            @Override
            public void onMessageAlertCloseListener() {
            }
        });
    }

    public static void showLoadingView(Activity activity) {
        View loading = activity.getWindow().getDecorView().findViewWithTag(LOADING_TAG);
        if (loading == null) {
            FrameLayout layer = new FrameLayout(activity);
            layer.setTag(LOADING_TAG);
            // The layer consumes touches, so content below it cannot be tapped while the spinner
            // shows.
            layer.setClickable(true);
            layer.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            activity.addContentView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            loading = layer;
        }
        loading.setVisibility(View.VISIBLE);
    }

    public static void hideLoadingView(Activity activity) {
        View loading = activity.getWindow().getDecorView().findViewWithTag(LOADING_TAG);
        if (loading != null) {
            // GONE keeps the layer in the view tree for the next showLoadingView to reuse.
            loading.setVisibility(View.GONE);
        }
    }

    public static void jumpToBrowserLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required because the activity is started from the Application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.myApplication.startActivity(intent);
    }

    public static int getScreenOrientation(Context context) {
        // Any orientation other than landscape, including undefined, maps to portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
