package com.huawei.hms.support.account.result;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): a signed-in account.
 */
public class AuthAccount {
    private final String displayName;
    private final String idToken;

    public AuthAccount(String displayName, String idToken) {
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public int getAccountFlag() {
        return 0;
    }
}
