package com.huawei.hms.ads.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): the splash ad view, a plain view here. A load
 * answers onAdLoaded, then the ad shows and is dismissed {@link #SHOW_MILLIS} later; an unfilled
 * id answers onAdFailedToLoad.
 */
public class SplashView extends FrameLayout {
    /**
     * A fixed show time here; the real splash ends on its own timing or a skip.
     */
    public static final long SHOW_MILLIS = 3000;

    private SplashAdDisplayListener displayListener;
    private boolean destroyed = false;

    public static abstract class SplashAdLoadListener {
        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdLoaded() {
        }

        public void onAdDismissed() {
        }
    }

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFocusType(int type) {
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        displayListener = listener;
    }

    public void load(String adId, int orientation, AdParam adParam, final SplashAdLoadListener listener) {
        HwAds.load(adId, new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
                if (displayListener != null) {
                    displayListener.onAdShowed();
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            listener.onAdDismissed();
                        }
                    }
                }, SHOW_MILLIS);
            }
        }, new HwAds.FailureCallback() {
            @Override
            public void onFailed(int errorCode) {
                listener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void destroyView() {
        destroyed = true;
    }
}
