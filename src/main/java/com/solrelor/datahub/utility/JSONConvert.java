/*
 * Builds JSON text by hand from iterators, wrapping every key, value and item in double quotes and
 * joining them with commas. Each iterator is consumed by the call.
 */
package com.solrelor.datahub.utility;

import java.util.Iterator;
import java.util.Map;

public final class JSONConvert {
    /**
     * convert map entries into json object
     */
    public static String convertToJSONObject(Iterator<Map.Entry<String, String>> properties) {
        StringBuilder propertiesString = new StringBuilder();
        Boolean isFirstPropery = true;
        while (properties.hasNext()) {
            // A comma goes before every entry except the first.
            if (!isFirstPropery) {
                propertiesString.append(",");
            }
            Map.Entry<String, String> item = properties.next();
            propertiesString.append(StringUtils.format("\"{0}\":\"{1}\"", item.getKey(),
                    item.getValue()));
            if (isFirstPropery) {
                isFirstPropery = false;
            }
        }

        // Only the inner {0} is a placeholder, so the outer braces stay. Entries a=1 and b=2 give
        // {"a":"1","b":"2"}, and no entries give {}.
        return StringUtils.format("{{0}}", propertiesString.toString());
    }

    public static String convertToJSONArray(Iterator<String> items) {
        StringBuilder itemsString = new StringBuilder();
        boolean isFirstItem = true;

        while (items.hasNext()) {
            if (!isFirstItem) {
                itemsString.append(",");
            }
            String item = items.next();
            itemsString.append(StringUtils.format("\"{0}\"", item));
            if (isFirstItem) {
                isFirstItem = false;
            }
        }

        // Items x and y give ["x","y"], and no items give []. A null item becomes "" through
        // format.
        return StringUtils.format("[{0}]", itemsString.toString());
    }
}
