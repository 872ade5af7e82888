/*
 * Drives the mod end to end through Game. play feeds newline-joined commands to a new Game and
 * returns everything it printed. World state carries over between play calls: lockedChest uses a
 * key made in an earlier call. For this reason each test uses its own coordinates and player
 * names. Before boot, a lock at SAVED is written into a temporary config directory so the boot
 * test can check that it was loaded.
 */
package net.meltavo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.meltavo.util.LockData;
import net.meltavo.util.PasswordUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;

// Each test keeps to its own chests and players: the game is booted once.
class GameTest {
    /**
     * x=900 is far from every other test's chests (x 3 to 601), so no other step touches this
     * lock.
     */
    private static final BlockPos SAVED = new BlockPos(900, 64, 0);

    /**
     * The config directory property is set here, before anything boots, so the saved lock file is
     * in place when the locks are loaded.
     */
    @BeforeAll
    static void saveALockBeforeBoot() throws Exception {
        Path config = Files.createTempDirectory("chestlocker");
        LockData saved = new LockData(GlobalPos.of(Level.OVERWORLD, SAVED), UUID.randomUUID(), PasswordUtil.hash("pw"));
        // The file is a JSON array of LockData.toJson objects; this one holds a single lock.
        Files.writeString(config.resolve("chestlocker.json"), "[" + saved.toJson() + "]");
        System.setProperty("fabric.configDir", config.toString());
    }

    private static String play(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Game(new PrintStream(out, true, StandardCharsets.UTF_8)).run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String keyFor(String name, String password) throws Exception {
        // Sneak-using a blank key opens the password screen, and enter saves the typed password.
        // "tick 18" lets the screen close (sneakUseSetsTheKeyPassword checks that). "sneak off"
        // makes later uses plain ones.
        return play("player " + name, "give key", "sneak on", "use", "type " + password, "press enter", "tick 18", "sneak off");
    }

    /**
     * Gives the owner a key with password pw, then places a chest at (x, 64, 0) and uses it, which
     * locks it. The output of the second play is returned.
     */
    private static String lockedChest(String owner, int x) throws Exception {
        keyFor(owner, "pw");
        return play("chest " + x + " 64 0", "use " + x + " 64 0");
    }

    @Test
    void bootRegistersTheKeyAndLoadsSavedLocks() throws Exception {
        Level level = Launcher.boot().overworld();
        assertSame(ChestLockerMod.KEY, BuiltInRegistries.ITEM.getValue(ChestLockerMod.id("key")));
        assertSame(ChestLockerMod.KEY_DATA, BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(ChestLockerMod.id("key_data")));
        // Passes only if the lock written in saveALockBeforeBoot was read from chestlocker.json.
        assertTrue(ChestLockManager.isLocked(level, SAVED));
    }

    @Test
    void sneakUseSetsTheKeyPassword() throws Exception {
        assertTrue(play("player Kim", "give key", "sneak on", "use").contains("screen: Создание пароля"));
        // Pressing enter with nothing typed is refused with a prompt, and the key stays blank, so
        // its tooltip prints nothing.
        String empty = play("press enter", "tooltip");
        assertTrue(empty.contains("Введите пароль") && !empty.contains("tooltip:"));
        String saved = play("type secret", "press enter", "tooltip");
        assertTrue(saved.contains("ПАРОЛЬ СОХРАНЁН") && saved.contains("tooltip: Owner: Kim"));
        assertFalse(play("tick 18").contains("screen:"));
        // Sneak is still on, yet a second sneak-use of the now keyed key opens no screen.
        assertFalse(play("use").contains("screen:"));
    }

    @Test
    void ownKeyLocksAForeignKeyDoesNot() throws Exception {
        assertTrue(lockedChest("Lea", 200).contains("[Lea] Chest locked successfully."));
        // Max uses a key that is not his on a new chest. He is refused, and the chest stays
        // unlocked, which the next line shows by breaking it.
        assertTrue(play("hand Max", "player Max", "chest 201 64 0", "use 201 64 0").contains("[Max] This key does not belong to you."));
        assertTrue(play("break 201 64 0").contains("Max broke"));
    }

    @Test
    void lockedChestOpensForOwnerAndWhitelist() throws Exception {
        lockedChest("Ona", 300);
        // Pat is not the owner, so both the use and the grant fail here.
        String stranger = play("player Pat", "use 300 64 0", "/chestaccess add 300 64 0 Pat");
        assertTrue(stranger.contains("[Pat] This chest is locked.") && !stranger.contains("opens"));
        assertTrue(stranger.contains("[Pat] You don't own a locked chest there."));
        // Ona, the owner, can open the chest and grant Pat access in the same run.
        assertTrue(play("player Ona", "use 300 64 0", "/chestaccess add 300 64 0 Pat").contains("Ona opens the chest"));
        assertTrue(play("player Pat", "use 300 64 0").contains("Pat opens the chest"));
        // After the owner revokes access, Pat is back to a locked chest.
        play("player Ona", "/chestaccess remove 300 64 0 Pat");
        assertTrue(play("player Pat", "use 300 64 0").contains("[Pat] This chest is locked."));
    }

    @Test
    void keyAndPasswordUnlockThroughTheScreen() throws Exception {
        lockedChest("Uma", 400);
        // Sneak-using a locked chest with its key opens the unlock screen instead of the chest.
        assertTrue(play("sneak on", "use 400 64 0").contains("screen: Пароль сундука"));
        String wrong = play("type nope", "press enter");
        // A wrong password shows an error and empties the field ("field: " followed by nothing).
        assertTrue(wrong.contains("НЕВЕРНЫЙ ПАРОЛЬ") && wrong.contains("field: \n"));
        assertTrue(play("type pw", "press enter").contains("СУНДУК ОТКРЫТ"));
        assertFalse(play("tick 18").contains("screen:"));
        // An unlock through the screen removes the lock, so an unrelated player can open the chest
        // afterwards.
        assertTrue(play("player Vic", "use 400 64 0").contains("Vic opens the chest"));
    }

    @Test
    void onlyUnlockedChestsBreak() throws Exception {
        lockedChest("Bea", 500);
        // The locked chest at 500 refuses even its owner's break, while the unlocked chest beside
        // it breaks.
        assertTrue(play("break 500 64 0").contains("Bea can't break"));
        assertTrue(play("chest 501 64 0", "break 501 64 0").contains("Bea broke"));
    }

    @Test
    void tooltipShowsOwnerAndAtMostSixteenBullets() throws Exception {
        keyFor("Tia", "abcdefghijklmnopqrst");
        // A 20-character password shows as exactly 16 bullets, so the bullet count is capped.
        assertEquals("tooltip: Owner: Tia\ntooltip: Password: " + "•".repeat(16) + "\ntooltip: Hold SHIFT to reveal\n", play("tooltip"));
        // A freshly given blank key adds no tooltip lines at all.
        assertEquals("", play("give key", "tooltip"));
    }

    @Test
    void explosionsSpareLockedChests() throws Exception {
        lockedChest("Eve", 600);
        // A radius-3 blast centred on the locked chest at 600 destroys only the unlocked neighbour
        // at 601.
        assertEquals("destroyed 601 64 0\n", play("chest 601 64 0", "explode 600 64 0 3"));
        assertTrue(play("player Zed", "use 600 64 0").contains("[Zed] This chest is locked."));
    }

    @Test
    void hudMarksNearLockedChests() throws Exception {
        lockedChest("Hal", 3);
        lockedChest("Hal", 6);
        // Both chests are locked and owned by Hal. Only the one at x=3 gets the marker, so whether
        // a chest is marked depends on where it is.
        assertEquals("hud: Locked chest\n", play("look 3 64 0"));
        assertEquals("", play("look 6 64 0"));
        // The chest at (0, 64, 3) is as far from x=0, z=0 as (3, 64, 0), but it is unlocked, so it
        // gets no marker.
        assertEquals("", play("chest 0 64 3", "look 0 64 3"));
    }
}
