package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;

/**
 * Stand-in for Huawei Mobile Services (no registry here serves it): the signed-in player; there is one local player.
 */
public class PlayersClient {
    /**
     * Always the fixed local player here, not the signed-in one.
     */
    public Task<Player> getGamePlayer() {
        return Task.succeeded(new Player(Player.LOCAL_PLAYER_NAME));
    }
}
