package com.solrelor.msdk.framework.utility;

import com.solrelor.datahub.utility.MD5Formatter;

public class SHA1 {

    /**
     * SHA-1 of the UTF-8 bytes as 40 lower-case hex digits. Null is hashed as the empty string.
     */
    public static String SHA1Digest(String text) {
        // Only the algorithm name is chosen here; digestHex does the hashing and the formatting.
        return MD5Formatter.digestHex("SHA-1", text);
    }
}
