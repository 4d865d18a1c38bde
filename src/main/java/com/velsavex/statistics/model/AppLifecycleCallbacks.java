/*
 * Connects activity lifecycle events to a UsageTracker that counts foreground time, and reports
 * that time as a duration event each time an activity pauses. The constructor creates the tracker
 * and starts a tick on the main thread. Every 2000 ms the tick saves the end time and, while the
 * app is in the foreground, adds 2 to the total. The tick keeps rescheduling itself for the life
 * of the process.
 */
package com.velsavex.statistics.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.velsavex.statistics.YwStatisticsEventManager;
import com.velsavex.statistics.config.YwStatisticsConsts;
import com.velsavex.statistics.utils.LogUtils;

public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final String TAG = AppLifecycleCallbacks.class.getSimpleName();
    UsageTracker usageTracker = null;
    private Handler mHandler;
    private Runnable mBackgroundRunnable;
    private boolean mIsInBackground;
    private static final long MAX_BACKGROUND_TIME = 300000;
    private Handler timerTaskHandler = null;

    /**
     * Tick period in milliseconds. UsageTracker.updateTotalTime adds 2 per tick, so the total
     * counts seconds only while this stays 2000.
     */
    private long iDelay = 2000;

    private Runnable timerTaskRunnable = null;

    public AppLifecycleCallbacks(Context context) {
        usageTracker = new UsageTracker(context);
        usageTracker.startTracking();
        LogUtils.d(TAG,"AppLifecycleCallbacks init ");
        mHandler = new Handler(Looper.getMainLooper());
        mBackgroundRunnable = new Runnable() {
            @Override
            public void run() {
                mIsInBackground = true;
                LogUtils.d(TAG, "App entered background");
            }
        };
        mIsInBackground = false;

        timerTaskHandler = new Handler(Looper.getMainLooper());
        timerTaskRunnable = new Runnable() {
            @Override
            public void run() {
                usageTracker.stopTracking();
                usageTracker.updateTotalTime();

                // Reschedules through mHandler rather than timerTaskHandler. Both use the main
                // looper, so the tick stays on the main thread.
                mHandler.postDelayed(this, iDelay);
            }
        };
        timerTaskHandler.post(timerTaskRunnable);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed( Activity activity) {
        LogUtils.d(TAG, "onActivityResumed");
        usageTracker.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtils.d(TAG, "onActivityPaused");
        usageTracker.onActivityPaused(activity);
        // Runs on every activity pause, including moves between the app's own activities. It sends
        // the total after the tracker has already marked the app as in the background.
        YwStatisticsEventManager.eventWithNameAndValue(YwStatisticsConsts.EVENT_APP_DURATION_KEY,usageTracker.getTotalTime());

        YwStatisticsEventManager.appExit();


    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
