/*
 * Intercepts the start of class_2281's use method and, where level.field_9236 is false, decides
 * from the used hand's stack and its KEY_DATA component whether ChestLockManager should unlock,
 * lock or guard the clicked position. At a position ChestLockManager reports as locked, a sneaking
 * player holding a KEY with decoded data may unlock it; otherwise canAccess decides. At an
 * unlocked position, a KEY with data and a non-empty password locks it after an ownership check.
 * Setting a return value on cir stops the original use, while paths that set none let it run.
 */
package net.meltavo.mixin;

import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.meltavo.ChestLockManager;
import net.meltavo.ChestLockerMod;
import net.meltavo.util.KeyData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2281.class)
public class ChestBlockMixin {

    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void chestlocker$onUse(
            class_2680 state,
            class_1937 level,
            class_2338 pos,
            class_1657 player,
            class_1268 hand,
            class_3965 hit,
            CallbackInfoReturnable<class_1269> cir
    ) {
        // When field_9236 is true this returns before reading the stack, so every lock decision
        // and each cast to class_3218 below happens only where it is false.
        if (level.field_9236) return;
        class_1799 stack = player.method_5998(hand);
        // decode may yield null, and every use of key below checks for that first, so a stack
        // without usable KEY_DATA counts as holding no key.
        KeyData key = KeyData.decode(stack.method_57824(ChestLockerMod.KEY_DATA));

        if (ChestLockManager.isLocked(level, pos)) {
            // Sneaking with a personal key: try to unlock with the key's owner and password
            if (player.method_18276() && stack.method_31574(ChestLockerMod.KEY) && key != null) {
                String keyOwnerUuidStr = key.ownerUuid().toString();
                String keyPassword = key.password();

                // Both values must be non-empty; a blank value counts as missing and falls through
                // to the access check.
                if (!keyOwnerUuidStr.isEmpty() && !keyPassword.isEmpty()) {
                    try {
                        // A malformed string throws here and the catch below swallows it, so
                        // control drops to the canAccess check instead of reporting a mismatch.
                        UUID keyOwnerUuid = UUID.fromString(keyOwnerUuidStr);
                        boolean unlocked = ChestLockManager.unlockWithKey((class_3218) level, pos, keyOwnerUuid, keyPassword);
                        if (unlocked) {
                            player.method_7353(class_2561.method_43470("🔓 Chest unlocked with key.").method_27692(class_124.field_1060), true);
                            // Setting a return value cancels the original use, so a successful
                            // unlock consumes the click rather than also running the original
                            // handler.
                            cir.setReturnValue(class_1269.field_5812);
                            return;
                        } else {
                            player.method_7353(class_2561.method_43470("❌ Key does not match or password incorrect.").method_27692(class_124.field_1061), true);
                            cir.setReturnValue(class_1269.field_5814);
                            return;
                        }
                    } catch (IllegalArgumentException ignored) {}
                }
            }

            // No usable key: only let the player through if they have access

            boolean canOpen = ChestLockManager.canAccess((class_3218) level, pos, player.method_5667(), "");
            // When access is granted no return value is set, so the original use method runs as
            // normal.
            if (!canOpen) {
                player.method_7353(class_2561.method_43470("🔒 This chest is locked!").method_27692(class_124.field_1061), true);
                cir.setReturnValue(class_1269.field_5814);
            }
            return;
        }

        // Reached only for an unlocked position; any item other than KEY, or a KEY whose data did
        // not decode, leaves the click untouched.
        if (stack.method_31574(ChestLockerMod.KEY) && key != null) {
            String password = key.password();
            String ownerUuidStr = key.ownerUuid().toString();
            String ownerName = key.ownerName();

            // An empty password blocks locking before ownership is even checked.
            if (password.isEmpty()) {
                player.method_7353(class_2561.method_43470("❗ Set a password on the key first!").method_27692(class_124.field_1054), true);
                cir.setReturnValue(class_1269.field_5814);
                return;
            }

            // The owner UUID takes precedence over the owner name; a malformed UUID is skipped without
            // checking the name, so locking proceeds.
            if (!ownerUuidStr.isEmpty()) {
                try {
                    UUID keyOwnerUuid = UUID.fromString(ownerUuidStr);
                    // Example: a key whose owner UUID differs from the player's UUID is refused
                    // here, while an equal one continues to the lock call.
                    if (!keyOwnerUuid.equals(player.method_5667())) {
                        player.method_7353(class_2561.method_43470("❌ This key does not belong to you!").method_27692(class_124.field_1061), true);
                        cir.setReturnValue(class_1269.field_5814);
                        return;
                    }
                } catch (IllegalArgumentException ignored) {}
            } else if (!ownerName.isEmpty()) {
                // Consulted only when the UUID string is empty, and compared case-sensitively with
                // the string of the player's method_5477.
                if (!ownerName.equals(player.method_5477().getString())) {
                    player.method_7353(class_2561.method_43470("❌ This key does not belong to you!").method_27692(class_124.field_1061), true);
                    cir.setReturnValue(class_1269.field_5814);
                    return;
                }
            }


            // The lock is recorded under the player's UUID, not the key's owner.
            boolean success = ChestLockManager.lock((class_3218) level, pos, player.method_5667(), password);
            if (success) {
                player.method_7353(class_2561.method_43470("✅ Chest locked successfully.").method_27692(class_124.field_1060), true);
                cir.setReturnValue(class_1269.field_5812);
            } else {
                // No return value is set on this failure, so the original use still proceeds after
                // the warning.
                player.method_7353(class_2561.method_43470("⚠ This chest is already locked.").method_27692(class_124.field_1054), true);
            }
        }
    }
}
