/*
 * Runs the startup step when asked: doStartup creates a PlatformParams, passes it to the callback
 * if one is set, then marks the step completed.
 */
package com.velsavex.statistics.utils;

import android.content.Context;

import com.velsavex.statistics.params.PlatformParams;
import com.velsavex.statistics.store.DataStore;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The startup step before the login: builds the platform parameters and hands them on.
 */
public class YwStatisticsStartup {
    public interface StartupCallback {
        void onStartupComplete(PlatformParams params);
    }

    /**
     * Must be set before doStartup is called; a callback assigned later never receives the
     * parameters.
     */
    public StartupCallback callback;
    private final AtomicBoolean completed = new AtomicBoolean(false);

    public YwStatisticsStartup(Context context, DataStore dataStore) {
    }

    public void doStartup() {
        PlatformParams params = new PlatformParams();
        if (callback != null) {
            callback.onStartupComplete(params);
        }
        // Set only after the callback returns, so a thread polling completed() sees true only once
        // the callback has run.
        completed.set(true);
    }

    public AtomicBoolean completed() {
        return completed;
    }
}
