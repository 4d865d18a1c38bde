package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.UUID;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): sign-in. The silent sign-in signs in the one
 * local player.
 */
public class AccountAuthService {
    /**
     * Never fails here; the real one fails with no signed-in account.
     */
    public Task<AuthAccount> silentSignIn() {
        return Task.succeeded(new AuthAccount(Player.LOCAL_PLAYER_NAME, UUID.randomUUID().toString()));
    }

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.SIGN_IN");
    }
}
