/*
 * Adds device fields to the shared request parameter map: a fixed os name, plus the release
 * string, API level, brand and model from Build.
 */
package com.velsavex.statistics.params;

import android.content.Context;
import android.os.Build;

import com.velsavex.statistics.params.base.ParamProvider;

import java.util.Map;

/**
 * The device: system, maker and model.
 */
public class AndroidBasicParams extends ParamProvider {
    public AndroidBasicParams(Context context) {
    }

    @Override
    public void apply(Map<String, Object> params) {
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        // sdk_int is put as an integer, while os_version is the release text.
        params.put("sdk_int", Build.VERSION.SDK_INT);
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
    }
}
