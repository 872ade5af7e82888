/*
 * Strips every position that ChestLockManager reports as locked out of the block list an explosion
 * is about to destroy. The list is copied only when a locked position is found, so explosions that
 * touch no locked chest keep their original list.
 */
package net.meltavo.mixin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ServerExplosion;
import net.meltavo.ChestLockManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ServerExplosion.class)
public abstract class ServerExplosionMixin {

    /**
     * The explosion's level, which ChestLockManager needs to check each position.
     */
    @Shadow
    private ServerLevel level;

    // Removes locked chest positions so explosions leave them intact.
    @ModifyVariable(
            method = "destroyBlocks",
            at = @At("HEAD"),
            argsOnly = true
    )
    private List<BlockPos> chestlocker$protectLockedChests(List<BlockPos> positions) {
        if (positions == null || positions.isEmpty()) {
            return positions;
        }

        // Stays null until the first locked hit, so the incoming list is never changed and nothing
        // is allocated in the common case.
        List<BlockPos> filtered = null;

        for (BlockPos pos : positions) {
            if (ChestLockManager.isLocked(level, pos)) {
                if (filtered == null) {
                    filtered = new ArrayList<>(positions);
                }

                // The loop walks the original list, so each duplicate of a locked position
                // triggers its own removal from the copy.
                filtered.remove(pos);
            }
        }

        return filtered != null ? filtered : positions;
    }
}
