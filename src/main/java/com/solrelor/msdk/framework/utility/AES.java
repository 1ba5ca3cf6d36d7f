package com.solrelor.msdk.framework.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5Padding. The key is the UTF-8 bytes of the given text, padded with zero bytes
 * or cut to 16 bytes. encrypt gives Base64 (no line breaks) of a random 16-byte IV followed by the
 * cipher text; decrypt takes that form back. Bad input makes decrypt throw.
 */
public class AES {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private final SecretKeySpec mKey;

    public AES(String key) {
        // For example, key "abc" gives 3 bytes followed by 13 zero bytes, and a 20-byte key keeps
        // only its first 16. A character outside ASCII takes more than one byte.
        mKey = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    public String encrypt(String text) throws Exception {
        byte[] iv = new byte[16];
        // Each call gets a new IV, so the same text encrypts to a different result every time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Layout: the IV is bytes 0 to 15 and the cipher text follows. decrypt reads both back at
        // these offsets.
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        byte[] in = Base64.decode(text, Base64.DEFAULT);
        // 32 bytes is the shortest valid input: a 16-byte IV and at least one 16-byte padded
        // block.
        if (in.length < 32) {
            throw new IllegalArgumentException("Not an AES text.");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
