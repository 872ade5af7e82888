/*
 * Draws "Locked chest" under the crosshair, after the chat layer, when the player looks at a chest
 * within five blocks that has a lock. The lock is read straight from ChestLockManager through the
 * integrated server's level, so without a singleplayer server nothing is drawn.
 */
package net.meltavo.client;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.meltavo.ChestLockManager;
import net.meltavo.ChestLockerMod;
import net.meltavo.util.LockData;

/**
 * Client-only HUD overlay that marks the looked-at chest as locked.
 */
public final class OwnerDisplayHud {
    private OwnerDisplayHud() {}

    public static void register() {
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.CHAT,
                Identifier.fromNamespaceAndPath(ChestLockerMod.MOD_ID, "owner_hud"),
                OwnerDisplayHud::extract
        );
    }

    private static void extract(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.hitResult == null) {
            return;
        }
        if (!(mc.hitResult instanceof BlockHitResult hit)) {
            return;
        }

        BlockPos pos = hit.getBlockPos();
        if (!(mc.level.getBlockState(pos).getBlock() instanceof ChestBlock)) {
            return;
        }
        // Squared distance to the block's corner against 25, that is 5 blocks: 4 blocks away gives
        // 16 and draws, 6 gives 36 and skips.
        if (mc.player.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) > 25D) {
            return;
        }

        // Locks are held for server levels only: ask the integrated server's level of this dimension.
        MinecraftServer server = mc.getSingleplayerServer();
        if (server == null) {
            return;
        }
        // The server's level is passed because getLock returns empty for any client-side level.
        LockData data = ChestLockManager.getLock(server.getLevel(mc.level.dimension()), pos).orElse(null);
        if (data == null) {
            return;
        }

        // Centred horizontally, 20 scaled pixels below the middle of the screen.
        graphics.centeredText(
                mc.font,
                Component.literal("Locked chest"),
                mc.getWindow().getGuiScaledWidth() / 2,
                mc.getWindow().getGuiScaledHeight() / 2 + 20,
                0xFFFFAA00
        );
    }
}
