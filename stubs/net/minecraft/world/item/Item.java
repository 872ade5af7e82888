// Stand-in for Minecraft's Item: an item kind and its properties.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

public class Item {
    public Item(Properties properties) {}

    public interface TooltipContext {}

    public static class Properties {
        public Properties setId(ResourceKey<Item> id) {
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            return this;
        }
    }
}
