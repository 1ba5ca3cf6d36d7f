// Stand-in for the Facebook SDK's FacebookSdk, which cannot run here.
// sdkInitialize only records that it was called.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static boolean initialized;

    public static void sdkInitialize(Context context) {
        initialized = true;
        Log.d("FacebookStub", "sdkInitialize " + context);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
