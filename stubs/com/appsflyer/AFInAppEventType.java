// Stand-in for AppsFlyer's event types (com.appsflyer.AFInAppEventType): only the types the
// SDK uses.
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
    public static final String LEVEL_ACHIEVED = "af_level_achieved";
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
}
