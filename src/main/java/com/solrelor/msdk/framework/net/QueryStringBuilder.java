/*
 * Converts between parameter collections and query-string text. An instance joins a
 * NameValueCollection into key=value pairs separated by & without encoding them. The static
 * converters run QUERY_STRING_PATTERN over a string to rebuild the pairs, either into JSON with
 * URL decoding or into a NameValueCollection without it.
 */
package com.solrelor.msdk.framework.net;

import com.solrelor.msdk.framework.data.NameValueCollection;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对URL参数进行基本的操作
 */
public class QueryStringBuilder {

    /**
     * Each match starts at a leading ? or an &, takes the key lazily up to the first =, and takes
     * the value up to the next & or the end; for ?a=1&b= it yields a→1 and b→empty.
     */
    private static final Pattern QUERY_STRING_PATTERN = Pattern.compile("(?:^\\?|&)(.*?)=(.*?)(?=&|$)");

    private NameValueCollection _parameters;

    public QueryStringBuilder(NameValueCollection parameters) {
        _parameters = parameters;
        if (_parameters == null) {
            _parameters = new NameValueCollection();
        }
    }

    @Override
    public String toString() {
        String result;
        // Pair order follows the Hashtable, not insertion order; a collection holding only a→1
        // gives a=1, and an empty collection gives an empty string.
        if (_parameters.isEmpty()) {
            result = "";
        } else {
            StringBuilder sb = new StringBuilder();
            Iterator items = _parameters.iterator();
            Boolean isFirst = true;
            while (items.hasNext()) {
                if (!isFirst) {
                    sb.append("&");
                }
                Map.Entry<String, String> entry = (Map.Entry<String, String>) items.next();
                sb.append(entry.getKey() + "=" + entry.getValue());
                if (isFirst) {
                    isFirst = false;
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * 转换成JSON
     */
    public static JSONObject convertToJSON(String queryString) {
        String str = queryString;
        // The ^\? alternative matches only at the start, so a leading ? is added for input like
        // a=1 to be read at all; queryString must not be null.
        if (!str.startsWith("?")) {
            str = "?" + str;
        }
        JSONObject result = new JSONObject();
        Matcher matcher = QUERY_STRING_PATTERN.matcher(str);
        while (matcher.find()) {
            try {
                // Only values are URL-decoded here, keys are kept as matched; a JSONException for
                // one pair is printed and the remaining pairs are still read.
                result.put(matcher.group(1), URLDecoder.decode(matcher.group(2)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 转换成字典
     */
    public static NameValueCollection convertToDictioinary(String queryString) {
        String str = queryString;
        if (!str.startsWith("?")) {
            str = "?" + str;
        }
        NameValueCollection result = new NameValueCollection();
        Matcher matcher = QUERY_STRING_PATTERN.matcher(str);
        while (matcher.find()) {
            // Unlike convertToJSON, values are stored exactly as matched, with no URL decoding.
            result.put(matcher.group(1), matcher.group(2));
        }
        return result;
    }
}
