/*
 * Defines the mod's four payloads with their stream codecs. Two go from server to client: open the
 * unlock screen at a position, and the result of an unlock attempt. Two go from client to server:
 * set a password on a blank key, and try to unlock the chest at a position with a password.
 * registerServerReceivers registers all four types, so it must run before any payload is sent. The
 * server answers each UnlockChestPayload with an UnlockResultPayload, which the client hands to an
 * open PasswordScreen.
 */
package net.meltavo.util;

import io.netty.buffer.ByteBuf;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.meltavo.ChestLockManager;
import net.meltavo.ChestLockerMod;
import net.meltavo.screen.PasswordScreen;

/**
 * The mod's payloads, and their receivers on each side.
 */
public final class ModPackets {
    private ModPackets() {}

    /* ---------- Server to client ---------- */

    public record OpenUnlockScreenPayload(int x, int y, int z) implements CustomPacketPayload {
        public static final Type<OpenUnlockScreenPayload> TYPE = new Type<>(ChestLockerMod.id("open_unlock_screen"));
        /**
         * Writes and reads the three ints in the same x, y, z order. writeInt returns the buffer,
         * which lets the writes chain.
         */
        public static final StreamCodec<ByteBuf, OpenUnlockScreenPayload> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeInt(p.x()).writeInt(p.y()).writeInt(p.z()),
                buf -> new OpenUnlockScreenPayload(buf.readInt(), buf.readInt(), buf.readInt())
        );

        @Override
        public Type<OpenUnlockScreenPayload> type() {
            return TYPE;
        }
    }

    public record UnlockResultPayload(boolean success) implements CustomPacketPayload {
        public static final Type<UnlockResultPayload> TYPE = new Type<>(ChestLockerMod.id("unlock_result"));
        public static final StreamCodec<ByteBuf, UnlockResultPayload> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeBoolean(p.success()),
                buf -> new UnlockResultPayload(buf.readBoolean())
        );

        @Override
        public Type<UnlockResultPayload> type() {
            return TYPE;
        }
    }

    /* ---------- Client to server ---------- */

    public record SetKeyPasswordPayload(String password) implements CustomPacketPayload {
        public static final Type<SetKeyPasswordPayload> TYPE = new Type<>(ChestLockerMod.id("set_key_password"));
        /**
         * STRING_UTF8 writes a length prefix and then the UTF-8 bytes, so the decoder knows where
         * the password ends.
         */
        public static final StreamCodec<ByteBuf, SetKeyPasswordPayload> CODEC = StreamCodec.of(
                (buf, p) -> ByteBufCodecs.STRING_UTF8.encode(buf, p.password()),
                buf -> new SetKeyPasswordPayload(ByteBufCodecs.STRING_UTF8.decode(buf))
        );

        @Override
        public Type<SetKeyPasswordPayload> type() {
            return TYPE;
        }
    }

    public record UnlockChestPayload(int x, int y, int z, String password) implements CustomPacketPayload {
        public static final Type<UnlockChestPayload> TYPE = new Type<>(ChestLockerMod.id("unlock_chest"));
        /**
         * The encoder writes x, y and z, then passes the same buffer to the string codec. The
         * decoder must therefore read the three ints before the string; reordering either side
         * breaks decoding.
         */
        public static final StreamCodec<ByteBuf, UnlockChestPayload> CODEC = StreamCodec.of(
                (buf, p) -> ByteBufCodecs.STRING_UTF8.encode(buf.writeInt(p.x()).writeInt(p.y()).writeInt(p.z()), p.password()),
                buf -> new UnlockChestPayload(buf.readInt(), buf.readInt(), buf.readInt(), ByteBufCodecs.STRING_UTF8.decode(buf))
        );

        @Override
        public Type<UnlockChestPayload> type() {
            return TYPE;
        }
    }

    /* ---------- Receivers ---------- */

    // Registers every payload type on both sides, then the server's receivers.
    public static void registerServerReceivers() {
        // Server-to-client and client-to-server types live in separate registries, so each
        // direction is registered on its own.
        PayloadTypeRegistry.playS2C().register(OpenUnlockScreenPayload.TYPE, OpenUnlockScreenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(UnlockResultPayload.TYPE, UnlockResultPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetKeyPasswordPayload.TYPE, SetKeyPasswordPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UnlockChestPayload.TYPE, UnlockChestPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(SetKeyPasswordPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // The stack is taken from the main hand when the packet is handled. If the player is
            // no longer holding a key by then, nothing is written and no reply is sent.
            ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
            // Only a blank key takes a password; a keyed one keeps its owner.
            if (stack.is(ChestLockerMod.KEY) && stack.get(ChestLockerMod.KEY_DATA) == null) {
                // The KeyData stores the sender's UUID, their current name and the password
                // exactly as it arrived.
                stack.set(ChestLockerMod.KEY_DATA, new KeyData(player.getUUID(), player.getName().getString(), payload.password()).encode());
            }
        });

        ServerPlayNetworking.registerGlobalReceiver(UnlockChestPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // decode returns null when the held item has no KEY_DATA or its value is not an
            // encoded key. In that case success is false and the manager is never called.
            KeyData key = KeyData.decode(player.getItemInHand(InteractionHand.MAIN_HAND).get(ChestLockerMod.KEY_DATA));
            BlockPos pos = new BlockPos(payload.x(), payload.y(), payload.z());
            // unlockWithKey is checked against the key's recorded owner, not the sender. RulesTest
            // shows that it refuses a UUID other than the lock owner's, even with the right
            // password.
            boolean success = key != null && ChestLockManager.unlockWithKey(player.level(), pos, key.ownerUuid(), payload.password());
            // A reply goes out for every attempt, successful or not, so the client screen always
            // gets an answer.
            ServerPlayNetworking.send(player, new UnlockResultPayload(success));
        });
    }

    public static void registerClientReceivers() {
        ClientPlayNetworking.registerGlobalReceiver(OpenUnlockScreenPayload.TYPE, (payload, context) -> {
            Minecraft mc = Minecraft.getInstance();
            ItemStack stack = mc.player.getItemInHand(InteractionHand.MAIN_HAND);
            // The screen gets whatever stack is in the client's main hand when the packet arrives,
            // together with the position carried in the payload.
            mc.setScreen(new PasswordScreen(stack, PasswordScreen.Mode.UNLOCK, new BlockPos(payload.x(), payload.y(), payload.z())));
        });

        ClientPlayNetworking.registerGlobalReceiver(UnlockResultPayload.TYPE, (payload, context) -> {
            // A result that arrives after the PasswordScreen has closed or been replaced is
            // dropped.
            if (Minecraft.getInstance().screen instanceof PasswordScreen screen) {
                screen.showServerResult(payload.success());
            }
        });
    }
}
