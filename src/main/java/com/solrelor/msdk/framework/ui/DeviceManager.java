/*
 * Reads device identifiers through the app context held by ActivityContext. Any exception is
 * swallowed, and the value is logged before it is returned.
 */
package com.solrelor.msdk.framework.ui;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class DeviceManager {
    private static final String TAG = "DeviceManager_Tag";

    private ActivityContext _context;

    public DeviceManager(ActivityContext context) {
        this._context = context;
    }

    /**
     * Returns an empty string if the lookup throws, for example when ActivityContext.init has not
     * run and the app context is null.
     */
    public String getAndroidID() {
        String androidID = "";
        try {
            androidID = Settings.Secure.getString(this._context.getAppContext()
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignore) {
        }
        Log.d(TAG, "androidID is " + androidID);
        return androidID;
    }

    @SuppressWarnings("deprecation")
    public String getDeviceID() {
        String deviceID = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this._context
                    .getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = telephonyManager.getDeviceId();
        } catch (Exception ignore) {
        }
        Log.d(TAG, "deviceID is " + deviceID);
        return deviceID;
    }
}
