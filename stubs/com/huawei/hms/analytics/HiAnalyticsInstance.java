package com.huawei.hms.analytics;

import com.huawei.hms.analytics.type.ReportPolicy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): the analytics kit; it keeps the user profile and
 * report policies it is given.
 */
public class HiAnalyticsInstance {
    private final Map<String, String> userProfile = new HashMap<String, String>();
    private Set<ReportPolicy> reportPolicies = new HashSet<ReportPolicy>();

    /**
     * Nothing is sent here, unlike the real kit.
     */
    public void setUserProfile(String name, String value) {
        userProfile.put(name, value);
    }

    public void setReportPolicies(Set<ReportPolicy> policies) {
        reportPolicies = policies;
    }
}
