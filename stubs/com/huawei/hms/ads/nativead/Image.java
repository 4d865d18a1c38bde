package com.huawei.hms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): an image of a native ad.
 */
public class Image {
    public Drawable getDrawable() {
        return null;
    }
}
