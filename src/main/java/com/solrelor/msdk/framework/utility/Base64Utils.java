/*
 * Converts strings to and from Base64 text using the platform default charset and Base64.DEFAULT
 * flags; null or empty input is returned as is.
 */
package com.solrelor.msdk.framework.utility;

import android.util.Base64;

public class Base64Utils {

    public static String encode(String source){
        String result = source;
        if(!StringUtils.isEmpty(result))
            result=Base64.encodeToString(result.getBytes(),Base64.DEFAULT);
        return result;
    }

    public static String decode(String source){
        String result=source;
        if(!StringUtils.isEmpty(result))
            result=new String(Base64.decode(result.getBytes(),Base64.DEFAULT));
        return result;
    }
}
