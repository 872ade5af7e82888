// Stand-in for Minecraft's ServerPlayer: a player in a server level.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final ServerLevel level;

    public ServerPlayer(String name, ServerLevel level) {
        super(name);
        this.level = level;
    }

    public ServerLevel level() {
        return this.level;
    }
}
