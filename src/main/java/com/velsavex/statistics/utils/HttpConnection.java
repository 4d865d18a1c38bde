package com.velsavex.statistics.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * POSTs parameters as JSON and returns the answer's body.
 */
public class HttpConnection {
    /**
     * When set (e.g. http://127.0.0.1:8080), every request goes to this server instead of the
     * scheme and host its URL names; the path stays.
     */
    public static final String SERVER_PROPERTY = "velsavex.server";

    public static String target(String url) {
        // Read on every call, so changing the property redirects the next request.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }

    /**
     * Returns the response body, or null when the request fails or the answer is not 2xx.
     */
    public String init(String url, Map<String, Object> params, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            // Set before the caller's headers, so a caller's Content-Type replaces it.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only codes 200 to 299 pass; anything else is logged and gives null.
            if (connection.getResponseCode() / 100 != 2) {
                LogUtils.w("HttpConnection", url + " answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            LogUtils.e("HttpConnection", url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
