package com.huawei.hms.analytics.type;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): when the analytics kit reports.
 */
public enum ReportPolicy {
    ON_MOVE_BACKGROUND_POLICY, ON_SCHEDULED_TIME_POLICY;

    private long threshold;

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }
}
