package net.meltavo;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.meltavo.util.LockData;
import net.meltavo.util.PasswordUtil;

/**
 * ChestLockManager
 * <p>
 * Handles in-memory + file-persisted chest locks.
 */
public final class ChestLockManager {
    /**
     * Static-only holder; all lock state lives in the shared map below.
     */
    private ChestLockManager() {}

    // In-memory map
    private static final Map<GlobalPos, LockData> LOCKED = new ConcurrentHashMap<>();

    /* ---------- Public API ---------- */

    /**
     * Is the chest at this pos locked?
     */
    public static boolean isLocked(Level level, BlockPos pos) {
        // Lock state is held only for non-client levels, so a client-side level always reads as
        // unlocked.
        if (level.isClientSide()) return false; // client has no authority
        // Keys include the dimension, so the same coordinates in two dimensions are separate
        // locks.
        return LOCKED.containsKey(global(level, pos));
    }

    /**
     * Get lock data, if any.
     */
    public static Optional<LockData> getLock(Level level, BlockPos pos) {
        if (level.isClientSide()) return Optional.empty();
        return Optional.ofNullable(LOCKED.get(global(level, pos)));
    }

    /**
     * Create lock for this chest pos
     *
     * @return true if lock add succeeded.
     */
    public static boolean lock(ServerLevel level, BlockPos pos, UUID owner, String rawPassword) {
        GlobalPos g = global(level, pos);
        // The first lock wins: an existing lock is never overwritten, and its owner and password
        // stay as they are.
        if (LOCKED.containsKey(g)) return false; // already locked
        // Only the hash is kept in memory and on disk; the raw password is not stored here.
        LockData data = new LockData(g, owner, PasswordUtil.hash(rawPassword));
        LOCKED.put(g, data);
        // Every successful change rewrites the whole file straight away.
        save();
        return true;
    }

    /**
     * Unlock chest
     *
     * @return true if unlock succeeded (player is the owner)
     */
    public static boolean unlock(ServerLevel level, BlockPos pos, UUID playerId) {
        GlobalPos g = global(level, pos);
        LockData data = LOCKED.get(g);
        if (data == null) return false;
        // Only the owner may remove the lock; whitelisted players and password holders cannot.
        if (!data.owner().equals(playerId)) return false;
        LOCKED.remove(g);
        save();
        return true;
    }

    /**
     * Can the player access this chest with provided password ?
     */
    public static boolean canAccess(ServerLevel level, BlockPos pos, UUID playerId, String passwordOrEmpty) {
        GlobalPos g = global(level, pos);
        LockData data = LOCKED.get(g);
        // An unlocked position is open to everyone.
        if (data == null) return true;
        if (data.owner().equals(playerId)) return true;
        if (data.whitelist().contains(playerId)) return true;
        // An empty string means no password was offered and is never checked against the hash, so
        // only the owner and the whitelist pass.
        if (!passwordOrEmpty.isEmpty()) return PasswordUtil.matches(passwordOrEmpty, data.passwordHash());
        return false;
    }

    /**
     * Add to whitelist (if owner)
     */
    public static boolean addToWhitelist(ServerLevel level, BlockPos pos, UUID owner, UUID target) {
        GlobalPos g = global(level, pos);
        LockData data = LOCKED.get(g);
        if (data == null || !data.owner().equals(owner)) return false;
        // The file is saved even when the target was already on the whitelist.
        data.whitelist().add(target);
        save();
        return true;
    }

    /**
     * Remove from whitelist (if owner)
     */
    public static boolean removeFromWhitelist(ServerLevel level, BlockPos pos, UUID owner, UUID target) {
        GlobalPos g = global(level, pos);
        LockData data = LOCKED.get(g);
        if (data == null || !data.owner().equals(owner)) return false;
        // The file is saved even when the target was not on the whitelist.
        data.whitelist().remove(target);
        save();
        return true;
    }

    /* ---------- Helpers ---------- */

    private static GlobalPos global(Level level, BlockPos pos) {
        return GlobalPos.of(level.dimension(), pos);
    }

    /* ---------- Persistence ---------- */

    private static Path savePath;

    /**
     * The argument is the full path of the JSON file itself, not a directory.
     */
    public static void load(Path file) {
        // Set before the existence check, so later saves create the file even on a first run with
        // no file.
        savePath = file;
        if (Files.notExists(savePath)) return;
        try (Reader r = Files.newBufferedReader(savePath)) {
            // Expects a top-level array of lock objects; errors propagate out of load, so a save
            // never replaces a file that could not be read.
            JsonArray arr = JsonParser.parseReader(r).getAsJsonArray();
            for (JsonElement el : arr) {
                LockData data = LockData.fromJson(el.getAsJsonObject());
                // Entries merge into whatever is already in memory; a later entry for the same
                // position replaces an earlier one.
                LOCKED.put(data.pos(), data);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Attempt to unlock with a key that matches password. Returns true and removes lock if success.
     */
    public static boolean unlockWithKey(ServerLevel level, BlockPos pos, UUID keyOwnerUuid, String rawPassword) {
        GlobalPos g = global(level, pos);
        LockData data = LOCKED.get(g);
        if (data == null) return false; // not locked
        // Needs both the right owner and the right password; either one alone fails.
        if (!data.owner().equals(keyOwnerUuid)) return false; // not same owner
        if (!PasswordUtil.matches(rawPassword, data.passwordHash())) return false; // wrong password
        LOCKED.remove(g);
        save();
        return true;
    }

    public static void save() {
        // Saving is a no-op until load has set the path.
        if (savePath == null) return;
        JsonArray arr = new JsonArray();
        // Iteration order of the concurrent map is unspecified, so the order of entries in the
        // file can change between saves.
        for (LockData data : LOCKED.values()) {
            arr.add(data.toJson());
        }
        // Truncates and replaces the existing file with the current snapshot.
        try (Writer w = Files.newBufferedWriter(savePath)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(arr, w);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
