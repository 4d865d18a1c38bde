/*
 * Follows the app's first screens under Robolectric. YsxyActivity shows its credits and brings up
 * the consent dialog two seconds after start; agreeing asks for permissions unless a stored count
 * or a failing server rules that out, runs the init and opens SplashAdShowActivity. Refusing leads
 * to an exit dialog and then closes the app, and clean data wipes local files and returns to
 * consent. The splash tests check that MainActivity is started once whether the ad loads, fails or
 * times out, and WebActivity's loaded address is checked against jumpType and config.
 */
package com.velsavex.ad.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hms.ads.HwAds;
import com.sun.net.httpserver.HttpServer;
import com.velsavex.Local.LocalTools;
import com.velsavex.TestSupport;
import com.velsavex.host.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest extends TestSupport {
    /**
     * Passed back with request code 100 as the answer to the permission prompt; both are denied to
     * show the flow goes on anyway.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private YsxyActivity launch() {
        return Robolectric.buildActivity(YsxyActivity.class).setup().get();
    }

    /**
     * The consent is posted two seconds after launch; checking text5 and isShowing confirms the
     * latest dialog is the consent one.
     */
    private static AlertDialog consentAfterTwoSeconds() {
        idle(2000);
        AlertDialog dialog = latestDialog();
        assertNotNull(dialog.findViewById(R.id.text5));
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The next activity started by class, passing over the system's permission prompt.
     */
    private static String started(YsxyActivity activity) {
        // The permission prompt appears as a started intent without a component, so such entries
        // are drained until an explicit intent or an empty queue, giving null when nothing was
        // started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * At 1.9 s no dialog exists yet. Agreeing shows request_promiss_alert during the prompt,
     * counts one request and saves consent; denying both permissions hides the alert and still
     * reaches the splash with the loading view gone.
     */
    @Test
    public void agreeingRunsPermissionsInitSignInAndOpensTheSplash() throws Exception {
        YsxyActivity activity = launch();
        assertTrue(screen(activity).contains("著作权人：示例软件工作室"));
        assertTrue(screen(activity).contains("登记号：2024SR000001"));
        assertEquals(R.drawable.ys_12, shadowOf(((ImageView) activity.findViewById(R.id.yesold)).getDrawable()).getCreatedFromResId());
        idle(1900);
        assertNull(latestDialog());

        consentAfterTwoSeconds().findViewById(R.id.dialog_yes).performClick();
        waitFor("the permission prompt", () -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.request_promiss_alert).getVisibility());
        assertEquals(1, activity.getRequestPermissionsCount());
        assertTrue(activity.getysxydata());

        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.request_promiss_alert).getVisibility());
        waitFor("the splash", activity::isFinishing);
        assertEquals(SplashAdShowActivity.class.getName(), started(activity));
        assertFalse(activity.getWindow().getDecorView().findViewWithTag("yw_loading_view").isShown());

        // Request code 8888 with status 7400 must show the loading view again, that is rerun the
        // init, which then finishes.
        activity.onActivityResult(8888, Activity.RESULT_CANCELED, new Intent().putExtra("statusCode", 7400));
        assertTrue("sign-in's 7400 runs the init again", activity.getWindow().getDecorView().findViewWithTag("yw_loading_view").isShown());
        waitFor("the init", () -> !activity.getWindow().getDecorView().findViewWithTag("yw_loading_view").isShown());
    }

    @Test
    public void permissionPromptStopsAtTheServersLimitAndIsSkippedWhenTheServerFails() throws Exception {
        // A stored count of 2 in request_permissions_count must stop the prompt: the splash opens
        // with no permission requested.
        RuntimeEnvironment.getApplication().getSharedPreferences("request_permissions_count", 0).edit().putInt("count", 2).commit();
        YsxyActivity limited = launch();
        consentAfterTwoSeconds().findViewById(R.id.dialog_yes).performClick();
        waitFor("the splash", limited::isFinishing);
        assertEquals(SplashAdShowActivity.class.getName(), started(limited));
        assertNull(shadowOf(limited).getLastRequestedPermission());

        String serverUrl = System.getProperty("velsavex.server");
        // Loopback port 1 is expected to refuse connections; the property is restored in finally
        // so later tests reach the test server again.
        System.setProperty("velsavex.server", "http://127.0.0.1:1");
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("request_permissions_count", 0).edit().putInt("count", 0).commit();
            // Dropping the earlier consent makes the next launch show the dialog again.
            limited.saveysxydata(false);
            YsxyActivity offline = launch();
            consentAfterTwoSeconds().findViewById(R.id.dialog_yes).performClick();
            waitFor("the splash", offline::isFinishing);
            assertEquals(SplashAdShowActivity.class.getName(), started(offline));
            assertNull(shadowOf(offline).getLastRequestedPermission());

            // Port 0 lets the system pick a free port, read back through getAddress; every path
            // gets code 0 with data the app cannot use.
            HttpServer garbled = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            garbled.createContext("/", exchange -> {
                byte[] reply = "{\"code\":0,\"data\":\"garbled\"}".getBytes();
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
            garbled.start();
            System.setProperty("velsavex.server", "http://127.0.0.1:" + garbled.getAddress().getPort());
            offline.saveysxydata(false);
            YsxyActivity unreadable = launch();
            consentAfterTwoSeconds().findViewById(R.id.dialog_yes).performClick();
            waitFor("the splash after an unreadable reply", unreadable::isFinishing);
            garbled.stop(0);
        } finally {
            System.setProperty("velsavex.server", serverUrl);
        }
    }

    /**
     * A screen destroyed within its two seconds shows no consent. Refusing then opens the exit
     * dialog, close_check_out returns to consent, and two more refusals finish the activity with
     * consent unsaved and nothing started.
     */
    @Test
    public void refusingAsksAgainThenClosesTheApp() throws Exception {
        Robolectric.buildActivity(YsxyActivity.class).setup().pause().stop().destroy();
        idle(3000);
        assertNull("no consent over a closed screen", latestDialog());

        YsxyActivity activity = launch();
        AlertDialog consent = consentAfterTwoSeconds();
        consent.findViewById(R.id.dialog_no).performClick();
        assertFalse(consent.isShowing());
        AlertDialog exit = latestDialog();
        assertNotNull(exit.findViewById(R.id.close_check_out));

        exit.findViewById(R.id.close_check_out).performClick();
        assertFalse(exit.isShowing());
        assertTrue(latestDialog().isShowing());
        assertNotNull(latestDialog().findViewById(R.id.text5));

        // The first refusal brings back the exit dialog, so this second click uses that dialog's
        // own no button.
        latestDialog().findViewById(R.id.dialog_no).performClick();
        latestDialog().findViewById(R.id.dialog_no).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(activity.getysxydata());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * text5 opens WebActivity without jumpType, the privacy page, and userText passes jumpType
     * userText; neither link closes the consent.
     */
    @Test
    public void consentLinksOpenThePrivacyAndAgreementPages() {
        YsxyActivity activity = launch();
        AlertDialog consent = consentAfterTwoSeconds();
        consent.findViewById(R.id.text5).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertNull(privacy.getStringExtra("jumpType"));
        consent.findViewById(R.id.userText).performClick();
        assertEquals("userText", shadowOf(activity).getNextStartedActivity().getStringExtra("jumpType"));
        assertTrue(consent.isShowing());
    }

    /**
     * While the clean data window is open the consent waits even past 3 s; back closes it, lets
     * the consent appear and keeps save.dat. ok deletes save.dat, clears ysxy and shows a success
     * message before returning to consent.
     */
    @Test
    public void cleanDataDeletesTheAppsDataAndReturnsToConsent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        YsxyActivity activity = launch();
        LocalTools.setLocalDataStr("ysxy", "true");
        File saved = new File(app.getFilesDir(), "save.dat");
        assertTrue(saved.createNewFile());

        activity.findViewById(R.id.btn_cleanData).performClick();
        assertTrue(CleanDataWindow.getInstance(activity).isShow());
        idle(3000);
        assertNull("the consent waits while the window is open", latestDialog());

        activity.findViewById(R.id.btn_back).performClick();
        assertFalse(CleanDataWindow.getInstance(activity).isShow());
        assertTrue(latestDialog().isShowing());
        assertTrue(saved.exists());

        activity.findViewById(R.id.btn_cleanData).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        assertFalse(saved.exists());
        assertEquals("", LocalTools.getLocalDataStr("ysxy"));
        assertFalse(CleanDataWindow.getInstance(activity).isShow());
        boolean messageShown = false;
        // Every dialog shown so far is searched, since the latest one is the consent again.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            messageShown |= texts(dialog.getWindow().getDecorView()).contains("账户注销成功！");
        }
        assertTrue(messageShown);
        assertNotNull(latestDialog().findViewById(R.id.text5));
    }

    /**
     * Once the ad is in, logo_area is hidden; MainActivity starts after 3 s and the splash
     * finishes, and 10 more seconds must bring no second start from the timeout.
     */
    @Test
    public void splashShowsTheAdThenOpensTheMainActivityOnce() throws Exception {
        SplashAdShowActivity splash = Robolectric.buildActivity(SplashAdShowActivity.class).setup().get();
        assertTrue(screen(splash).contains("示例游戏"));
        idle(0);
        assertEquals(View.GONE, splash.findViewById(R.id.logo_area).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(3000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        idle(10000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEventsInOrder("ad_splash_request_success", "ad_splash_show_success");
    }

    /**
     * An unfilled splash_1 starts MainActivity at once with the logo still visible, and only once.
     */
    @Test
    public void splashGoesOnWhenTheAdFailsAndOnTimeout() throws Exception {
        HwAds.setUnfilled("splash_1");
        SplashAdShowActivity failed = Robolectric.buildActivity(SplashAdShowActivity.class).setup().get();
        idle(0);
        assertEquals(MainActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.logo_area).getVisibility());
        idle(10000);
        assertNull(shadowOf(failed).getNextStartedActivity());
        assertEventsInOrder("ad_splash_request_fail", "ad_splash_show_fail");

        SplashAdShowActivity waiting = Robolectric.buildActivity(SplashAdShowActivity.class).setup().get();
        // Calling the timeout handler directly runs the timeout path without waiting.
        waiting.timeoutHandler.handleMessage(null);
        assertEquals(MainActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());

        HwAds.setUnfilled();
        // With the splash view destroyed and the activity stopped, 20 s pass without a start;
        // restart and resume set the timeout again, which fires within 10 s.
        ActivityController<SplashAdShowActivity> away = Robolectric.buildActivity(SplashAdShowActivity.class).setup();
        away.get().splashView.destroyView();
        away.pause().stop();
        idle(20000);
        assertNull(shadowOf(away.get()).getNextStartedActivity());
        away.restart().resume();
        idle(10000);
        assertEquals("the timeout runs again on return", MainActivity.class.getName(), shadowOf(away.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlockSplashReportsItsOwnEvents() throws Exception {
        Intent unlock = new Intent(RuntimeEnvironment.getApplication(), SplashAdShowActivity.class).putExtra("data", "解锁");
        Robolectric.buildActivity(SplashAdShowActivity.class, unlock).setup();
        idle(0);
        assertEventsInOrder("ad_unlock_splash_request_success", "ad_unlock_splash_show_success");
    }

    /**
     * A jumpType other than userText, none or other here, picks the privacy page; config addresses
     * override the defaults, and show_local_privacy switches to the bundled asset pages.
     */
    @Test
    public void webPageFollowsJumpTypeAndConfig() throws Exception {
        assertEquals("https://docs.example/xcx/html/yozhi_hw.html", webUrl(null));
        assertEquals("https://docs.example/xcx/html/agreement_yz.html", webUrl("userText"));
        setConfig("yszc_url", "https://privacy.example/p.html");
        setConfig("yhxy_url", "https://privacy.example/a.html");
        assertEquals("https://privacy.example/p.html", webUrl(null));
        assertEquals("https://privacy.example/a.html", webUrl("userText"));
        setConfig("show_local_privacy", true);
        assertEquals("file:///android_asset/privacy.html", webUrl("other"));
        assertEquals("file:///android_asset/agreement.html", webUrl("userText"));
    }

    /**
     * jumpType is added only when given, so null tests a missing extra; returns the address the
     * shadow WebView last loaded.
     */
    private static String webUrl(String jumpType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        if (jumpType != null) {
            intent.putExtra("jumpType", jumpType);
        }
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl();
    }
}
