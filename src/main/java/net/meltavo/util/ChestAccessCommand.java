/*
 * Registers a /chestaccess command whose add and remove branches each take a block position and a
 * player, and sends both to access with a flag for the branch. access passes the caller as the
 * claimed owner to ChestLockManager, which changes the lock's whitelist. The manager's boolean
 * picks the reply: a failure message with result 0, or a success message naming the target with
 * result 1.
 */
package net.meltavo.util;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.meltavo.ChestLockManager;

/**
 * /chestaccess add|remove &lt;pos&gt; &lt;player&gt;: the owner of a locked chest grants or takes back access.
 */
public final class ChestAccessCommand {
    private ChestAccessCommand() {}

    public static void register() {
        // Both branches name their arguments pos and player, and access reads them back by those
        // names, so renaming one side breaks the lookup.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("chestaccess")
                        .then(Commands.literal("add").then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .then(Commands.argument("player", EntityArgument.player()).executes(ctx -> access(ctx, true)))))
                        .then(Commands.literal("remove").then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .then(Commands.argument("player", EntityArgument.player()).executes(ctx -> access(ctx, false)))))
        ));
    }

    private static int access(CommandContext<CommandSourceStack> ctx, boolean add) throws CommandSyntaxException {
        // getPlayerOrException throws CommandSyntaxException when the command comes from a
        // non-player source such as the console, so only players get past this line.
        ServerPlayer owner = ctx.getSource().getPlayerOrException();
        BlockPos pos = BlockPosArgument.getBlockPos(ctx, "pos");
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        // The caller's UUID goes in as the owner. RulesTest shows the manager answering false when
        // that UUID is not the lock's owner.
        boolean done = add
                ? ChestLockManager.addToWhitelist(owner.level(), pos, owner.getUUID(), target.getUUID())
                : ChestLockManager.removeFromWhitelist(owner.level(), pos, owner.getUUID(), target.getUUID());
        if (!done) {
            // Every false from the manager gets this one message, whatever the cause.
            ctx.getSource().sendFailure(Component.literal("You don't own a locked chest there."));
            return 0;
        }
        String name = target.getName().getString();
        // The false argument keeps the success line from being broadcast to operators.
        ctx.getSource().sendSuccess(() -> Component.literal(add ? "Added " + name + " to the chest's access list." : "Removed " + name + " from the chest's access list."), false);
        return 1;
    }
}
