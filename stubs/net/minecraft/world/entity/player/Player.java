// Stand-in for Minecraft's Player: name, UUID, main hand, sneaking and the system messages sent to it.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class Player {
    public final List<Component> messages = new ArrayList<>();
    private final String name;
    private ItemStack mainHand = ItemStack.EMPTY;
    private boolean crouching;

    public Player(String name) {
        this.name = name;
    }

    public UUID getUUID() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + this.name).getBytes(StandardCharsets.UTF_8));
    }

    public Component getName() {
        return Component.literal(this.name);
    }

    /**
     * The off hand is always empty here and setItemInHand ignores it; Minecraft's player keeps an
     * item in each hand.
     */
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? this.mainHand : ItemStack.EMPTY;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) this.mainHand = stack;
    }

    public boolean isCrouching() {
        return this.crouching;
    }

    public void setShiftKeyDown(boolean down) {
        this.crouching = down;
    }

    // Players stand at 0 64 0.
    public double distanceToSqr(double x, double y, double z) {
        return x * x + (y - 64) * (y - 64) + z * z;
    }

    public void sendSystemMessage(Component message) {
        this.messages.add(message);
    }
}
