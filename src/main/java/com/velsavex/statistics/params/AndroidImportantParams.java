/*
 * Adds the app's package name and version, the screen's pixel size and density, and the default
 * locale to the shared request parameter map.
 */
package com.velsavex.statistics.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

import com.velsavex.statistics.params.base.ParamProvider;

import java.util.Locale;
import java.util.Map;

/**
 * The app and its screen: package, version, screen size and language.
 */
public class AndroidImportantParams extends ParamProvider {
    private final Context context;

    public AndroidImportantParams(Context context) {
        this.context = context;
    }

    @Override
    public void apply(Map<String, Object> params) {
        params.put("package_name", context.getPackageName());
        try {
            // If the package lookup fails, the two version fields are left out and the rest are
            // still added.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("app_version", info.versionName);
            params.put("app_version_code", info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // These are the current display metrics, so width and height swap between portrait and
        // landscape.
        params.put("screen_width", metrics.widthPixels);
        params.put("screen_height", metrics.heightPixels);
        params.put("density", metrics.density);
        // Locale.toString joins language and country with an underscore, as in "en_US".
        params.put("language", Locale.getDefault().toString());
    }
}
