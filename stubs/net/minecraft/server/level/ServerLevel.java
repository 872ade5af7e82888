// Stand-in for Minecraft's ServerLevel: the server's side of a dimension.
package net.minecraft.server.level;

import java.util.HashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false, new HashMap<>());
    }
}
