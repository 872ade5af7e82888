/*
 * Checks the rules directly, without booting the game: KeyData decoding, the LockData JSON round
 * trip, and ChestLockManager's ownership, whitelist and password checks. All of these run against
 * one ServerLevel built on the overworld key. LEVEL is shared between tests, so each test locks
 * its own position.
 */
package net.meltavo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.meltavo.util.KeyData;
import net.meltavo.util.LockData;
import net.meltavo.util.PasswordUtil;
import org.junit.jupiter.api.Test;

class RulesTest {
    private static final ServerLevel LEVEL = new ServerLevel(Level.OVERWORLD);
    private static final UUID OWNER = UUID.randomUUID();
    private static final UUID OTHER = UUID.randomUUID();

    @Test
    void keyDataDecodesOnlyEncodedKeys() {
        KeyData key = new KeyData(OWNER, "Ann", "pw");
        assertEquals(key, KeyData.decode(key.encode()));
        // Malformed JSON, an object without the keys and a null input all end in a caught
        // RuntimeException, so decode returns null for each.
        assertNull(KeyData.decode("garbage{"));
        assertNull(KeyData.decode("{}"));
        assertNull(KeyData.decode(null));
    }

    @Test
    void lockDataWithWhitelistSurvivesJson() {
        // A negative y checks that signed coordinates survive the JSON.
        LockData data = new LockData(GlobalPos.of(Level.OVERWORLD, new BlockPos(1, -2, 3)), OWNER, PasswordUtil.hash("pw"));
        data.whitelist().add(OTHER);
        assertEquals(data, LockData.fromJson(data.toJson()));
    }

    @Test
    void onlyTheOwnerChangesALock() {
        BlockPos pos = new BlockPos(-100, 64, 0);
        assertTrue(ChestLockManager.lock(LEVEL, pos, OWNER, "pw"));
        // A second lock on an already locked position fails for a different player.
        assertFalse(ChestLockManager.lock(LEVEL, pos, OTHER, "other"));
        assertFalse(ChestLockManager.addToWhitelist(LEVEL, pos, OTHER, OTHER));
        // With no whitelist entry and an empty password, OTHER is denied.
        assertFalse(ChestLockManager.canAccess(LEVEL, pos, OTHER, ""));
        assertTrue(ChestLockManager.addToWhitelist(LEVEL, pos, OWNER, OTHER));
        // Once the owner whitelists OTHER, an empty password is enough for access.
        assertTrue(ChestLockManager.canAccess(LEVEL, pos, OTHER, ""));
        assertFalse(ChestLockManager.removeFromWhitelist(LEVEL, pos, OTHER, OTHER));
        assertTrue(ChestLockManager.removeFromWhitelist(LEVEL, pos, OWNER, OTHER));
        assertFalse(ChestLockManager.unlock(LEVEL, pos, OTHER));
        // Only the owner can remove the lock; afterwards the position reads as unlocked.
        assertTrue(ChestLockManager.unlock(LEVEL, pos, OWNER));
        assertFalse(ChestLockManager.isLocked(LEVEL, pos));
    }

    @Test
    void wrongPasswordOpensNothing() {
        BlockPos pos = new BlockPos(-101, 64, 0);
        ChestLockManager.lock(LEVEL, pos, OWNER, "pw");
        assertFalse(ChestLockManager.canAccess(LEVEL, pos, OTHER, "wrong"));
        // canAccess grants a non-owner access when the password is right.
        assertTrue(ChestLockManager.canAccess(LEVEL, pos, OTHER, "pw"));
        assertFalse(ChestLockManager.unlockWithKey(LEVEL, pos, OWNER, "wrong"));
        // unlockWithKey needs both the lock owner's UUID and the right password; either one alone
        // fails.
        assertFalse(ChestLockManager.unlockWithKey(LEVEL, pos, OTHER, "pw"));
        assertTrue(ChestLockManager.unlockWithKey(LEVEL, pos, OWNER, "pw"));
    }
}
