// Stand-in for Minecraft's GuiGraphicsExtractor: records the texts it is asked to draw.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void centeredText(Font font, Component text, int x, int y, int color) {
        this.texts.add(text.getString());
    }
}
