/*
 * Level stages, each with the lowercase key EventKey puts into level event ids.
 */
package com.velsavex.statistics.config;

public enum LevelStatus {
    ENTER("enter"), START("start"), SUCCESS("success"), FAIL("fail");

    public final String key;

    LevelStatus(String key) {
        this.key = key;
    }
}
