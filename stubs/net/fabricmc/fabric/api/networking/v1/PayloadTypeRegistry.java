// Stand-in for Fabric API's PayloadTypeRegistry: codecs per direction; payloads cross as bytes, delivered on flush.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.Consumer;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();
    private static final Queue<Runnable> IN_FLIGHT = new ArrayDeque<>();

    private final Map<Identifier, StreamCodec<ByteBuf, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<ByteBuf, T> codec) {
        this.codecs.put(type.id(), codec);
    }

    // Encodes the payload now; the receiver gets what is decoded on the next flush.
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> void send(T payload, Consumer<T> receiver) {
        StreamCodec<ByteBuf, T> codec = (StreamCodec<ByteBuf, T>) this.codecs.get(payload.type().id());
        if (codec == null) throw new IllegalArgumentException("Unregistered payload type " + payload.type().id());
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, payload);
        IN_FLIGHT.add(() -> receiver.accept(codec.decode(buf)));
    }

    // Delivers every payload in flight, and those their receivers send.
    public static void flush() {
        while (!IN_FLIGHT.isEmpty()) IN_FLIGHT.poll().run();
    }
}
