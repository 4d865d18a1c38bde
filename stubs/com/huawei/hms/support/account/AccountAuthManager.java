package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): the account kit's entry point. A sign-in page's
 * result carries the account's name in "displayName", or the failure's code in "statusCode".
 */
public class AccountAuthManager {
    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (data != null && data.hasExtra("displayName")) {
            return Task.succeeded(new AuthAccount(data.getStringExtra("displayName"), null));
        }
        return Task.failed(new ApiException(data == null ? 2012 : data.getIntExtra("statusCode", 2012)));
    }
}
