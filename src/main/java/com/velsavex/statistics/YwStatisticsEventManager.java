/*
 * Events go into two lists, each guarded by its own monitor. Tasks run every 10 seconds on one
 * shared timer thread, started by initCustomEventTimeTask and initEventAdTimeTask, and appExit
 * drains both lists. Each upload takes a snapshot of a list and empties it, splits out events
 * whose JSON event_type is 4, and posts each part with the static params and an app id
 * authorization header. The processing set keeps two uploads of the same list from running at
 * once.
 */
package com.velsavex.statistics;

import android.util.Base64;

import com.velsavex.statistics.config.SDKConfig;
import com.velsavex.statistics.config.YwStatisticsConsts;
import com.velsavex.statistics.model.CustomEventInfo;
import com.velsavex.statistics.utils.HttpConnection;
import com.velsavex.statistics.utils.LogUtils;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queues the events and uploads them to the report host: custom events to EVENT_URL (the usage
 * duration to EVENT_DURATION_URL), ad events to EVENT_AD_URL. Events that fail to upload stay
 * queued for the next round.
 */
public class YwStatisticsEventManager {
    private static final String TAG = YwStatisticsEventManager.class.getSimpleName();
    /**
     * Used both as the first delay and as the period: a task first runs 10 s after scheduling,
     * then every 10 s.
     */
    public static final long UPLOAD_PERIOD_SECONDS = 10;

    private static SDKConfig sdkConfig;
    private static final List<CustomEventInfo> customEvents = new ArrayList<CustomEventInfo>();
    private static final List<CustomEventInfo> adEvents = new ArrayList<CustomEventInfo>();
    /**
     * Holds the names of the lists being uploaded; requestIsProcessing lets callers check them.
     */
    private static final Set<String> processing = Collections.synchronizedSet(new HashSet<String>());
    private static ScheduledExecutorService timer;

    public static void setSdkConfig(SDKConfig config) {
        sdkConfig = config;
    }

    public static boolean requestIsProcessing(String name) {
        return processing.contains(name);
    }

    public static void eventWithName(String name) {
        queue(customEvents, new CustomEventInfo(name));
    }

    public static void eventWithNameAndValue(String name, int value) {
        queue(customEvents, new CustomEventInfo(name, value));
    }

    public static void eventWithNameAndObj(String name, Map value) {
        queue(customEvents, new CustomEventInfo(name, value));
    }

    /**
     * An ad event; adId is null when the event concerns no single ad unit.
     */
    public static void eventAd(String adType, String adStatus, String adId) {
        Map<String, Object> value = new HashMap<String, Object>();
        value.put("ad_type", adType);
        value.put("ad_status", adStatus);
        if (adId != null) {
            value.put("ad_id", adId);
        }
        // The event name depends only on whether an adId was given.
        queue(adEvents, new CustomEventInfo(adId == null ? YwStatisticsConsts.EVENT_AD : YwStatisticsConsts.EVENT_AD_OBJ_VALUE, value));
    }

    /**
     * Each call schedules another repeating task, so calling it twice gives two uploads per
     * period, which the processing set keeps from overlapping.
     */
    public static void initCustomEventTimeTask() {
        schedule(new Runnable() {
            @Override
            public void run() {
                upload("custom_event", customEvents, YwStatisticsConsts.EVENT_URL);
            }
        });
    }

    public static void initEventAdTimeTask() {
        schedule(new Runnable() {
            @Override
            public void run() {
                upload("ad_event", adEvents, YwStatisticsConsts.EVENT_AD_URL);
            }
        });
    }

    /**
     * Sends everything queued, off the calling thread.
     */
    public static void appExit() {
        // If a timer upload of a list is already running, processing.add fails and this call skips
        // that list.
        YwStatisticsUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                upload("custom_event", customEvents, YwStatisticsConsts.EVENT_URL);
                upload("ad_event", adEvents, YwStatisticsConsts.EVENT_AD_URL);
            }
        });
    }

    private static void queue(List<CustomEventInfo> events, CustomEventInfo event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /**
     * Synchronized so concurrent first calls share one executor; its single thread runs the
     * scheduled uploads one after another.
     */
    private static synchronized void schedule(Runnable task) {
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor();
        }
        timer.scheduleAtFixedRate(task, UPLOAD_PERIOD_SECONDS, UPLOAD_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    private static String reportDomain() {
        // isYang takes priority over isChina.
        if (YwStatisticsUtils.isYang) {
            return YwStatisticsConsts.YANG_DOMAIN_NAME;
        }
        return YwStatisticsUtils.isChina ? YwStatisticsConsts.DEFAULT_REPORT_DOMAIN_NAME : YwStatisticsConsts.HY_REPORT_DOMAIN_NAME;
    }

    private static void upload(String name, List<CustomEventInfo> events, String path) {
        List<CustomEventInfo> batch;
        synchronized (events) {
            // An empty list returns without marking itself as processing. add returns false when
            // the name is already present, so a second upload leaves the list untouched.
            if (events.isEmpty() || !processing.add(name)) {
                return;
            }
            // The list is copied and cleared under its lock, so events queued during the network
            // calls land in the emptied list.
            batch = new ArrayList<CustomEventInfo>(events);
            events.clear();
        }
        try {
            List<CustomEventInfo> durations = new ArrayList<CustomEventInfo>();
            List<CustomEventInfo> others = new ArrayList<CustomEventInfo>();
            // Events of type 4 go to the duration URL whatever this list's path is: a batch of
            // five with one type-4 event posts four to path and one to EVENT_DURATION_URL.
            for (CustomEventInfo event : batch) {
                (event.toJsonData().optInt("event_type") == 4 ? durations : others).add(event);
            }
            List<CustomEventInfo> failed = new ArrayList<CustomEventInfo>();
            if (!post(path, others)) {
                failed.addAll(others);
            }
            // Durations are posted even when the first post fails; each part fails or succeeds on
            // its own.
            if (!post(YwStatisticsConsts.EVENT_DURATION_URL, durations)) {
                failed.addAll(durations);
            }
            synchronized (events) {
                // Failed events go back in front of those queued meanwhile, keeping the oldest
                // first: failed [a, b] with [c] queued gives [a, b, c].
                events.addAll(0, failed);
            }
        } finally {
            // Released in finally, so a throw during upload does not block later rounds.
            processing.remove(name);
        }
    }

    private static boolean post(String path, List<CustomEventInfo> batch) {
        // An empty part counts as sent without a request.
        if (batch.isEmpty()) {
            return true;
        }
        JSONArray events = new JSONArray();
        for (CustomEventInfo event : batch) {
            events.put(event.toJsonData());
        }
        Map<String, Object> params = YwAnalyticsManager.getStaticParams();
        params.put("events", events);
        Map<String, String> headers = new HashMap<String, String>();
        // The header is "Basic " plus the app id in URL-safe Base64 without line breaks.
        headers.put("Authorization", "Basic " + Base64.encodeToString(YwStatisticsUtils.appId.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        String response = new HttpConnection().init(reportDomain() + path, params, headers);
        LogUtils.d(TAG, path + " sent " + events.length() + " events >>> " + response);
        // Success is judged only by a non-null response, whatever it contains.
        return response != null;
    }
}
