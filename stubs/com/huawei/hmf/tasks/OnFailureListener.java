package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): a task failed.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
