/*
 * Appends owner, password and a hint line to the tooltip of key items whose KEY_DATA decodes. The
 * shift state is read from the window on every tooltip build, so the password switches between
 * bullets and plain text while the tooltip is shown.
 */
package net.meltavo.client;

import java.util.List;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.meltavo.ChestLockerMod;
import net.meltavo.util.KeyData;

import org.lwjgl.glfw.GLFW;

/**
 * Shows key data in tooltip. Shift to reveal password.
 */
public class KeyTooltipHandler implements ItemTooltipCallback {
    @Override
    public void getTooltip(ItemStack stack, Item.TooltipContext tooltipContext, TooltipFlag tooltipType, List<Component> lines) {
        // Unbound keys, other items and undecodable data add nothing.
        if (!stack.is(ChestLockerMod.KEY)) {
            return;
        }

        String raw = stack.get(ChestLockerMod.KEY_DATA);
        if (raw == null) {
            return;
        }

        KeyData data = KeyData.decode(raw);
        if (data == null) {
            return;
        }

        // Read from GLFW rather than the tooltip flag, so only a held shift key reveals the
        // password.
        boolean showReal = isShiftDown();
        String displayPassword = showReal ? data.password() : obfuscate(data.password());

        lines.add(Component.literal("Owner: " + data.ownerName()).withStyle(ChatFormatting.GOLD));
        lines.add(Component.literal("Password: ").append(Component.literal(displayPassword).withStyle(Style.EMPTY.withColor(ChatFormatting.AQUA))));
        lines.add(Component.literal(showReal ? "Hold SHIFT to hide" : "Hold SHIFT to reveal").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    private boolean isShiftDown() {
        long handle = Minecraft.getInstance().getWindow().handle();
        // Either shift key counts, checked on the game window handle.
        return GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
    }

    /**
     * A six-character password shows six bullets, a twenty-character one is capped at sixteen, and
     * null or empty shows "(none)".
     */
    private String obfuscate(String password) {
        if (password == null || password.isEmpty()) {
            return "(none)";
        }
        // show up to 16 bullet characters
        return "\u2022".repeat(Math.min(password.length(), 16));
    }
}
