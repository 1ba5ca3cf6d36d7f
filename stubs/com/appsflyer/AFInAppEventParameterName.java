// Stand-in for AppsFlyer's event parameter names (com.appsflyer.AFInAppEventParameterName):
// only the names the SDK uses.
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String PRICE = "af_price";
    public static final String REVENUE = "af_revenue";
    public static final String CONTENT_TYPE = "af_content_type";
    public static final String CONTENT_ID = "af_content_id";
    public static final String CURRENCY = "af_currency";
    public static final String QUANTITY = "af_quantity";
    public static final String LEVEL = "af_level";
    public static final String SCORE = "af_score";
}
