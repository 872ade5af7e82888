// Stand-in for the game: plays one player action a line and prints what the game would show.
package standin;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.phys.BlockHitResult;

import org.lwjgl.glfw.GLFW;

public final class Game {
    private static final String USAGE = "usage: player|hand NAME, give key, chest|use|break|look X Y Z, use, sneak on|off,"
            + " explode X Y Z R, type TEXT, press enter|escape, tick N, tooltip, /command";
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Minecraft mc;
    private final PrintStream out;

    public Game(PrintStream out) throws Exception {
        this.server = Launcher.boot();
        this.level = this.server.overworld();
        this.mc = Minecraft.getInstance();
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        new Game(System.out).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public void run(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                play(line.trim());
            } catch (RuntimeException e) {
                this.out.println(USAGE);
            }
            PayloadTypeRegistry.flush();
            show();
        }
    }

    private void play(String line) {
        String[] words = line.split("\\s+");
        ServerPlayer player = (ServerPlayer) this.mc.player;
        switch (words[0]) {
            case "player" -> this.mc.player = join(words[1]);
            case "give" -> player.setItemInHand(HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("chestlocker", words[1]))));
            case "hand" -> {
                join(words[1]).setItemInHand(HAND, player.getItemInHand(HAND));
                player.setItemInHand(HAND, ItemStack.EMPTY);
            }
            case "chest" -> this.level.setBlock(pos(words), Blocks.CHEST.defaultBlockState());
            case "sneak" -> player.setShiftKeyDown(words[1].equals("on"));
            case "use" -> use(player, words);
            case "break" -> {
                BlockPos pos = pos(words);
                // The block entity is always passed as null here, where the game passes the
                // block's entity at that position, such as a chest's, and null only when there is
                // none.
                boolean allowed = PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(this.level, player, pos, this.level.getBlockState(pos), null);
                if (allowed) this.level.removeBlock(pos);
                this.out.println(name(player) + (allowed ? " broke " : " can't break ") + line.substring(6));
            }
            case "explode" -> {
                Set<BlockPos> destroyed = new HashSet<>(this.level.blocks.keySet());
                new ServerExplosion(this.level, pos(words), Float.parseFloat(words[4])).explode();
                destroyed.removeAll(this.level.blocks.keySet());
                destroyed.forEach(pos -> this.out.println("destroyed " + pos.getX() + " " + pos.getY() + " " + pos.getZ()));
            }
            case "look" -> this.mc.hitResult = new BlockHitResult(pos(words));
            case "type" -> ((EditBox) this.mc.screen.getFocused()).insertText(line.substring(5));
            case "press" -> this.mc.screen.keyPressed(new KeyEvent(Map.of("enter", GLFW.GLFW_KEY_ENTER, "escape", GLFW.GLFW_KEY_ESCAPE).get(words[1])));
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0 && this.mc.screen != null; i--) this.mc.screen.tick();
            }
            case "tooltip" -> {
                List<Component> lines = new ArrayList<>();
                // The tooltip context and flag are passed as null here, where the game always
                // passes both, so a callback that reads either of them fails in this run.
                ItemTooltipCallback.EVENT.invoker().getTooltip(player.getItemInHand(HAND), null, null, lines);
                lines.forEach(text -> this.out.println("tooltip: " + text.getString()));
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException(line);
                try {
                    Launcher.COMMANDS.execute(line.substring(1), new CommandSourceStack(player, this.server));
                } catch (CommandSyntaxException e) {
                    this.out.println("error: " + e.getMessage());
                }
            }
        }
    }

    // A right click goes to the client first, and to the server only if the client passed it on.
    private void use(ServerPlayer player, String[] words) {
        if (words.length == 1) {
            if (UseItemCallback.EVENT.invoker().interact(player, this.mc.level, HAND) == InteractionResult.PASS) {
                UseItemCallback.EVENT.invoker().interact(player, this.level, HAND);
            }
            return;
        }
        BlockHitResult hit = new BlockHitResult(pos(words));
        // Sneaking is not checked here, so the chest still opens when the player sneaks with an
        // item in hand, where the game would skip the block and use the item.
        if (UseBlockCallback.EVENT.invoker().interact(player, this.mc.level, HAND, hit) == InteractionResult.PASS
                && UseBlockCallback.EVENT.invoker().interact(player, this.level, HAND, hit) == InteractionResult.PASS
                && this.level.getBlockState(hit.getBlockPos()).getBlock() instanceof ChestBlock) {
            this.out.println(name(player) + " opens the chest");
        }
    }

    private void show() {
        for (ServerPlayer player : this.server.players.values()) {
            player.messages.forEach(message -> this.out.println("[" + name(player) + "] " + message.getString()));
            player.messages.clear();
        }
        Screen screen = this.mc.screen;
        if (screen != null) {
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            screen.extractRenderState(graphics, 0, 0, 0);
            this.out.println("screen: " + screen.getTitle().getString() + " | " + String.join(" | ", graphics.texts));
            for (AbstractWidget widget : screen.children()) {
                this.out.println(widget instanceof EditBox box
                        ? "field: " + box.getValue()
                        : "button: " + widget.getMessage().getString() + (widget.active ? "" : " (inactive)"));
            }
        }
        GuiGraphicsExtractor hud = new GuiGraphicsExtractor();
        HudElementRegistry.ELEMENTS.forEach(element -> element.extractRenderState(hud, null));
        hud.texts.forEach(text -> this.out.println("hud: " + text));
    }

    private ServerPlayer join(String name) {
        return this.server.players.computeIfAbsent(name, n -> new ServerPlayer(n, this.level));
    }

    private static BlockPos pos(String[] words) {
        return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private static String name(ServerPlayer player) {
        return player.getName().getString();
    }
}
