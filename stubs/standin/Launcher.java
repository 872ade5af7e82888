// Stand-in for Fabric Loader's launch: runs the mod's entrypoints, starts the server and the single-player client.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public final class Launcher {
    public static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    private static MinecraftServer server;

    // Boots once per JVM; later calls return the running server.
    public static synchronized MinecraftServer boot() throws Exception {
        if (server != null) return server;
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        server = new MinecraftServer();
        Minecraft client = new Minecraft(new Window(854, 480), server);
        // The client's level sees the server's blocks.
        client.level = new Level(server.overworld().dimension(), true, server.overworld().blocks);
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name)).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name)).onInitializeClient();
        }
        CommandRegistrationCallback.EVENT.invoker().register(COMMANDS, null, Commands.CommandSelection.INTEGRATED);
        return server;
    }

    /**
     * Each entrypoint must be a plain class name with a no-argument constructor, where Fabric
     * Loader also accepts an object with an adapter and references to a field or method written
     * with ::.
     */
    private static Object create(JsonElement className) throws Exception {
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }
}
