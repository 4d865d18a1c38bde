/*
 * Receives broadcasts and logs every action. For the HMS exsplash displayed action it adds a
 * second log line and takes no further action.
 */
package com.velsavex.ad.huawei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velsavex.common.LogUtil;
import com.velsavex.jni.JNIHelper;

/**
 * 开屏广告监听展示监听
 */
public class ExSplashBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = ExSplashBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent carries no action, so it is ignored before any logging.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"ExSplashBroadcastReceiver: #action=" +  action);
        if (action.equals("com.huawei.hms.ads.EXSPLASH_DISPLAYED")) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "Received the exsplash ad broadcast, action:" + action);
        }
    }
}
