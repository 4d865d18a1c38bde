/*
 * Fills the common request fields from the static state in YwStatisticsUtils and from the
 * DataStore. It creates and saves a random UUID the first time none is stored, so later calls send
 * the same value.
 */
package com.velsavex.statistics.params;

import android.content.Context;

import com.velsavex.statistics.config.YwStatisticsConsts;
import com.velsavex.statistics.params.base.ParamProvider;
import com.velsavex.statistics.store.DataStore;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.util.Map;

/**
 * The statistics module's own facts: app id, channel, session, the uid and register date the
 * server gave, and this install's local UUID.
 */
public class YwStatisticsParams extends ParamProvider {
    private final DataStore dataStore;

    public YwStatisticsParams(DataStore dataStore, Context context) {
        this.dataStore = dataStore;
    }

    @Override
    public void apply(Map<String, Object> params) {
        // An empty string counts as missing, so the first apply call generates the UUID and saves
        // it, and each later call reads the saved one back.
        String uuid = dataStore.getString(YwStatisticsConsts.YZ_ANDROID_LOCAL_UUID, "");
        if (uuid.isEmpty()) {
            uuid = YwStatisticsUtils.getUUID();
            dataStore.putString(YwStatisticsConsts.YZ_ANDROID_LOCAL_UUID, uuid);
        }
        params.put("app_id", YwStatisticsUtils.appId);
        params.put("channel", YwStatisticsUtils.channel);
        params.put("session_id", YwStatisticsUtils.sessionId);
        // Both uid and register date are 0 until values are stored under these keys.
        params.put("uid", dataStore.getInt(YwStatisticsConsts.YZ_REFERENCE_ID, 0));
        params.put("register_date", dataStore.getLong(YwStatisticsConsts.YZ_USER_REGISTER_DATE, 0));
        params.put("uuid", uuid);
    }
}
