package com.huawei.hms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it). Every ad loads and shows at once on the
 * main looper, except the ad unit ids marked unfilled by {@link #setUnfilled}, which fail to load
 * with {@link #ERROR_CODE_NO_AD} so that the fallback chains can be run.
 */
public class HwAds {
    public static final int ERROR_CODE_NO_AD = 3;
    private static final Set<String> unfilled = new HashSet<String>();

    public static void init(Context context) {
    }

    public static void setAppInstalledNotify(boolean notify) {
    }

    /**
     * Only tests and checks call this: from now on these ad unit ids get no ad.
     */
    public static synchronized void setUnfilled(String... adIds) {
        unfilled.clear();
        unfilled.addAll(Arrays.asList(adIds));
    }

    static synchronized boolean isUnfilled(String adId) {
        return unfilled.contains(adId);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Loads the ad unit on the main looper: onLoaded when it has an ad, else onFailed with the
     * error code.
     */
    public static void load(final String adId, final Runnable onLoaded, final FailureCallback onFailed) {
        // Only setUnfilled decides fill here; no ad server is asked, unlike the real SDK.
        post(new Runnable() {
            @Override
            public void run() {
                if (isUnfilled(adId)) {
                    onFailed.onFailed(ERROR_CODE_NO_AD);
                } else {
                    onLoaded.run();
                }
            }
        });
    }

    public interface FailureCallback {
        void onFailed(int errorCode);
    }
}
