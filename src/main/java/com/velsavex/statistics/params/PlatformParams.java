package com.velsavex.statistics.params;

import android.content.Context;

import com.velsavex.statistics.params.base.ParamProvider;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.util.Map;

/**
 * Parameters of the store platform. This channel has no Google Play services, so there is no
 * advertising id to read.
 */
public class PlatformParams extends ParamProvider {
    /**
     * Always returns an empty string; the context is never read.
     */
    public static String GetGooglePlayAdId(Context context) {
        return "";
    }

    @Override
    public void apply(Map<String, Object> params) {
        params.put("platform", "android");
        // Goes through YwStatisticsUtils.getGaid, which ends in GetGooglePlayAdId above.
        params.put("gaid", YwStatisticsUtils.getGaid());
    }
}
