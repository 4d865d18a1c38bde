/*
 * Sets up and drives a statistics module: init gathers parameter providers, a
 * SharedPreferences-backed store and an SDK config, registers activity lifecycle callbacks, then
 * runs a startup step on a background thread that ends by launching the full login request.
 * preInit sends a lighter login first; when the server answers code 0 it loads the server config
 * there, and the full login reloads config only when initCode is nonzero. After a successful full
 * login the event timers start and, outside China and the huaweihy channel, the Google Play
 * advertising ID is reported once, remembered by a stored flag. A Callback passed to getSDKConfig
 * is held in a static field until config arrives or a login fails, and the getConfig*Value helpers
 * read keys from the loaded user config with fixed defaults.
 */
package com.velsavex.statistics;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.velsavex.statistics.config.SDKConfig;
import com.velsavex.statistics.config.YwStatisticsConsts;
import com.velsavex.statistics.model.AppLifecycleCallbacks;
import com.velsavex.statistics.params.AndroidBasicParams;
import com.velsavex.statistics.params.AndroidImportantParams;
import com.velsavex.statistics.params.PlatformParams;
import com.velsavex.statistics.params.YwStatisticsParams;
import com.velsavex.statistics.params.base.ParamProvider;
import com.velsavex.statistics.store.DataStore;
import com.velsavex.statistics.store.SharedPrefsStore;
import com.velsavex.statistics.utils.HttpConnection;
import com.velsavex.statistics.utils.LogUtils;
import com.velsavex.statistics.utils.YwStatisticsStartup;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 统计模块启动管理
 */
public class YwAnalyticsManager {

    static String TAG = YwAnalyticsManager.class.getSimpleName();
    private static Context context;
    private static Callback callback;
    private static SDKConfig sdkConfig;
    private static DataStore dataStore;
    private static YwStatisticsStartup startup;
    /**
     * Null until init or preInit; the startup callback appends a PlatformParams to this list, and
     * applyTrackingParams applies every entry in list order.
     */
    private static List<ParamProvider> paramProviders = null;
    /**
     * Holds the result of the last full login, written in AsyncConnect.onPostExecute.
     */
    public static final AtomicBoolean connectSent = new AtomicBoolean(false);
    /**
     * Created only in init; the startup runnable and AsyncConnect both lock it, so the login body
     * cannot run until doStartup has finished and the runnable has left its block.
     */
    private static Object startupLock;
    /**
     * Set true only after a full login attempt ends, success or not; getSDKConfig uses it to
     * decide whether a missing config is a final failure.
     */
    public static boolean isPreInit = false;
    public static String wrapperVersion = "2.1.9";
    /**
     * Non-null while a full login task is in flight, which makes connect drop further calls;
     * cleared in onPostExecute.
     */
    public static AsyncTask connectTask = null;

    /**
     * Keeps preInit and init from registering lifecycle callbacks twice.
     */
    private static boolean isRegisterListener = false;
    private static boolean isInit = false;
    /**
     * Set to 1 when the pre-init response contains app_data.
     */
    private static int isParam = 0;

    /**
     * Runs once per process. If YwStatisticsUtils.context is missing it returns without setting
     * isInit, so a later call can try again.
     */
    public static void init() {
        LogUtils.w(TAG, " init !!!");
        if (isInit) {
            LogUtils.w(TAG, "has inited !!!");
            return;
        }
        if (YwStatisticsUtils.context == null) {
            LogUtils.e(TAG, "YzStatisticsConfigure init erro , context is Null !!");
            return;
        }
        context = YwStatisticsUtils.context;
        isInit = true;

        startupLock = new Object();

        // Providers, store and config built by preInit are kept, because each is created here only
        // when still null.
        if (paramProviders == null) {
            paramProviders = getStandardParams(context);
        }

        if (dataStore == null) {
            dataStore = new SharedPrefsStore(context);
        }

        if (sdkConfig == null) {
            sdkConfig = new SDKConfig(dataStore);
        }
        // The event manager gets the same SDKConfig instance, so server config loaded later is
        // visible to it.
        YwStatisticsEventManager.setSdkConfig(sdkConfig);
        if (!isRegisterListener) {
            registerActivityLifecycleCallbacks(context);
        }
        // 开始预启动流程
        startup();
    }

    /**
     * Does nothing once init has run. It rebuilds providers, store and config unconditionally,
     * then sends the pre-init login on the thread pool.
     */
    public static void preInit() {
        if (isInit) {
            return;
        }
        LogUtils.e(TAG, "PreInit!!");
        context = YwStatisticsUtils.context.getApplicationContext();
        paramProviders = getStandardParams(context);
        dataStore = new SharedPrefsStore(context);
        sdkConfig = new SDKConfig(dataStore);
        if (!isRegisterListener) {
            registerActivityLifecycleCallbacks(context);
        }
        new AsyncPreInitConnect().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Three providers: basic and important device parameters plus statistics parameters backed by
     * a new SharedPrefsStore.
     */
    private static List<ParamProvider> getStandardParams(Context context) {
        // 获取手机的系统参数、统计模块相关数据
        List<ParamProvider> params = new ArrayList<ParamProvider>();
        params.add(new AndroidBasicParams(context));
        params.add(new AndroidImportantParams(context));
        params.add(new YwStatisticsParams(new SharedPrefsStore(context), context));
        return params;
    }

    /**
     * Same list as getStandardParams without AndroidBasicParams.
     */
    private static List<ParamProvider> getAgainParams(Context context) {
        List<ParamProvider> params = new ArrayList<ParamProvider>();
        params.add(new AndroidImportantParams(context));
        params.add(new YwStatisticsParams(new SharedPrefsStore(context), context));
        return params;
    }

    /**
     * Builds a new store and statistics provider on each call and returns what its apply()
     * produces.
     */
    public static Map getStatisticsParams(Context context) {
        return new YwStatisticsParams(new SharedPrefsStore(context), context).apply();
    }

    /**
     * The flag is set before registering, so a repeated call from preInit or init is skipped even
     * if registration throws.
     */
    private static void registerActivityLifecycleCallbacks(Context context) {
        isRegisterListener = true;
        LogUtils.e(TAG, "registerActivityLifecycleCallbacks , context=" + context);
        Application app = YwStatisticsUtils.getApplication();
        app.registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(context));
    }

    public static void setDebug(boolean debug) {
        LogUtils.isDebug = debug;

    }

    /**
     * Creates a new YwStatisticsStartup each call. Its callback adds the returned PlatformParams
     * to paramProviders, so getParams in the later login includes them; a null result adds
     * nothing.
     */
    private static void startup() {
        Context ctx = YwAnalyticsManager.context;
        YwAnalyticsManager.startup = new YwStatisticsStartup(ctx, new SharedPrefsStore(ctx));
        YwAnalyticsManager.startup.callback = new YwStatisticsStartup.StartupCallback() {
            @Override
            public void onStartupComplete(PlatformParams params) {
                LogUtils.d("YzStatisticsStartup", "Startup completed");
                if (params != null) {
                    paramProviders.add(params);
                }
            }

        };
        YwStatisticsUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                // connect is called while the lock is still held; the AsyncConnect it starts runs
                // on another thread and blocks on the same lock until this block ends.
                synchronized (startupLock) {
                    YwAnalyticsManager.startup.doStartup();
                    LogUtils.d(TAG, "Releasing startup lock");
                    YwAnalyticsManager.connect();
                }
            }
        });
    }

    /**
     * Full login. Succeeds only when the response parses and carries code 0 with data.uid; any
     * exception yields false.
     */
    private static class AsyncConnect extends AsyncTask<Void, Void, Boolean> {
        private Map<String, Object> postParams;

        @Override
        protected Boolean doInBackground(Void... voids) {
            LogUtils.d(TAG, "Starting connect task");
            boolean result = false;

            try {
                // Basic auth from the appId bytes in URL-safe Base64 with no line breaks; for
                // example an appId of "abc" gives "Basic YWJj".
                String auth = "Basic " + Base64.encodeToString(YwStatisticsUtils.appId.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);
                String connectUrl;
                // Only logged; the synchronized block below is what actually orders this request
                // after startup.
                LogUtils.d(TAG, "Ready to connect - lock available? " + isReadyToConnect());

                // 在开始发送请求前获取锁
                synchronized (startupLock) {
                    LogUtils.d(TAG, "Acquired startup lock, sending connect.");

                    // Read under the lock, after the startup callback has had its chance to add
                    // PlatformParams.
                    postParams = YwAnalyticsManager.getParams();

                    // isYang takes priority over the China check; only when neither applies is the
                    // non-China host used.
                    connectUrl = "https://apps.stats-service.example/as/login/v3";
                    if (YwStatisticsUtils.isYang) {
                        connectUrl = "https://a.partner-games.example/as/login/v3";
                    } else if (!YwStatisticsUtils.isChina) {
                        connectUrl = "https://hya.stats-service.example/as/login/v3";
                    }
                    String response = new HttpConnection().init(connectUrl, postParams, headers);

                    // A null response leaves result false.
                    if (response != null) {
                        LogUtils.d(TAG, "Login result >>>" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // initCode is 0 only when the pre-init login already loaded the server
                        // config; otherwise (no pre-init code, or a refused one) it is taken from
                        // this response. A callback left waiting by getSDKConfig is answered here.
                        if (YwStatisticsUtils.initCode != 0) {
                            YwAnalyticsManager.sdkConfig.initServerConfig(response);
                            if (callback != null) {
                                YwAnalyticsManager.getSDKConfig(callback);
                            }
                        }
                        // uid is stored as YzReferenceId before data.d is read, so a response with
                        // uid but without d keeps the uid yet returns false after the JSON
                        // exception.
                        if(jsonObject.has("code") && (jsonObject.getInt("code") == 0) && jsonObject.has("data") && jsonObject.getJSONObject("data").has("uid")){
                            dataStore.putInt("YzReferenceId", jsonObject.getJSONObject("data").getInt("uid"));
                            dataStore.putLong("YzRegisterDate", jsonObject.getJSONObject("data").getLong("d"));
                            result = true;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            LogUtils.d(TAG, "Login onPostExecute success=" + success);
            connectTask = null;
            isPreInit = true;
            synchronized (connectSent) {
                connectSent.set(success);
            }

            // The event timers start only after a successful login.
            if (success) {
                YwStatisticsEventManager.initCustomEventTimeTask();
                YwStatisticsEventManager.initEventAdTimeTask();
                if (!YwStatisticsUtils.isChina && !YwStatisticsUtils.channel.equals("huaweihy")) {
                    // The advertising ID is fetched on a separate thread instead of the main
                    // thread that runs onPostExecute.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String googlePlayAdId = PlatformParams.GetGooglePlayAdId(context);
                                LogUtils.d(TAG, "GetGooglePlayAdId fnish #googlePlayAdId=" + googlePlayAdId + " #isReport=" + dataStore.getBoolean("yzGaidReportKey", false));

                                if (YwStatisticsUtils.isNullOrEmpty(googlePlayAdId) == false) {
                                    // Reports only while the stored flag is false;
                                    // AsyncReportGaidConnect writes the flag with its own result,
                                    // so a failed report is retried after the next successful
                                    // login.
                                    if(dataStore.getBoolean("yzGaidReportKey", false) == false){
                                        new AsyncReportGaidConnect().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } else {
                // 服务器初始化失败
                if (callback != null) {
                    callback.onFail("服务器请求失败");
                    callback = null;
                }
            }
        }
    }

    /**
     * Early login sent by preInit with statistics and basic device parameters only. Returns true
     * whenever the response has a code, even a nonzero one.
     */
    private static class AsyncPreInitConnect extends AsyncTask<Void, Void, Boolean> {
        private Map<String, Object> postParams;

        @Override
        protected Boolean doInBackground(Void... voids) {
            LogUtils.d(TAG, "Again connect task");

            boolean result = false;

            try {
                String auth = "Basic " + Base64.encodeToString(YwStatisticsUtils.appId.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);
                String connectUrl;

                postParams = new HashMap<String, Object>();

                List<ParamProvider> mainParams = new ArrayList<ParamProvider>();
                mainParams.add(new YwStatisticsParams(dataStore, context));
                mainParams.add(new AndroidBasicParams(context));
                for (ParamProvider params : mainParams) {
                    params.apply(postParams);
                }
                // -1 is the default for a key never written; once a pre-init gets code 0 it stores
                // 0 here, so later pre-inits send init=0.
                if (dataStore.getInt("yzServerInit", -1) > -1) {
                    postParams.put("init", dataStore.getInt("yzServerInit", -1));
                }
                // Marks this request with the initial login type from YwStatisticsConsts.
                postParams.put("login_type", YwStatisticsConsts.LOGIN_INITIAL);

                connectUrl = "https://apps.stats-service.example/as/login/v3";
                // The host is chosen by channel here, whereas the full login chooses it by the
                // China flag.
                if (YwStatisticsUtils.isYang) {
                    connectUrl = "https://a.partner-games.example/as/login/v3";
                } else if (YwStatisticsUtils.channel.equals("huaweihy") || YwStatisticsUtils.channel.equals("googleplay")) {
                    connectUrl = "https://hya.stats-service.example/as/login/v3";
                }
                String response = new HttpConnection().init(connectUrl, postParams, headers);

                LogUtils.d(TAG, "PreInit result >>>" + response);

                // A response that cannot be parsed is swallowed here and result stays false.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("code")) {
                        // initCode takes any code the server returns; AsyncConnect later loads
                        // config only when this is nonzero.
                        YwStatisticsUtils.initCode = jsonObject.getInt("code");
                        if (jsonObject.has("app_data")) {
                            isParam = 1;
                        }
                        // Code 0 persists the init marker, loads the server config and answers a
                        // callback waiting in getSDKConfig.
                        if (YwStatisticsUtils.initCode == 0) {
                            dataStore.putInt("yzServerInit", 0);
                            YwAnalyticsManager.sdkConfig.initServerConfig(response);
                            if (callback != null) {
                                YwAnalyticsManager.getSDKConfig(callback);
                            }
                        }
                        result = true;
                    }
                } catch (Exception e) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        }

        @Override
        protected void onPostExecute(Boolean success) {
            LogUtils.d(TAG, "preInit onPostExecute " + ((success) ? "success" : "fail"));
        }
    }


    /**
     * Sends the advertising ID with the statistics parameters; the outcome is saved as the report
     * flag.
     */
    private static class AsyncReportGaidConnect extends AsyncTask<Void, Void, Boolean> {
        private Map<String, Object> postParams;

        @Override
        protected Boolean doInBackground(Void... voids) {
            LogUtils.d(TAG, "ReportGaid connect task");

            boolean result = false;

            try {
                String auth = "Basic " + Base64.encodeToString(YwStatisticsUtils.appId.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);
                String connectUrl;

                postParams = new HashMap<String, Object>();

                List<ParamProvider> mainParams = new ArrayList<ParamProvider>();
                mainParams.add(new YwStatisticsParams(dataStore, context));
                for (ParamProvider params : mainParams) {
                    params.apply(postParams);
                }

                // Tags the device ID as a Google advertising ID, taken from
                // YwStatisticsUtils.getGaid().
                postParams.put("device_id_type", "gaid");
                postParams.put("device_id", YwStatisticsUtils.getGaid());
                connectUrl = "https://report.stats-service.example/ae/rdid";
                String response = new HttpConnection().init(connectUrl, postParams, headers);



                LogUtils.d(TAG, "ReportGaid result >>>" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any response with a code counts as success, whatever the code value.
                    if(jsonObject.has("code")){
                        result = true;
                    }
                } catch (Exception e) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            LogUtils.d(TAG, "ReportGaid onPostExecute " + ((success) ? "success" : "fail"));
            // Storing false on failure lets the next successful login try the report again.
            dataStore.putBoolean("yzGaidReportKey", success);
        }
    }

    //在开始发送请求前判断
    private static boolean isReadyToConnect() {
        if (startup == null) {
            return false;
        }
        return startup.completed().get();
    }

    /**
     * Drops the call when the event manager reports a connect request in progress or a login task
     * still exists; otherwise starts AsyncConnect on the shared thread pool.
     */
    public static void connect() {
        LogUtils.d(TAG, "Connecting...");
        if (YwStatisticsEventManager.requestIsProcessing("connect") || connectTask != null) {
            LogUtils.d(TAG, "Dropping duplicate connect call");
        } else {
            connectTask = new AsyncConnect().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns a new map filled by all providers in paramProviders.
     */
    public static Map<String, Object> getParams() {
        return getParams(new HashMap<String, Object>());
    }

    /**
     * Exceptions are logged and the map is returned with whatever providers filled before the
     * failure; before init or preInit the provider list is null, so the result is empty.
     */
    private static Map<String, Object> getParams(Map<String, Object> storage) {
        try {
            applyTrackingParams(storage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storage;
    }

    /**
     * Returns only the statistics parameters, read through a new store each call.
     */
    public static Map<String, Object> getStaticParams() {
        return getStaticParams(new HashMap<String, Object>());
    }

    private static Map<String, Object> getStaticParams(Map<String, Object> storage) {
        try {
            applyStaticParams(storage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storage;
    }

    private static void applyTrackingParams(Map<String, Object> storage) {
        for (ParamProvider provider : paramProviders) {
            provider.apply(storage);
        }
    }

    private static void applyStaticParams(Map<String, Object> storage) {
        List<ParamProvider> mainParams = new ArrayList<ParamProvider>();
        mainParams.add(new YwStatisticsParams(new SharedPrefsStore(context), context));
        for (ParamProvider provider : mainParams) {
            provider.apply(storage);
        }
    }

    /**
     * Keeps cb in the static field. With loaded user config it answers success and clears the
     * field. Without config, it fails at once only if a full login has already ended, and the
     * callback stays stored. Otherwise the callback waits for a login to call back here.
     */
    public static void getSDKConfig(Callback cb) {
        LogUtils.d(TAG, "getSDKConfig");
        callback = cb;
        if (callback == null || sdkConfig == null || sdkConfig.getUserConfig() == null) {
            if (isPreInit) {
                if (callback != null) {
                    callback.onFail("SDK初始化失败！");
                }
            }
        } else {
            callback.onSuccess(sdkConfig.getUserConfig());
            callback = null;
        }
    }

    /**
     * Converts the full parameter map to JSON; on any exception an empty object is returned.
     */
    public static JSONObject getDeviceInfo() {
        LogUtils.d(TAG, "getDeviceInfo");
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo = new JSONObject(getParams());
        } catch (Exception e) {

        }
        return deviceInfo;
    }

    /**
     * Returns "" when config is not loaded, the key is absent or reading fails.
     */
    public static String getConfigStrValue(String key) {
        String value = "";
        try {
            if (checkConfigKey(key)) {
                value = sdkConfig.getUserConfig().getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns false when the key is missing or its value cannot be read as a boolean.
     */
    public static boolean getConfigBoolValue(String key) {
        boolean value = false;
        try {
            if (checkConfigKey(key)) {
                value = sdkConfig.getUserConfig().getBoolean(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns -1 when the key is missing or not an int, so a stored -1 cannot be told apart from a
     * miss.
     */
    public static int getConfigIntValue(String key) {
        int value = -1;
        try {
            if (checkConfigKey(key)) {
                value = sdkConfig.getUserConfig().getInt(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns null when config is not loaded or the key is absent.
     */
    public static Object getConfigObjValue(String key) {
        Object value = null;
        try {
            if (checkConfigKey(key)) {
                value = sdkConfig.getUserConfig().get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * A non-array value is wrapped as a string in a one-element array; for example a value "a"
     * gives ["a"]. Missing keys give null.
     */
    public static JSONArray getConfigJSONArrayValue(String key) {
        JSONArray value = null;
        try {
            if (checkConfigKey(key)) {
                value = sdkConfig.getUserConfig().optJSONArray(key);
                if (value == null) {
                    String clientStr = sdkConfig.getUserConfig().getString(key);
                    if (clientStr != null) {
                        value = new JSONArray().put(clientStr);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * False when config has not been loaded yet, so the getters above fall back to their defaults.
     */
    public static boolean checkConfigKey(String key) {
        if (sdkConfig != null && sdkConfig.getUserConfig() != null) {
            return sdkConfig.getUserConfig().has(key);
        }
        return false;
    }

    /**
     * The result is false when sdkConfig or its app config is null. JSONObject.isNull also returns
     * true when the key is absent.
     */
    public static boolean checkConfigIsNull(String key) {
        if (sdkConfig != null && sdkConfig.getUserConfig() != null) {
            return sdkConfig.getUserConfig().isNull(key);
        }
        return false;
    }

}
