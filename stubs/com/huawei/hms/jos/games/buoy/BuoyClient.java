package com.huawei.hms.jos.games.buoy;

import android.app.Activity;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): the platform's floating buoy over the game.
 */
public class BuoyClient {
    /**
     * Only a flag here; the real client draws the buoy.
     */
    private boolean showing = false;

    public BuoyClient(Activity activity) {
    }

    public void showFloatWindow() {
        showing = true;
    }

    public void hideFloatWindow() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
