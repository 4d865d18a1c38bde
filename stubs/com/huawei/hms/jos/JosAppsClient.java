package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): the game services client; its init succeeds.
 */
public class JosAppsClient {
    /**
     * Always succeeds here; the real init can fail.
     */
    public Task<Void> init(AppParams appParams) {
        return Task.succeeded(null);
    }
}
