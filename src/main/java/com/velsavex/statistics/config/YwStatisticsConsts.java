/*
 * Shared constants for the statistics code: server domains, relative request paths, preference and
 * cache key names, event names, value-type tags and login mode codes. Other classes read them
 * directly. CustomEventInfo uses the event names to pick its event type and the VALUE_TYPE tags to
 * choose how a value is encoded. UsageTracker uses the session window defined below.
 */
package com.velsavex.statistics.config;

public class YwStatisticsConsts {

    public static final String YANG_DOMAIN_NAME = "http://a.game-host.example/";
    public static final String DEFAULT_REPORT_DOMAIN_NAME = "http://report.stats-host.example/";
    public static final String DEFAULT_LOGIN_DOMAIN_NAME = "http://apps.stats-host.example/";

    public static final String HY_REPORT_DOMAIN_NAME = "http://hyr.stats-host.example/";
    public static final String HY_LOGIN_DOMAIN_NAME = "http://hya.stats-host.example/";

    public static final String LOG_TAG = "YzStatisticsSDK";
    /**
     * Has the same string value as APP_SESSION_ID_KEY, so both constants name one stored entry.
     */
    public static final String APP_DATA_CACHE_KEY = "yzReporAppSessionIdKey";
    public static final String INSTALL_PREFERENCE = "yzReporInstallPreferences";
    public static final String APP_RUN_TIME_KEY = "yzAppRunTime";
    public static final String APP_EXIT_TIME_KEY = "yzReporAppExitTimeKey";
    public static final String APP_SESSION_ID_KEY = "yzReporAppSessionIdKey";
    public static final String FIRST_LAUNCH_TIME_KEY = "yzReporFirstLaunchTimeKey";
    public static final String APP_GAID_PARAMETER_KEY = "yzGaidParameterKey";
    public static final String APP_OAID_PARAMETER_KEY = "yzOaidParameterKey";
    public static final String APP_IMEI_PARAMETER_KEY = "yzImeiParameterKey";
    public static final String IS_REPORT_GAID_KEY = "yzGaidReportKey";
    public static final String CALL_BACK_DATA_KEY = "callbak_data";

    /**
     * CustomEventInfo's int constructor maps this name to event type 4, and its map constructor
     * maps the crash name below to event type 1.
     */
    public static final String EVENT_APP_DURATION_KEY = "sys_event_duration";
    public static final String EVENT_APP_CRASH_KEY = "sys_event_crash";

    public static final String YZ_USER_REGISTER_DATE = "YzRegisterDate";
    public static final String YZ_ANDROID_LOCAL_UUID = "YzAndroidLocalUUID";
    public static final String YZ_REFERENCE_ID = "YzReferenceId";
    public static final String SERVER_INIT_KEY = "yzServerInit";

    public static final String SDCARD_STORAGE_PATH_LOG = "";
    /**
     * Session window in milliseconds: 1000 * 90 = 90,000 ms, or 90 s. UsageTracker starts a new
     * session when the last saved end time is older than this. It is not final, so it can be
     * changed at runtime.
     */
    public static long USE_AGE_VALIDA_TIME = 1000*90;




    /**
     * These are relative paths, not full URLs. The name-only CustomEventInfo constructor stores
     * EVENT_URL as its post path.
     */
    public static final String LOGIN_URL = "as/login/v3";
    public static final String REPORT_GAID_URL  = "ae/rdid";
    public static final String EVENT_URL = "ae/v2/event";
    public static final String EVENT_DURATION_URL = "ae/duration";
    public static final String EVENT_CRASH_URL = "ae/elog";
    public static final String EVENT_LEVEL_URL = "ae/glevel";
    public static final String EVENT_AD_URL = "ae/ad";


    public static final String EVENT_SYSTEM_KEY = "sysytemKey";
    public static final String EVENT_LEVEL = "eventLevel";
    public static final String EVENT_AD = "eventAd";
    public static final String EVENT_AD_OBJ_VALUE = "eventAdWithObjValue";

    /**
     * CustomEventInfo keeps one of these four tags in its type field, and toJsonData compares it
     * with ==. So type must be set from these constants themselves.
     */
    public static final String VALUE_TYPE_NAME = "0";
    public static final String VALUE_TYPE_STRING_VALUE = "string";
    public static final String VALUE_TYPE_OBJ_VALUE = "json";
    public static final String VALUE_TYPE_INT_VALUE = "int";




    public static final int LOGIN_INITIAL = 0; //初始化登录
    public static final int LOGIN_OFFICIAL = 1;//正式登录

}
