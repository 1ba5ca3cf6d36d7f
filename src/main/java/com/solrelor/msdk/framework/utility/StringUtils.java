/*
 * Null-tolerant string helpers: emptiness checks, object-to-string and boolean conversion with
 * fallback defaults, and positional placeholder substitution.
 */
package com.solrelor.msdk.framework.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static Pattern FORMAT_PATTERN = Pattern.compile("\\{\\d+\\}");

    public static Boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static Boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static String format(String format, Object... paras) {
        String result = format;
        if (!isEmpty(result) && paras != null && paras.length != 0) {
            StringBuffer sb = new StringBuffer();
            Matcher matcher = FORMAT_PATTERN.matcher(result);
            // Placeholders are filled in the order they appear, not by the number inside the
            // braces: format("{1}-{0}", "a", "b") gives "a-b". Leftover arguments are ignored,
            // leftover placeholders stay as they are, and a null argument becomes "".
            for (int paraPos = 0; paraPos < paras.length && matcher.find(); paraPos++) {
                String value = tryGetString(paras[paraPos], "");
                // quoteReplacement makes any $ or \ in a value appear literally instead of being
                // read as a group reference.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
            }
            matcher.appendTail(sb);
            result = sb.toString();
        }

        return result;
    }

    public static String tryGetString(Object value, String defaultValue) {
        return value != null ? value.toString() : defaultValue;
    }

    public static Boolean tryGetBoolean(Object value, Boolean defaultValue) {
        // Any text other than "true" (ignoring case) parses as false.
        return value != null ? Boolean.parseBoolean(value.toString()) : defaultValue;
    }
}
