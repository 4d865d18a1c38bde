/*
 * Starts the SdkServer and resolves the app's launcher activity through the package manager, as a
 * launcher would. It then builds that activity with Robolectric and prints the visible texts of
 * its window. Next it advances the main looper two seconds and prints the latest alert dialog, if
 * there is one. The server is stopped in finally even when a step throws.
 */
package com.velsavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import com.velsavex.host.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would (its launcher activity, under the shipped local config, with the
 * SDK's server stand-in running) and prints what the screen shows: the welcome screen, then the
 * consent dialog two seconds later. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
            // The intent is limited to this package, so only the app's own launcher activities
            // match; the first match is used.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch.setClassName(app, launcher.activityInfo.name);
            // The class name comes from the manifest entry, so the cast is unchecked;
            // buildActivity needs the Class object.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
            Activity activity = Robolectric.buildActivity(launcherClass, launch).setup().get();
            System.out.println("== " + launcher.activityInfo.name + " ==");
            print(activity.getWindow().getDecorView());
            // Runs the tasks posted for the next two seconds of simulated time, which is when the
            // dialog is expected.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("== after 2 s: " + (dialog != null && dialog.isShowing() ? "dialog" : "no dialog") + " ==");
            if (dialog != null) {
                print(dialog.getWindow().getDecorView());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that prints each visible text view with non-empty text, putting buttons in
     * brackets. It skips the whole subtree under any view that is not VISIBLE.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof android.widget.Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
