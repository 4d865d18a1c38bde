package com.huawei.hms.ads.reward;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): what a reward ad grants.
 */
public class Reward {
}
