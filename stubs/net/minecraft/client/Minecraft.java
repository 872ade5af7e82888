// Stand-in for Minecraft's client: player, level, crosshair target, window, screen and integrated server.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public Screen screen;
    public Player player;
    public Level level;
    public HitResult hitResult;
    private final Window window;
    private final MinecraftServer server;

    public Minecraft(Window window, MinecraftServer server) {
        this.window = window;
        this.server = server;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return this.window;
    }

    public MinecraftServer getSingleplayerServer() {
        return this.server;
    }

    /**
     * Null only clears the screen here; Minecraft shows its title screen when no level is loaded.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this.font, this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight());
        }
    }
}
