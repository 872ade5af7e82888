package net.meltavo;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.meltavo.client.KeyTooltipHandler;
import net.meltavo.client.OwnerDisplayHud;
import net.meltavo.screen.PasswordScreen;
import net.meltavo.util.ModPackets;

/**
 * ChestLocker Client initializer
 * <p>
 * - Registers packet handlers (when server sends OpenUnlockScreenPayload)
 * - Registers tooltip handler for keys (shows masked password)
 * - Intercepts right click on air SHIFT to open password entry screen (Key crafting)
 */
@Environment(EnvType.CLIENT)
public class ChestLockerClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ModPackets.registerClientReceivers();
        ItemTooltipCallback.EVENT.register(new KeyTooltipHandler());
        OwnerDisplayHud.register();

        // Shift + right click with an empty key opens password screen to craft a key
        UseItemCallback.EVENT.register((player, level, hand) -> {
            // The callback fires once per hand; limiting it to the main hand keeps the screen from
            // opening twice.
            if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
            ItemStack stack = player.getItemInHand(hand);
            // This callback runs on both sides; the screen may only be opened on the client.
            if (level.isClientSide() && stack.is(ChestLockerMod.KEY) && player.isCrouching()) {
                // If key already has data, do nothing here
                if (stack.get(ChestLockerMod.KEY_DATA) == null) {
                    Minecraft.getInstance().setScreen(new PasswordScreen(stack));
                    // SUCCESS consumes the use so no further handlers run for this click.
                    return InteractionResult.SUCCESS;
                }
            }
            return InteractionResult.PASS;
        });
    }
}
