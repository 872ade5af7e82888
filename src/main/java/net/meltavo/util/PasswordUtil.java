/*
 * Hashes a password as lowercase hex SHA-256 of its UTF-8 bytes. matches rehashes the raw string
 * and compares the two hex strings exactly.
 */
package net.meltavo.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * One-way password hashing: SHA-256, as hex.
 */
public final class PasswordUtil {
    private PasswordUtil() {}

    public static String hash(String raw) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(raw.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static boolean matches(String raw, String hash) {
        return hash(raw).equals(hash);
    }
}
