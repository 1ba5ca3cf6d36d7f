package com.solrelor.datahub.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Formatter {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits. Null is hashed as the empty string.
     */
    public static String encrypt(String stringToEncrypt) {
        return digestHex("MD5", stringToEncrypt);
    }

    /**
     * The given digest of the UTF-8 bytes as lower-case hex digits. Null is hashed as the empty string.
     */
    public static String digestHex(String algorithm, String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps the leading zero, so each byte gives exactly two digits: byte 0x0a
                // becomes "0a", not "a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so only an unsupported name passed to
            // digestHex reaches this.
            throw new IllegalStateException(e);
        }
    }
}
