package com.huawei.hms.ads.nativead;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): what a native ad's media view shows.
 */
public class MediaContent {
}
