/*
 * Null-safe emptiness checks plus a small positional formatter that fills numbered brace
 * placeholders.
 */
package com.solrelor.datahub.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static Boolean isEmpty(String str) {
        return (str == null) || (str.isEmpty());
    }

    public static Boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    private static Pattern FORMAT_PATTERN = Pattern.compile("\\{\\d+\\}");

    /**
     * Placeholders are filled in order of appearance, not by their number, so format("{1}-{0}",
     * "a", "b") gives "a-b". Unfilled placeholders stay as written, extra arguments are ignored,
     * and null arguments become empty text.
     */
    public static String format(String formatString, Object... parms) {

        String results = formatString;
        // An empty or null format, or no arguments, returns the input unchanged.
        if (!isEmpty(results) && parms != null && parms.length != 0) {
            int i = 0;
            StringBuffer sb = new StringBuffer();
            Matcher matcher = FORMAT_PATTERN.matcher(results);
            while (i < parms.length && matcher.find()) {
                // Parameters are inserted literally, so '$' and '\' must not act as group references.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(tryGetString(parms[i], "")));

                i++;
            }

            matcher.appendTail(sb);
            results = sb.toString();
        }

        return results;
    }

    public static String tryGetString(Object obj, String defaultvalue) {
        String result;
        if (obj != null) {
            result = obj.toString();
        } else {
            result = defaultvalue;
        }
        return result;
    }
}
