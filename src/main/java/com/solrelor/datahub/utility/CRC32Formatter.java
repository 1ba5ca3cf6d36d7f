/*
 * Computes the CRC-32 checksum of a string's UTF-8 bytes as an unsigned value held in a long.
 */
package com.solrelor.datahub.utility;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public final class CRC32Formatter {

    public static long encode(String stringToEncode) {
        long hashedValue = 0;

        // Null or empty input returns 0, which is also a possible checksum of non-empty text.
        if (!StringUtils.isEmpty(stringToEncode)) {
            CRC32 crc32 = new CRC32();

            try {
                crc32.update(stringToEncode.getBytes("UTF-8"));
                // getValue gives 0 to 4294967295, so the result is never negative.
                hashedValue = crc32.getValue();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return hashedValue;
    }
}
