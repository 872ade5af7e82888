// Stand-in for Minecraft's EditBox: a text value of at most its max length, typed into while editable.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(this.value);
    }

    public void setValue(String value) {
        this.value = value.length() > this.maxLength ? value.substring(0, this.maxLength) : value;
    }

    public String getValue() {
        return this.value;
    }

    public void insertText(String text) {
        if (this.editable) setValue(this.value + text);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Hint, border and colours do nothing here; Minecraft's box draws with them.
     */
    public void setHint(Component hint) {}

    public void setBordered(boolean bordered) {}

    public void setTextColor(int color) {}

    public void setTextColorUneditable(int color) {}
}
