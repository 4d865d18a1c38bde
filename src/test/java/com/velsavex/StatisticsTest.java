/*
 * Robolectric tests for the statistics module against the local SdkServer. They cover the login
 * started by initStatics or preInit, and the config getters that read its reply. They also cover
 * the duration event sent on pause, the JSON shape of each custom event kind, and events held back
 * while the server cannot be reached. Each test starts from a module reset through reflection,
 * because the module's state lives in static fields shared by every test in the process.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.host.MainActivity;
import com.velsavex.jni.JNIHelper;
import com.velsavex.statistics.Callback;
import com.velsavex.statistics.YwAnalyticsManager;
import com.velsavex.statistics.YwStatisticsEventManager;
import com.velsavex.statistics.config.LevelStatus;
import com.velsavex.statistics.config.YwStatisticsConsts;
import com.velsavex.statistics.model.CustomEventInfo;
import com.velsavex.statistics.store.SharedPrefsStore;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends TestSupport {
    /**
     * Uses the same preferences file as any other SharedPrefsStore, so the test can check what the
     * login stored.
     */
    private SharedPrefsStore store;

    @Before
    public void freshModule() throws Exception {
        String manager = YwAnalyticsManager.class.getName();
        // Puts YwAnalyticsManager's flags and objects back to false and null, so each test begins
        // as if the module had never started. connectSent and initCode are reset too, since tests
        // wait on them and assert them.
        for (String field : new String[]{"isInit", "isRegisterListener", "isPreInit"}) {
            setStatic(manager, field, false);
        }
        for (String field : new String[]{"sdkConfig", "dataStore", "paramProviders", "connectTask", "callback", "startup"}) {
            setStatic(manager, field, null);
        }
        YwAnalyticsManager.connectSent.set(false);
        YwStatisticsUtils.initCode = -1;
        store = new SharedPrefsStore(RuntimeEnvironment.getApplication());
    }

    private static Activity launched() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JNIHelper.InitYouWanSDK(activity);
        return activity;
    }

    @Test
    public void initLogsInAndTheConfigGettersReadTheReply() throws Exception {
        // With initCode set to 1, the login is expected to store a uid above 10000 and a positive
        // register date; the preInit test below ends with initCode 0 and no uid stored.
        YwStatisticsUtils.initCode = 1;
        JNIHelper.initStatics(launched());
        // The login finishes asynchronously, so waitFor polls connectSent while running the main
        // looper.
        waitFor("the login", YwAnalyticsManager.connectSent::get);
        assertTrue(store.getInt(YwStatisticsConsts.YZ_REFERENCE_ID, 0) > 10000);
        assertTrue(store.getLong(YwStatisticsConsts.YZ_USER_REGISTER_DATE, 0) > 0);

        final JSONObject[] answer = new JSONObject[1];
        // answer[0] is read right after the call, so once the config is loaded, onSuccess must run
        // before getSDKConfig returns.
        YwAnalyticsManager.getSDKConfig(new Callback() {
            @Override
            public void onSuccess(JSONObject config) {
                answer[0] = config;
            }

            @Override
            public void onFail(String msg) {
            }
        });
        assertEquals("welcome", answer[0].getString("notice"));
        assertEquals("welcome", YwAnalyticsManager.getConfigStrValue("notice"));
        assertEquals(30, YwAnalyticsManager.getConfigIntValue("banner_refresh_time"));
        assertTrue(YwAnalyticsManager.getConfigBoolValue("ad_switch"));
        assertNotNull(YwAnalyticsManager.getConfigObjValue("client_ids"));
        assertEquals(2, YwAnalyticsManager.getConfigJSONArrayValue("client_ids").length());
        assertEquals("welcome", YwAnalyticsManager.getConfigJSONArrayValue("notice").getString(0));
        // Fallbacks for absent or mistyped keys: "" for a string, -1 for an int that is not a
        // number, false for a boolean and null for an array. A plain string comes back as a
        // one-element array.
        assertEquals("", YwAnalyticsManager.getConfigStrValue("missing"));
        assertEquals(-1, YwAnalyticsManager.getConfigIntValue("notice"));
        assertFalse(YwAnalyticsManager.getConfigBoolValue("missing"));
        assertNull(YwAnalyticsManager.getConfigJSONArrayValue("missing"));
        assertFalse(YwAnalyticsManager.checkConfigKey("missing"));
        // Here an absent key counts as null, yet in the last test checkConfigIsNull gives false
        // before any config has loaded.
        assertTrue(YwAnalyticsManager.checkConfigIsNull("missing"));
        assertFalse(YwAnalyticsManager.checkConfigIsNull("notice"));
    }

    @Test
    public void preInitLogsInEarlyAndKeepsTheServersInitState() throws Exception {
        // preInit runs without initStatics; afterwards the config is loaded, initCode and
        // SERVER_INIT_KEY hold 0, and no uid is stored.
        launched();
        YwAnalyticsManager.preInit();
        waitFor("the app config", () -> "welcome".equals(YwAnalyticsManager.getConfigStrValue("notice")));
        assertEquals(0, YwStatisticsUtils.initCode);
        assertEquals(0, store.getInt(YwStatisticsConsts.SERVER_INIT_KEY, -1));
        assertEquals(0, store.getInt(YwStatisticsConsts.YZ_REFERENCE_ID, 0));
    }

    @Test
    public void pausingAnActivityReportsTheForegroundTime() throws Exception {
        JNIHelper.initStatics(launched());
        ActivityController<MainActivity> game = startGame();
        // Counts the duration requests already received, so that events from earlier tests cannot
        // satisfy the wait.
        int before = server.received("/" + YwStatisticsConsts.EVENT_DURATION_URL).size();
        // Four simulated seconds pass before the pause. The assert below accepts any even duration
        // of at least 4, because time is counted in two-second ticks with one on start.
        idle(4000);
        game.pause();
        waitFor("the duration event", () -> server.received("/" + YwStatisticsConsts.EVENT_DURATION_URL).size() > before);
        List<JSONObject> sent = server.received("/" + YwStatisticsConsts.EVENT_DURATION_URL);
        // The last request is the one this pause sent; its first event must carry event_type 4 and
        // the current session id.
        JSONObject duration = sent.get(sent.size() - 1).getJSONArray("events").getJSONObject(0);
        assertEquals(4, duration.getInt("event_type"));
        assertTrue("two seconds a tick, the first on start", duration.getInt("duration") >= 4 && duration.getInt("duration") % 2 == 0);
        assertEquals(YwStatisticsUtils.sessionId, duration.getString("session_id"));
    }

    @Test
    public void eventPayloadsFollowTheirKind() throws Exception {
        JSONObject named = new CustomEventInfo("open").toJsonData();
        assertEquals("open", named.getString("event_key"));
        assertEquals(0, named.getInt("event_value_type"));
        assertEquals(2, named.getInt("event_type"));
        assertFalse(named.has("event_value"));
        assertEquals("5", new CustomEventInfo("coins", 5).toJsonData().getString("event_value"));
        assertEquals(2, new CustomEventInfo("coins", 5).toJsonData().getInt("event_value_type"));
        assertEquals(1, new CustomEventInfo("mode", "hard").toJsonData().getInt("event_value_type"));
        Map<String, String> shop = new HashMap<String, String>();
        shop.put("item", "sword");
        // A map value survives a round trip through the JSON text as a nested object.
        JSONObject sent = new JSONObject(new CustomEventInfo("shop_open", shop).toJsonData().toString());
        assertEquals("sword", sent.getJSONObject("event_value").getString("item"));

        Map<String, String> crash = new HashMap<String, String>();
        crash.put("error", "boom");
        crash.put("error_stack", "at x");
        // The crash key makes the event type 1, puts error_stack at the top level and leaves out
        // event_key.
        JSONObject crashJson = new CustomEventInfo(YwStatisticsConsts.EVENT_APP_CRASH_KEY, crash).toJsonData();
        assertEquals(1, crashJson.getInt("event_type"));
        assertEquals("at x", crashJson.getString("error_stack"));
        assertFalse(crashJson.has("event_key"));

        // The four-argument form carries status, duration and module, while the three-argument
        // form leaves out both duration and module.
        JSONObject won = new CustomEventInfo(3, LevelStatus.SUCCESS, 42, "forest").toJsonData();
        assertEquals("success", won.getString("status"));
        assertEquals(42, won.getLong("duration"));
        assertEquals("forest", won.getString("module"));
        JSONObject entered = new CustomEventInfo(3, LevelStatus.ENTER, 42).toJsonData();
        assertFalse(entered.has("duration"));
        assertFalse(entered.has("module"));
    }

    @Test
    public void sdkEventsReachTheServerAndWaitWhileItIsDown() throws Exception {
        Activity activity = launched();
        int adBefore = server.received("/" + YwStatisticsConsts.EVENT_AD_URL).size();
        // Sends every request to port 1 on localhost so each one fails; the property is restored
        // in finally so the held events can reach the SdkServer afterwards.
        String serverUrl = System.getProperty("velsavex.server");
        System.setProperty("velsavex.server", "http://127.0.0.1:1");
        try {
            JNIHelper.initStatics(activity);
            // Before the config has loaded, checkConfigKey and checkConfigIsNull are both false.
            assertFalse("no app config yet", YwAnalyticsManager.checkConfigKey("notice"));
            assertFalse(YwAnalyticsManager.checkConfigIsNull("notice"));
            JNIHelper.eventWithName("level_start");
            JNIHelper.doOnEventObject("shop_open", new HashMap<String, String>());
            JNIHelper.eventAdWithObj(YouZhiAdType.BANNER, YouzhiAdStatus.CLICK, new AdEventParameter("banner_default_1"));
            JNIHelper.eventAd(YouZhiAdType.SPLASH, YouzhiAdStatus.REQUEST_FAIL);
            // appExit runs while requests still fail; the asserts below require that the events
            // are not lost and arrive later.
            YwStatisticsEventManager.appExit();
            Thread.sleep(300);
        } finally {
            System.setProperty("velsavex.server", serverUrl);
        }
        // assertEventsInOrder flushes again now that the server is reachable, and retries until
        // both custom events have arrived in order.
        assertEventsInOrder("level_start", "shop_open");
        waitFor("the ad events", () -> server.received("/" + YwStatisticsConsts.EVENT_AD_URL).size() > adBefore);
        List<JSONObject> sent = server.received("/" + YwStatisticsConsts.EVENT_AD_URL);
        // Only the ad requests after the mark are joined as text. That text must hold the
        // object-valued ad event with its placement name, and also the plain ad event with
        // REQUEST_FAIL.
        String adEvents = sent.subList(adBefore, sent.size()).toString();
        assertTrue(adEvents, adEvents.contains(YwStatisticsConsts.EVENT_AD_OBJ_VALUE) && adEvents.contains("banner_default_1"));
        assertTrue(adEvents, adEvents.contains("\"" + YwStatisticsConsts.EVENT_AD + "\"") && adEvents.contains("REQUEST_FAIL"));
    }
}
