package com.huawei.hms.common;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): a failed call with its status code.
 */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
