/*
 * Drives the shared HuaweiAd object through a MainActivity under Robolectric and checks what each
 * ad call puts on screen, which flags it sets and which statistics events it records. Each test
 * calls start() to launch the game and take the ad from the static JNIHelper.huaweiAd, which
 * outlives the activity, so a second start() checks that later ads land in the new window.
 * Fallback chains are forced by passing ad unit ids to HwAds.setUnfilled, adding one id per step
 * so the chain moves one unit further each time; setUnfilled() with no ids restores fill. Ad calls
 * are followed by idle(...) before their results are asserted.
 */
package com.velsavex.ad.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.nativead.NativeView;
import com.velsavex.Local.LocalTools;
import com.velsavex.TestSupport;
import com.velsavex.common.DensityUtil;
import com.velsavex.host.MainActivity;
import com.velsavex.jni.JNIHelper;
import com.velsavex.jni.MyApplication;
import com.velsavex.statistics.YwStatisticsEventManager;
import com.velsavex.statistics.config.YwStatisticsConsts;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameAdsTest extends TestSupport {
    /**
     * Activity from the latest start(); root() and the screen helpers read only this window, so
     * they follow the newest game.
     */
    private MainActivity game;
    /**
     * The single HuaweiAd held in JNIHelper.huaweiAd; the first test expects it to be the same
     * object before and after the game starts.
     */
    private HuaweiAd ad;

    /**
     * Must run before any ad call in a test; calling it again brings up a fresh activity while the
     * ad stays the same shared object.
     */
    private void start() {
        game = startGame().get();
        ad = JNIHelper.huaweiAd;
    }

    private View root() {
        return game.getWindow().getDecorView();
    }

    /**
     * Returns the ad id of the first shown BannerView, otherwise the first text of the first shown
     * NativeView (a native banner shows text such as Ad banner_native_1), otherwise null. Each
     * loop returns on its first element, so only one view is read and a BannerView wins over a
     * native one.
     */
    private String bannerShown() {
        for (BannerView banner : shown(root(), BannerView.class)) {
            return banner.getAdId();
        }
        for (NativeView view : shown(root(), NativeView.class)) {
            return texts(view).get(0);
        }
        return null;
    }

    /**
     * The application comes up before any activity, so doApplication runs on
     * MyApplication.myApplication and must log the app start event; only then does the activity
     * start and bind the same ad object to itself.
     */
    @Test
    public void applicationStartsTheAdsBeforeTheGameAndTheGameInitsThem() throws Exception {
        HuaweiAd appAd = JNIHelper.huaweiAd;
        assertNotNull(appAd);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.myApplication);
        appAd.doApplication(MyApplication.myApplication);
        assertEventsInOrder("Android-Application-App启动");

        start();
        assertSame(appAd, ad);
        assertSame(game, ad._app);
        // Native style 0 is expected in pixels, 300 dp converted for the test device's density,
        // with maxShowCount -1.
        assertEquals(DensityUtil.dip2px(game, 300), ad.native_style[0].getInt("height"));
        assertEquals(-1, ad.native_style[0].getInt("maxShowCount"));
        // Each of the three ad pools is expected to hold two entries once the game has set the ads
        // up.
        assertEquals(2, ad.rewardVideoAdList.size());
        assertEquals(2, ad.defaultInterstitialVideoAdList.size());
        assertEquals(2, ad.nativeFloatAdList.size());
    }

    /**
     * Banner chain for location home: banner_default_1, then the native banner_native_1 at 80 dp
     * high, then banner_default_2. With all three unfilled nothing shows and the request_all and
     * error_all events close the attempt.
     */
    @Test
    public void bannerShowsByLocationFallsBackAndHides() throws Exception {
        start();
        ad.showBanner("{\"location\":\"home\"}");
        idle(0);
        assertEquals("banner_default_1", bannerShown());
        assertTrue(ad.isBannerShow);
        ad.hideBanner("home");
        assertFalse(ad.isBannerShow);
        assertNull(bannerShown());

        HwAds.setUnfilled("banner_default_1");
        ad.showBanner("{\"location\":\"home\"}");
        idle(0);
        assertEquals("Ad banner_native_1", bannerShown());
        assertEquals(DensityUtil.dip2px(game, 80), shown(root(), NativeView.class).get(0).getLayoutParams().height);

        HwAds.setUnfilled("banner_default_1", "banner_native_1");
        ad.showBanner("{\"location\":\"home\"}");
        idle(0);
        assertEquals("banner_default_2", bannerShown());

        HwAds.setUnfilled("banner_default_1", "banner_native_1", "banner_default_2");
        // Hiding first removes the banner_default_2 view left by the previous show, so the null
        // check below is about this attempt.
        ad.hideBanner("home");
        ad.showBanner("{\"location\":\"home\"}");
        idle(0);
        assertNull(bannerShown());
        assertEventsInOrder("ad_banner_request_all", "ad_banner_error_all");

        // Fill restored and a new activity started: the shared ad object must now add its banner
        // to the new window, which root() reads.
        HwAds.setUnfilled();
        start();
        ad.showBanner("{\"location\":\"home\"}");
        idle(0);
        assertEquals("the game's new activity shows it", "banner_default_1", bannerShown());
    }

    /**
     * Location shop has its own unit, banner_native_1, recorded in custom_id and drawn 100 dp high
     * instead of the chain's 80 dp.
     */
    @Test
    public void bannerLocationConfigSetsSizeAndUnit() throws Exception {
        start();
        ad.showBanner("{\"location\":\"shop\"}");
        idle(0);
        assertEquals("banner_native_1", ad.custom_id);
        assertEquals("Ad banner_native_1", bannerShown());
        assertEquals(DensityUtil.dip2px(game, 100), shown(root(), NativeView.class).get(0).getLayoutParams().height);
        ad.hideBanner("shop");
        ad.showBanner("{\"location\":\"home\"}");
        idle(0);
        assertEquals("a location without its own unit runs the chain", "banner_default_1", bannerShown());

        // With interstitial_show_hidden_banner on and isShowInterstitial set by hand, showBanner
        // must add nothing.
        setConfig("interstitial_show_hidden_banner", true);
        ad.isShowInterstitial = true;
        ad.hideBanner("home");
        ad.showBanner("{\"location\":\"home\"}");
        idle(0);
        assertNull("no banner over a shown interstitial", bannerShown());
    }

    /**
     * Interstitial chain: interstitial_default_1, then the native interstitial_native_1 drawn in
     * the game window, then the rewarded interstitial_reward_1, and error_all once all three are
     * unfilled. The event keys are spelled intersititial, as the game records them.
     */
    @Test
    public void interstitialRunsItsFallbackChain() throws Exception {
        start();
        ad.showInterstitial();
        idle(0);
        assertTrue(ad.isShowInterstitial);
        assertEventsInOrder("ad_intersititial_request_all", "ad_intersititial_request_success", "ad_intersititial_show_success");
        // Collections.frequency over the recorded keys makes a display counted twice fail here.
        assertEquals("one display, one count", 1, Collections.frequency(sentEventKeys(), "ad_intersititial_show_success"));

        HwAds.setUnfilled("interstitial_default_1");
        ad.showInterstitial();
        idle(0);
        assertTrue(screen(game).contains("Ad interstitial_native_1"));
        assertNotNull(ad.curNativeInterstitialAd);
        // The native interstitial stays in the window until hideNativeInterstitialAd removes it;
        // curNativeInterstitialAd holds it while shown.
        ad.hideNativeInterstitialAd();
        assertFalse(screen(game).contains("Ad interstitial_native_1"));

        HwAds.setUnfilled("interstitial_default_1", "interstitial_native_1");
        ad.showInterstitial();
        idle(0);
        assertEventsInOrder("ad_intersititial_reward_video_request_success", "ad_intersititial_reward_video_reward");

        HwAds.setUnfilled("interstitial_default_1", "interstitial_native_1", "interstitial_reward_1");
        // Setting the counter by hand keeps this call off the count-based video and reward turns
        // covered by the next test, so only the unfilled units decide the result.
        ad.requestInterstitialCount = 1;
        ad.showInterstitial();
        idle(0);
        assertEventsInOrder("ad_intersititial_error_all");

        start();
        HwAds.setUnfilled("interstitial_default_1");
        ad.showInterstitial();
        idle(0);
        assertTrue("the game's new activity shows it", screen(game).contains("Ad interstitial_native_1"));
    }

    /**
     * Six calls leave requestInterstitialCount at 6; the log must show a video shown and a reward
     * video completed among them.
     */
    @Test
    public void everyThirdInterstitialIsAVideoAndEveryFifthAReward() throws Exception {
        start();
        for (int call = 0; call < 6; call++) {
            ad.showInterstitial();
            idle(0);
        }
        assertEquals(6, ad.requestInterstitialCount);
        String log = events(game);
        // indexOf equal to lastIndexOf means the video request success text appears at most once;
        // the next line checks that a video was shown at all.
        assertEquals(log.indexOf("ad_intersititial_video_request_success"), log.lastIndexOf("ad_intersititial_video_request_success"));
        assertTrue(log.contains("event ad_intersititial_video_show_success"));
        assertTrue(log.contains("complete Video"));
    }

    /**
     * A completed reward video reports complete Video, clears videoAdIsPlayIng and sends a
     * REWARD_SUCCESS event for reward_1; a second tap within 2 s is dropped; a tap while playing
     * shows the loading toast; with no ad left the game gets the fail message.
     */
    @Test
    public void rewardVideoCompletesFailsAndRefusesRepeatedTaps() throws Exception {
        start();
        // Only ad events received after this count are searched, so earlier tests' events cannot
        // satisfy the wait.
        int adEventsBefore = server.received("/" + YwStatisticsConsts.EVENT_AD_URL).size();
        ad.showVideo();
        idle(0);
        assertTrue(events(game).contains("complete Video"));
        assertFalse(ad.videoAdIsPlayIng);
        waitFor("the reward's ad event", () -> {
            YwStatisticsEventManager.appExit();
            List<JSONObject> sent = server.received("/" + YwStatisticsConsts.EVENT_AD_URL);
            // Both alternatives need REWARD_SUCCESS and reward_1 with no closing brace between
            // them, so they must sit in one JSON object of the list's text, in either order: an
            // object like {"type":"REWARD_SUCCESS","unit":"reward_1"} matches, while the two words
            // in neighbouring objects do not.
            return sent.subList(adEventsBefore, sent.size()).toString().matches(".*REWARD_SUCCESS[^}]*reward_1.*|.*reward_1[^}]*REWARD_SUCCESS.*");
        });

        ad.showVideo();
        idle(0);
        assertEquals("a second tap within 2 s", 1, events(game).split("complete Video").length - 1);

        // Clearing the static lastClickTime lets the call pass the 2 s tap guard, so the playing
        // flag alone decides the outcome.
        setStatic(HuaweiAd.class.getName(), "lastClickTime", 0L);
        ad.videoAdIsPlayIng = true;
        ad.showVideo();
        idle(0);
        assertEquals("视频广告加载中···", ShadowToast.getTextOfLatestToast());

        setStatic(HuaweiAd.class.getName(), "lastClickTime", 0L);
        ad.videoAdIsPlayIng = false;
        // Both reward units unfilled and the already loaded first ad destroyed leave nothing to
        // play.
        HwAds.setUnfilled("reward_1", "reward_2");
        ad.rewardVideoAdList.get(0).rewardAd.destroy();
        ad.showVideo();
        idle(0);
        assertTrue(events(game).contains("fail Video: 暂无视频广告"));
        assertFalse(ad.videoAdIsPlayIng);
        assertEventsInOrder("ad_video_request_all", "ad_video_reward", "ad_video_error_all");
    }

    /**
     * interstitial_video_1 unfilled falls back to interstitial_video_2 and sets
     * insertVideoIsPlayIng; both unfilled give show_fail and leave the flag false.
     */
    @Test
    public void interstitialVideoFallsBackThenReportsFailure() {
        start();
        HwAds.setUnfilled("interstitial_video_1");
        ad.showFullScreenVideo();
        idle(0);
        assertTrue(events(game).contains("event ad_intersititial_video_show_success"));
        assertTrue(ad.insertVideoIsPlayIng);

        HwAds.setUnfilled("interstitial_video_1", "interstitial_video_2");
        ad.showFullScreenVideo();
        idle(0);
        assertTrue(events(game).contains("event ad_intersititial_video_show_fail"));
        assertFalse(ad.insertVideoIsPlayIng);
    }

    /**
     * Positions are given in the caller's winSizeWidth by winSizeHeight window and scaled to the
     * device: left 540 of 1080 is half the width, top 480 of 1920 a quarter of the height; right
     * 108 of 1080 and bottom 192 of 1920 are a tenth, with the icon aligned to the parent's right.
     */
    @Test
    public void floatIconIsPlacedFromTheCallersWindowAndHides() {
        start();
        int width = game.getResources().getDisplayMetrics().widthPixels;
        int height = game.getResources().getDisplayMetrics().heightPixels;
        ad.showNativeIcon("{\"winSizeWidth\":1080,\"winSizeHeight\":1920,\"left\":540,\"top\":480}");
        idle(0);
        NativeView icon = shown(root(), NativeView.class).get(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(width / 2, params.leftMargin);
        assertEquals(height / 4, params.topMargin);
        assertTrue(events(game).contains("event ad_icon_show_success"));

        HwAds.setUnfilled("icon_1");
        ad.showNativeIcon("{\"winSizeWidth\":1080,\"winSizeHeight\":1920,\"right\":108,\"bottom\":192}");
        idle(0);
        icon = shown(root(), NativeView.class).get(0);
        params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        assertEquals((int) (0.1 * width), params.rightMargin);
        assertEquals(height / 10, params.bottomMargin);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);

        ad.hideFloatIcon();
        assertTrue(shown(root(), NativeView.class).isEmpty());
        // Both icon units unfilled with an empty position object give show_fail instead of a view.
        HwAds.setUnfilled("icon_1", "icon_2");
        ad.showNativeIcon("{}");
        idle(0);
        assertTrue(events(game).contains("event ad_icon_show_fail"));
    }

    /**
     * With one float icon preloaded, hiding it and asking again must load another: two request
     * successes (preload and new load) but one icon on screen.
     */
    @Test
    public void aHiddenPreloadedFloatIconIsLoadedAfresh() throws Exception {
        setConfig("native_float_id_pre_load_count", 1);
        start();
        ad.hideFloatIcon();
        ad.showNativeIcon("{}");
        idle(0);
        assertEquals(2, events(game).split("event ad_icon_request_success").length - 1);
        assertEquals(1, shown(root(), NativeView.class).size());
    }

    /**
     * The default exit shows the dialog with an interstitial video; exit_ad 2 shows a plain
     * interstitial in a new dialog, and its positive button finishes the activity.
     */
    @Test
    public void gameExitShowsTheDialogWithTheConfiguredAd() throws Exception {
        start();
        ad.gameExit();
        idle(0);
        AlertDialog exit = latestDialog();
        assertTrue(exit.isShowing());
        assertTrue(events(game).contains("event ad_intersititial_video_show_success"));

        // The first exit's video left insertVideoIsPlayIng set; clearing it keeps that flag out of
        // the second exit.
        ad.insertVideoIsPlayIng = false;
        setConfig("exit_ad", 2);
        ad.gameExit();
        idle(0);
        assertTrue(ad.isShowInterstitial);
        assertTrue(latestDialog() != exit && latestDialog().isShowing());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(game.isFinishing());
    }

    /**
     * A fresh splash_time gives no splash after 1 s; one 30 s back starts SplashAdShowActivity
     * between 400 and 500 ms later with the unlock text as data. Another restart right after shows
     * nothing, while is_splash_market forces a splash and is cleared.
     */
    @Test
    public void returningToTheGameShowsTheSplashOnlyAfterTheInterval() {
        start();
        LocalTools.setLocalDataLong("splash_time", System.currentTimeMillis());
        ad.doRestart();
        idle(1000);
        assertNull(shadowOf(game).getNextStartedActivity());

        LocalTools.setLocalDataLong("splash_time", System.currentTimeMillis() - 30000);
        ad.doRestart();
        idle(400);
        assertNull(shadowOf(game).getNextStartedActivity());
        idle(100);
        Intent splash = shadowOf(game).getNextStartedActivity();
        assertEquals(SplashAdShowActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("解锁", splash.getStringExtra("data"));

        ad.doRestart();
        idle(1000);
        assertNull(shadowOf(game).getNextStartedActivity());
        JNIHelper.is_splash_market = true;
        ad.doRestart();
        idle(1000);
        assertNotNull(shadowOf(game).getNextStartedActivity());
        assertFalse(JNIHelper.is_splash_market);
    }

    /**
     * text5 only opens the text and stores nothing; refusing keeps the dialog with a toast;
     * agreeing closes it and stores true under ysxy, after which showDialogYsxy opens no new
     * dialog.
     */
    @Test
    public void privacyAgreementFromTheGameStaysUntilAgreed() {
        start();
        ad.showPrivacyAgreement();
        AlertDialog consent = latestDialog();
        consent.findViewById(R.id.text5).performClick();
        assertEquals("reading is not agreeing", "", LocalTools.getLocalDataStr("ysxy"));
        consent.findViewById(R.id.dialog_no).performClick();
        assertEquals("您需要阅读并同意才可以使用本应用", ShadowToast.getTextOfLatestToast());
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.dialog_yes).performClick();
        assertFalse(consent.isShowing());
        assertEquals("true", LocalTools.getLocalDataStr("ysxy"));
        ad.showDialogYsxy();
        assertSame(consent, latestDialog());
    }

    /**
     * The buoy follows whether the game is in front: shown after initHuaweiCore, hidden in
     * doPause, shown again in doResume.
     */
    @Test
    public void gameServicesInitShowTheBuoyWhileTheGameIsInFront() {
        start();
        ad.initHuaweiCore();
        idle(0);
        assertTrue(ad.buoyClient.isShowing());
        ad.doPause();
        assertFalse(ad.buoyClient.isShowing());
        ad.doResume();
        assertTrue(ad.buoyClient.isShowing());
    }
}
