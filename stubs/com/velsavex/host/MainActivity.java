package com.velsavex.host;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velsavex.jni.JNIHelper;
import com.velsavex.sdk.IAdListeners;

/**
 * Stand-in for the game's main activity, which the game engine (the host) provides. It does only
 * the host's part: starts the app's HuaweiAd with its listener, forwards its lifecycle, and shows
 * on screen the events that listener receives.
 */
public class MainActivity extends Activity {
    public TextView eventLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventLog = new TextView(this);
        eventLog.setText("Game\n");
        setContentView(eventLog);
        JNIHelper.huaweiAd.init(this, null, new IAdListeners() {
            @Override
            public void sendEvent(String eventName, String data) {
                show("event " + eventName + ": " + data);
            }

            @Override
            public void doFail(String type, String msg) {
                show("fail " + type + ": " + msg);
            }

            @Override
            public void doComplete(String type) {
                show("complete " + type);
            }
        }, null, null);
        JNIHelper.huaweiAd.initNativeInterstitial();
    }

    private void show(String line) {
        eventLog.append(line + "\n");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JNIHelper.huaweiAd.doResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JNIHelper.huaweiAd.doPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JNIHelper.huaweiAd.doRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JNIHelper.huaweiAd.doDestroy();
    }
}
