package com.huawei.hms.ads;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): states of an app download.
 */
public enum AppDownloadStatus {
    DOWNLOAD, DOWNLOADING, INSTALLED
}
