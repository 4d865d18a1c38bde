/*
 * Builds the request URL from the local config's ad_param_url with the URL-encoded app_id as its
 * query, maps it through HttpConnection.target, and sends a GET with 10-second connect and read
 * timeouts. The request runs on a background thread from YwStatisticsUtils.runAsync.
 */
package com.velsavex.jni;

import android.app.Activity;

import com.velsavex.statistics.utils.HttpConnection;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the SDK's config server for this app's ad parameters. The answer comes back on the UI
 * thread.
 */
public class AdParamUtil {
    public interface RequestListener {
        void onSuccess(String result);

        void onFail(int httpCode);
    }

    public static void requestConfig(final Activity activity, final RequestListener listener) {
        YwStatisticsUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                // -1 remains when the request fails before a status code arrives, such as on a bad
                // URL or a timeout.
                int code = -1;
                String body = null;
                try {
                    String url = JNIHelper.getLocalConfigStr("ad_param_url") + "?app_id="
                            + URLEncoder.encode(JNIHelper.getLocalConfigStr("app_id"), "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL(HttpConnection.target(url)).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    code = connection.getResponseCode();
                    // Any 2xx status reads the body: for 204, 204 / 100 = 2, so the body is read,
                    // possibly as an empty string, and onSuccess receives "".
                    if (code / 100 == 2) {
                        try (InputStream in = connection.getInputStream()) {
                            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = body;
                final int httpCode = code;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-2xx status leaves body null and reports that status; an exception
                        // while reading a 2xx body reports that 2xx status to onFail.
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFail(httpCode);
                        }
                    }
                });
            }
        });
    }
}
