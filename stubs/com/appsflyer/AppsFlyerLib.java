// Stand-in for the AppsFlyer library (com.appsflyer.AppsFlyerLib), which cannot report here.
// It sends nothing: it prints what it is given, one line per call, and logs it.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerStub";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private final String mUid = UUID.randomUUID().toString();

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    /** Prints "AppsFlyer setCurrencyCode <code>". */
    public void setCurrencyCode(String currencyCode) {
        print("AppsFlyer setCurrencyCode " + currencyCode);
    }

    /** Prints "AppsFlyer startTracking <devKey>". */
    public void startTracking(Application application, String devKey) {
        print("AppsFlyer startTracking " + devKey);
    }

    /** Prints "AppsFlyer trackEvent <name> <values>", values as {k=v, ...} sorted by key. */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String values = "null";
        if (eventValues != null) {
            List<String> entries = new ArrayList<String>();
            for (Map.Entry<String, Object> e : eventValues.entrySet()) {
                entries.add(e.getKey() + "=" + e.getValue());
            }
            java.util.Collections.sort(entries);
            values = "{" + String.join(", ", entries) + "}";
        }
        print("AppsFlyer trackEvent " + eventName + " " + values);
    }

    /** A random id made once per process. */
    public String getAppsFlyerUID(Context context) {
        return mUid;
    }

    private static void print(String line) {
        Log.d(TAG, line);
        System.out.println(line);
    }
}
