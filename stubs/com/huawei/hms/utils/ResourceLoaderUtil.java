package com.huawei.hms.utils;

import android.content.Context;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): where HMS loads its resources from.
 */
public class ResourceLoaderUtil {
    public static void setmContext(Context context) {
    }
}
