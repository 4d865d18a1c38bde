package com.velsavex.statistics;

import org.json.JSONObject;

/**
 * Answer of YwAnalyticsManager.getSDKConfig: the app config from the server, or why there is none.
 */
public interface Callback {
    void onSuccess(JSONObject config);

    void onFail(String msg);
}
