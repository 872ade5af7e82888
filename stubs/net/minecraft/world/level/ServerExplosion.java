// Stand-in for Minecraft's ServerExplosion: destroys the non-air blocks within its radius.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ServerExplosion {
    private ServerLevel level;
    private final BlockPos center;
    private final float radius;

    public ServerExplosion(ServerLevel level, BlockPos center, float radius) {
        this.level = level;
        this.center = center;
        this.radius = radius;
    }

    /**
     * Every stored block in range goes; Minecraft casts rays, weighs blast resistance, hurts
     * entities.
     */
    public void explode() {
        destroyBlocks(this.level.blocks.keySet().stream().filter(pos -> {
            double dx = pos.getX() - this.center.getX(), dy = pos.getY() - this.center.getY(), dz = pos.getZ() - this.center.getZ();
            return dx * dx + dy * dy + dz * dz <= this.radius * this.radius;
        }).toList());
    }

    private void destroyBlocks(List<BlockPos> blocks) {
        blocks.forEach(this.level::removeBlock);
    }
}
