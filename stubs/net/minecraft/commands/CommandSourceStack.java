// Stand-in for Minecraft's CommandSourceStack: a player running a command; feedback goes to that player.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(ServerPlayer player, MinecraftServer getServer) {
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        return this.player;
    }

    /**
     * broadcastToOps is ignored; Minecraft also tells other operators when true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        this.player.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        this.player.sendSystemMessage(message);
    }
}
