package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): a task succeeded.
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
