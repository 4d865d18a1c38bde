package com.huawei.hms.jos;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): the platform tells the game to stop.
 */
public interface AntiAddictionCallback {
    void onExit();
}
