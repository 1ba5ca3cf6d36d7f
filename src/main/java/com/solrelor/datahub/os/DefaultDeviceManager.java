/*
 * Builds one DeviceInfo per manager on first request, holding a serial derived from hashed
 * hardware identifiers, an ID read from system settings or generated and saved, and the default
 * display's size. Each identifier is looked up first in an in-memory map, then in stored sources,
 * and only then derived or generated, and the map keeps the result. The private lookups are
 * reached only through the synchronized getDeviceInfo, which caches its result so they run once.
 */
package com.solrelor.datahub.os;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.solrelor.datahub.core.IWorkContext;
import com.solrelor.datahub.utility.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

public class DefaultDeviceManager implements IDeviceManager {

    private static final String PREFS_FILENAME = "install";
    private static final String PREFS_DEVICE_IDFA = "device_idfa";
    private static final String PREFS_DEVICE_SN = "device_id";
    private DeviceInfo mDeviceInfo;

    private Context mAppContext;
    private IWorkContext mWorkContext;
    private static final String TAG = "DefaultDeviceManager_Tag";
    /**
     * Per-instance memo keyed by the preference key names, with no locking of its own; it is
     * touched only from the private lookups reached through synchronized getDeviceInfo.
     */
    private HashMap<String, String> mCachedItems = new HashMap<String, String>();

    public DefaultDeviceManager(IWorkContext workContext) {
        mWorkContext = workContext;
        this.init(mWorkContext.getAppContext());
    }

    private void init(Context appContext) {
        mAppContext = appContext;
    }

    @Override
    public synchronized DeviceInfo getDeviceInfo() {
        // Built once, so later calls return the same object even if the display size changes.
        if (mDeviceInfo == null) {
            mDeviceInfo = new DeviceInfo();
            mDeviceInfo.SN = getSN();
            mDeviceInfo.IDFA = getIDFA();
            Display display = getDeviceDisplay();
            // Stored as decimal strings, so a width of 1080 becomes "1080".
            mDeviceInfo.Device_Width = String.valueOf(display.getWidth());
            mDeviceInfo.Device_Height = String.valueOf(display.getHeight());
        }
        return mDeviceInfo;
    }

    private String getSN() {

        String sn = null;
        if (mCachedItems.containsKey(PREFS_DEVICE_SN)) {
            sn = mCachedItems.get(PREFS_DEVICE_SN);
        }

        if (StringUtils.isEmpty(sn)) {

            SharedPreferences prefs = mAppContext.getSharedPreferences(PREFS_FILENAME,
                    Context.MODE_PRIVATE);
            sn = prefs.getString(PREFS_DEVICE_SN, null);

            // Reached only when neither the map nor the preferences hold a value.
            if (StringUtils.isEmpty(sn)) {
                try {
                    String androidID = getAndroidID();
                    String deviceId = getDeviceID();
                    String macAddress = getMacAddress();
                    // A null part is appended as the text "null". Type 3 UUIDs are MD5-based, so
                    // the same three inputs always give the same serial.
                    sn = androidID + deviceId + macAddress;
                    sn = UUID.nameUUIDFromBytes(sn.getBytes("utf8")).toString();
                } catch (UnsupportedEncodingException e) {
                }
            }

            // Only the in-memory map receives the value here.
            mCachedItems.put(PREFS_DEVICE_SN, sn);
        }
        return sn;
    }

    private String getAndroidID() {
        String androidID = "";
        try {
            // Any exception leaves the empty-string default.
            androidID = android.provider.Settings.Secure.getString(mAppContext.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }
        return androidID;
    }

    private String getDeviceID() {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mAppContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            if (StringUtils.isNotEmpty(deviceId)) {
                // Hashed on its own before being combined, so the raw value is not part of the
                // serial input.
                deviceId = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
            }
        } catch (Exception e) {

        }

        return deviceId;
    }

    private String getMacAddress() {
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) mAppContext.getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo currentWifiInfo = wifiManager.getConnectionInfo();
            // Any exception, such as a missing service, leaves the empty-string default.
            macAddress = currentWifiInfo.getMacAddress();
        } catch (Exception e) {
        }
        return macAddress;
    }

    private String getIDFA() {

        String idfa = null;
        if (mCachedItems.containsKey(PREFS_DEVICE_IDFA)) {
            idfa = mCachedItems.get(PREFS_DEVICE_IDFA);
        }
        if (StringUtils.isEmpty(idfa)) {

            ContentResolver cr = mAppContext.getContentResolver();
            // A fixed system-settings key is checked first, so a value stored there takes priority
            // over this app's preferences.
            idfa = Settings.System.getString(cr, "mqBRboGZkQPcAkyk");
            if (StringUtils.isEmpty(idfa)) {
                // 获取不到时从SharedPreferences读取，还读取不到则生成一个并保存。
                SharedPreferences prefs = mAppContext.getSharedPreferences(PREFS_FILENAME,
                        Context.MODE_PRIVATE);
                idfa = prefs.getString(PREFS_DEVICE_IDFA, null);
                if (StringUtils.isEmpty(idfa)) {
                    idfa = UUID.randomUUID().toString();
                    // commit writes synchronously, so the generated value is saved before being
                    // returned and later instances read it back.
                    prefs.edit().putString(PREFS_DEVICE_IDFA, idfa).commit();
                }
            }
            mCachedItems.put(PREFS_DEVICE_IDFA, idfa);
        }
        return idfa;
    }

    private Display getDeviceDisplay() {
        Display display = ((WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        return display;
    }

}
