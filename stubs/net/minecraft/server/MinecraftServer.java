// Stand-in for Minecraft's MinecraftServer: the overworld and the players who joined.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    public final Map<String, ServerPlayer> players = new HashMap<>();
    private final ServerLevel overworld = new ServerLevel(Level.OVERWORLD);

    public ServerLevel overworld() {
        return this.overworld;
    }

    /**
     * Only the overworld exists here, so every other dimension gives null.
     */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return this.overworld.dimension().equals(dimension) ? this.overworld : null;
    }
}
