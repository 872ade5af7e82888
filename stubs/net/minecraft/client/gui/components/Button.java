// Stand-in for Minecraft's Button: a label, an active state and a press action.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    private Button(Component message, OnPress onPress) {
        super(message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void onPress() {
        this.onPress.onPress(this);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public record Builder(Component message, OnPress onPress) {
        /**
         * Position and size are ignored here; Minecraft's builder sets them on the button.
         */
        public Builder bounds(int x, int y, int width, int height) {
            return this;
        }

        public Button build() {
            return new Button(this.message, this.onPress);
        }
    }
}
