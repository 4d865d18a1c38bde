/*
 * Declares the calls a channel's ad SDK takes from the game. init wires it to the game's pay, ad,
 * share and login listeners. The do methods mirror Application and Activity lifecycle callbacks,
 * and the rest show or hide ad formats and handle privacy, login, sharing, jumps and exit.
 */
package com.velsavex.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * What a channel's ad SDK offers the game.
 */
public interface IAd {
    /**
     * The listeners passed here are the paths by which the implementation reports back to the
     * game.
     */
    void init(Context a, IPayListeners payListener, IAdListeners iAdListener, IShareListeners shareListener, ILoginListeners loginListeners);

    void doAttachBaseContext(Context base);

    void doApplication(Context context);

    void showVideo();

    void initNativeInterstitial();

    void initNativeBanner();

    void hideBanner(String location);

    void showBanner(String data);

    void showInterstitial();

    void showFullScreenVideo();

    void showPrivacyAgreement();

    void gameExit();

    void share();

    void gotoYSIntent();

    void gotoMiniGameIntent();

    void login();

    void loginOut();

    void doDestroy();

    void doStart();

    void doStop();

    void doNewIntent(Intent intent);

    void doOnConfigurationChanged(Configuration newConfig);

    void doOnLowMemory();

    void doOnTerminate();

    void doOnTrimMemory();

    void doPause();

    void doResume();

    void doRestart();

    void showNativeMoreGame();

    void hideFloatIcon();

    void showFloatIcon(int x, int y);

    void showNativeIcon(String parme);
}
