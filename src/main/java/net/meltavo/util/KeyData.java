package net.meltavo.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

/**
 * What a personal key carries in its KEY_DATA component, as a JSON string.
 */
public record KeyData(UUID ownerUuid, String ownerName, String password) {

    public String encode() {
        JsonObject obj = new JsonObject();
        obj.addProperty("owner", this.ownerUuid.toString());
        obj.addProperty("name", this.ownerName);
        obj.addProperty("password", this.password);
        return obj.toString();
    }

    /**
     * Null for any string that is not an encoded key.
     */
    public static KeyData decode(String raw) {
        try {
            JsonObject obj = JsonParser.parseString(raw).getAsJsonObject();
            return new KeyData(UUID.fromString(obj.get("owner").getAsString()), obj.get("name").getAsString(), obj.get("password").getAsString());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
