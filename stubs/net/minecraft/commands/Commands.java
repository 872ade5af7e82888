// Stand-in for Minecraft's Commands: builders of command tree nodes.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

public final class Commands {
    public static ArgumentBuilder<CommandSourceStack> literal(String name) {
        return new ArgumentBuilder<>(name, null);
    }

    public static <T> ArgumentBuilder<CommandSourceStack> argument(String name, ArgumentType<T> type) {
        return new ArgumentBuilder<>(name, type);
    }

    /**
     * Only INTEGRATED exists here; Minecraft also has ALL and DEDICATED.
     */
    public enum CommandSelection {
        INTEGRATED
    }
}
