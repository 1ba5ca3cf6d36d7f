package com.solrelor.datahub.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Formatter {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits. Null is hashed as the empty string.
     */
    public static String encrypt(String stringToEncrypt) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((stringToEncrypt == null ? "" : stringToEncrypt).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
