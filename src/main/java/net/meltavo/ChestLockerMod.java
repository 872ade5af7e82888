/*
 * Registers a key item that stacks to one and a string data component holding its encoded key
 * data, then at startup loads saved locks, registers packet receivers and a command, and hooks
 * chest use and block breaking. A server-side main-hand right click on a chest follows one of
 * three paths: a locked chest sends a crouching key holder to the unlock screen and otherwise
 * admits or refuses the player, while an unlocked chest becomes locked with the password from a
 * key the player owns. All lock state lives in ChestLockManager, and breaking any locked chest is
 * refused on the server.
 */
package net.meltavo;

import com.mojang.serialization.Codec;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.meltavo.util.ChestAccessCommand;
import net.meltavo.util.KeyData;
import net.meltavo.util.ModPackets;

/**
 * ChestLocker Mod - Core Initializer
 * <p>
 * Responsibilities: - Register item(s) and data component - Listen for chest/world interactions -
 * Load persisted locks - Bridge server/client networking (open unlock screen)
 */
public class ChestLockerMod implements ModInitializer {

    /* ---------- Registry keys & ids ---------- */
    public static final String MOD_ID = "chestlocker";

    /**
     * Registered while the class is first loaded; the id passed to setId must match the registry
     * id, and a stack size of one keeps each key's KEY_DATA on a single item.
     */
    public static final Item KEY = Registry.register(
            BuiltInRegistries.ITEM,
            Identifier.fromNamespaceAndPath(MOD_ID, "key"),
            new Item(
                new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, "key")))
                    .stacksTo(1)
            )
    );

    /* ---------- Data component that stores the encoded key data ---------- */
    public static final DataComponentType<String> KEY_DATA = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            Identifier.fromNamespaceAndPath(MOD_ID, "key_data"),
            DataComponentType.<String>builder()
                    .persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8) // client sync
                    .build()
    );

    /* ---------- Init ---------- */
    @Override
    public void onInitialize() {
        // Load persisted locks (if any) relative to config
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve("chestlocker.json");
        // Must run before any chest can be locked: until load stores the path, save returns
        // without writing, so earlier locks would be lost.
        ChestLockManager.load(configPath);

        // Register server-side packet receivers
        ModPackets.registerServerReceivers();
        ChestAccessCommand.register();

        // Chest interaction events
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Locks exist only for server levels, and the off-hand call is passed so that each
            // click is handled once.
            if (world.isClientSide() || hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
            // Matches ChestBlock and any block class that extends it.
            if (!(world.getBlockState(hit.getBlockPos()).getBlock() instanceof ChestBlock)) return InteractionResult.PASS;
            ItemStack stack = player.getItemInHand(hand);
            // Null for any item without the component, including a key that has no password set
            // yet.
            String raw = stack.get(KEY_DATA);
            // Locks are keyed by dimension plus position, so the same coordinates in another
            // dimension are checked separately.
            if (ChestLockManager.isLocked(world, hit.getBlockPos())) {
                // Shift + right click while holding a key opens the unlock screen client-side
                if (player.isCrouching() && raw != null && stack.is(KEY)) {
                    // Only the clicked block coordinates go to the client; the dimension is not
                    // part of the payload.
                    ServerPlayNetworking.send((ServerPlayer) player, new ModPackets.OpenUnlockScreenPayload(hit.getBlockPos().getX(), hit.getBlockPos().getY(), hit.getBlockPos().getZ()));
                    // SUCCESS consumes the click, so the vanilla chest menu does not open behind
                    // the unlock screen.
                    return InteractionResult.SUCCESS;
                }
                // With an empty password canAccess never checks a hash, so only the owner and
                // whitelisted players get through here.
                if (!ChestLockManager.canAccess((ServerLevel) world, hit.getBlockPos(), player.getUUID(), "")) {
                    player.sendSystemMessage(Component.literal("This chest is locked."));
                    // FAIL stops the interaction so the chest menu stays closed.
                    return InteractionResult.FAIL;
                }
                return InteractionResult.PASS; // allow vanilla GUI
            } else if (stack.is(KEY) && raw != null) {
                // Returns null for a string it cannot decode, which is refused the same way as
                // someone else's key.
                KeyData key = KeyData.decode(raw);
                if (key == null || !key.ownerUuid().equals(player.getUUID())) {
                    player.sendSystemMessage(Component.literal("This key does not belong to you."));
                    return InteractionResult.FAIL;
                }
                // lock hashes the password and saves the file; if it returns false the code falls
                // through and the chest opens normally.
                if (ChestLockManager.lock((ServerLevel) world, hit.getBlockPos(), player.getUUID(), key.password())) {
                    player.sendSystemMessage(Component.literal("Chest locked successfully."));
                    return InteractionResult.SUCCESS;
                }
            }
            // Reached for any non-key item on an unlocked chest, or a failed lock, leaving vanilla
            // behaviour untouched.
            return InteractionResult.PASS;
        });

        // Prevent breaking locked chest
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, be) ->
                world.isClientSide() || !ChestLockManager.isLocked(world, pos)
        );
    }

    /* ---------- Utility ---------- */
    public static Identifier id(String path) {
        // For example id("key") gives the identifier chestlocker:key.
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
