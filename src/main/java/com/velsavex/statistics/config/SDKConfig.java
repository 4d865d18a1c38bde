/*
 * Parses a login reply and keeps its app_data object; getUserConfig stays null until a reply
 * carrying app_data is parsed.
 */
package com.velsavex.statistics.config;

import com.velsavex.statistics.store.DataStore;

import org.json.JSONObject;

/**
 * The app config that the server's login reply carries under "app_data".
 */
public class SDKConfig {
    private JSONObject userConfig = null;

    public SDKConfig(DataStore dataStore) {
    }

    public void initServerConfig(String loginResponse) {
        try {
            JSONObject response = new JSONObject(loginResponse);
            // A reply without app_data, or one that is not valid JSON, leaves the previous config
            // in place.
            if (response.has("app_data")) {
                userConfig = response.getJSONObject("app_data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject getUserConfig() {
        return userConfig;
    }
}
