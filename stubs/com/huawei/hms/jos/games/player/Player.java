package com.huawei.hms.jos.games.player;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): a player.
 */
public class Player {
    public static final String LOCAL_PLAYER_NAME = "Local Player";
    private final String displayName;

    public Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
