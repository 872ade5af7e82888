// Stand-in for Minecraft's Component: a piece of chat text; styles are not drawn here.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Component {
    private String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public Component append(Component sibling) {
        this.text += sibling.getString();
        return this;
    }

    public Component withStyle(ChatFormatting... formats) {
        return this;
    }

    public Component withStyle(Style style) {
        return this;
    }

    public String getString() {
        return this.text;
    }
}
