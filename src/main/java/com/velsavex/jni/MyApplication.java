package com.velsavex.jni;

import android.app.Application;

import com.velsavex.ad.huawei.HuaweiAd;

/**
 * The app's Application: creates the channel's HuaweiAd and runs its Application-level start
 * before any activity; the game's main activity reaches it through JNIHelper.huaweiAd.
 */
public class MyApplication extends Application {
    public static MyApplication myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that doApplication, and anything it reaches through LocalTools or
        // JNIHelper, can already use it.
        myApplication = this;
        JNIHelper.huaweiAd = new HuaweiAd();
        JNIHelper.huaweiAd.doApplication(this);
    }
}
