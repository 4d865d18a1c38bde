package com.huawei.hms.support.account.request;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): builds sign-in parameters.
 */
public class AccountAuthParamsHelper {
    private boolean idToken;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        idToken = params.idToken;
    }

    public AccountAuthParamsHelper setIdToken() {
        idToken = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(idToken);
    }
}
