/*
 * Holds one chest lock and converts it to and from a flat JSON object. The object has the
 * dimension id, x, y and z, the owner UUID string, the password hash and a whitelist array of UUID
 * strings. toJson and fromJson use the same keys, and RulesTest checks that a lock with a
 * whitelist entry round-trips to an equal record.
 */
package net.meltavo.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * One chest lock: where it is, its owner, the password hash and the players let in.
 */
public record LockData(GlobalPos pos, UUID owner, String passwordHash, Set<UUID> whitelist) {

    public LockData(GlobalPos pos, UUID owner, String passwordHash) {
        // Starts with a mutable HashSet, so callers, fromJson included, fill the whitelist through
        // whitelist().add.
        this(pos, owner, passwordHash, new HashSet<>());
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("dimension", this.pos.dimension().location().toString());
        obj.addProperty("x", this.pos.pos().getX());
        obj.addProperty("y", this.pos.pos().getY());
        obj.addProperty("z", this.pos.pos().getZ());
        obj.addProperty("owner", this.owner.toString());
        obj.addProperty("passwordHash", this.passwordHash);
        JsonArray list = new JsonArray();
        // Array order follows HashSet iteration, so it can differ between saves; fromJson puts the
        // entries back into a set and ignores the order.
        this.whitelist.forEach(id -> list.add(id.toString()));
        obj.add("whitelist", list);
        return obj;
    }

    /**
     * No key has a default. A missing or malformed x, y, z, dimension, owner, passwordHash or
     * whitelist entry makes this method throw rather than return a partial lock.
     */
    public static LockData fromJson(JsonObject obj) {
        BlockPos pos = new BlockPos(obj.get("x").getAsInt(), obj.get("y").getAsInt(), obj.get("z").getAsInt());
        LockData data = new LockData(
                GlobalPos.of(ResourceKey.create(Registries.DIMENSION, Identifier.parse(obj.get("dimension").getAsString())), pos),
                UUID.fromString(obj.get("owner").getAsString()),
                obj.get("passwordHash").getAsString()
        );
        for (JsonElement id : obj.getAsJsonArray("whitelist")) {
            data.whitelist().add(UUID.fromString(id.getAsString()));
        }
        return data;
    }
}
