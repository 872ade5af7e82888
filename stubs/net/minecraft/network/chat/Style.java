// Stand-in for Minecraft's Style: text styling is not drawn here.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style();

    public Style withColor(ChatFormatting color) {
        return this;
    }
}
