/*
 * Base class for the Robolectric tests. One SdkServer runs per test class. Before each test, ad
 * views, click times and the event queues are cleared, and the number of events the server has
 * already received is marked. Config keys a test changes are put back after it. Helpers wait on
 * conditions while running the main looper, collect the texts or views on screen, and flush the
 * queues before reading the event keys sent since the mark.
 */
package com.velsavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hms.ads.HwAds;
import com.velsavex.host.MainActivity;
import com.velsavex.host.SdkServer;
import com.velsavex.jni.JNIHelper;
import com.velsavex.statistics.YwStatisticsEventManager;
import com.velsavex.statistics.config.YwStatisticsConsts;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the SDK's server stand-in, waiting on the main looper, and putting back
 * the state the program keeps in static fields (Robolectric runs every test in one process).
 */
public abstract class TestSupport {
    protected static SdkServer server;
    /**
     * Original values of the keys setConfig changed in this test, with null for keys that were
     * absent; restoreConfig puts them back.
     */
    private final Map<String, Object> savedConfig = new HashMap<String, Object>();
    /**
     * Number of event requests the server had received when the test began; sentEventKeys reads
     * only the requests after it.
     */
    private int eventMark;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetStatics() throws Exception {
        HwAds.setUnfilled();
        JNIHelper.is_splash_market = false;
        // Clears ad view containers and the last click time kept in static fields, which would
        // otherwise carry over between tests in this process.
        setStatic("com.velsavex.ad.huawei.CleanDataWindow", "cleanDataWindow", null);
        setStatic("com.velsavex.ad.huawei.NativeBannerAd", "rootContainer", null);
        setStatic("com.velsavex.ad.huawei.NativeFloatAd", "rootContainer", null);
        setStatic("com.velsavex.ad.huawei.NativeIntersititialAd", "rootContainer", null);
        setStatic("com.velsavex.ad.huawei.HuaweiAd", "lastClickTime", 0L);
        // Empties the pending custom and ad event queues, so events a previous test left unsent
        // cannot arrive during this one.
        for (String queue : new String[]{"customEvents", "adEvents"}) {
            Field field = YwStatisticsEventManager.class.getDeclaredField(queue);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
        eventMark = server.received("/" + YwStatisticsConsts.EVENT_URL).size();
    }

    /**
     * The event keys the server has received since the test began, sending what is queued.
     */
    protected List<String> sentEventKeys() throws InterruptedException {
        // Flushes the queued events, then sleeps 100 ms so the requests can reach the server
        // before its log is read.
        YwStatisticsEventManager.appExit();
        Thread.sleep(100);
        List<String> keys = new ArrayList<String>();
        List<JSONObject> bodies = server.received("/" + YwStatisticsConsts.EVENT_URL);
        // Collects the key of every event in every body after the mark, in arrival order.
        for (JSONObject body : bodies.subList(eventMark, bodies.size())) {
            for (int i = 0; i < body.optJSONArray("events").length(); i++) {
                keys.add(body.optJSONArray("events").optJSONObject(i).optString("event_key"));
            }
        }
        return keys;
    }

    /**
     * Waits until the server has received these events, in this order.
     */
    protected void assertEventsInOrder(String... keys) throws InterruptedException {
        // Keeps polling for up to 15 s, flushing again on each round, before failing.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (true) {
            List<String> sent = sentEventKeys();
            int last = -1;
            boolean inOrder = true;
            for (String key : keys) {
                // Searches only past the previous match, so keys must come in this order, with
                // other keys allowed between them. Example: with sent [a, x, b] and keys (a, b), a
                // is found at 0 and last becomes 0. Then b is found at index 1 of [x, b], and last
                // becomes 2. If a key is missing, at is -1, inOrder turns false and last stays the
                // same.
                int at = sent.subList(last + 1, sent.size()).indexOf(key);
                inOrder &= at >= 0;
                last += at + 1;
            }
            if (inOrder) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("events " + java.util.Arrays.toString(keys) + " not sent in order: " + sent);
            }
        }
    }

    @After
    public void restoreConfig() throws Exception {
        for (Map.Entry<String, Object> entry : savedConfig.entrySet()) {
            // A saved null puts an absent key back, because JSONObject.put with a null value
            // removes the key.
            localConfig().put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Sets a key of the loaded local config for this test; JSONObject.NULL removes it.
     */
    protected void setConfig(String key, Object value) throws Exception {
        JSONObject config = localConfig();
        if (!savedConfig.containsKey(key)) {
            // Only the first change to a key in a test saves its value, so later changes to that
            // key still restore the original.
            savedConfig.put(key, config.has(key) ? config.get(key) : null);
        }
        if (value == JSONObject.NULL) {
            config.remove(key);
        } else {
            config.put(key, value);
        }
    }

    private static JSONObject localConfig() throws Exception {
        // The field is read by reflection after a lookup through JNIHelper. The object itself is
        // returned, so puts and removes act on the config the program reads.
        JNIHelper.isLocalConfigKey("sdk_name");
        Field field = JNIHelper.class.getDeclaredField("localConfig");
        field.setAccessible(true);
        return (JSONObject) field.get(null);
    }

    protected static void setStatic(String className, String name, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper (and lets background work run) until the condition holds.
     */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Allows 15 s of real time; each round runs the main looper once, then sleeps 10 ms so
        // background threads can progress.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * The game's main activity, started as the splash starts it, with the app's HuaweiAd.
     */
    protected static ActivityController<MainActivity> startGame() {
        // setup takes the activity through create, start and resume; idle(0) then runs what was
        // posted for the current moment.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        return controller;
    }

    protected static String events(MainActivity game) {
        return game.eventLog.getText().toString();
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The texts of the visible views below the view, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Unlike shown, an invisible view ends the walk for its whole subtree. Buttons are
        // TextViews, so their labels are included, and so are empty texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The views of the class that are on screen below the view.
     */
    protected static <T extends View> List<T> shown(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // A matching view is kept only when isShown is true for it, but its children are searched
        // either way.
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    protected static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
