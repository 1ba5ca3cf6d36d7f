// Stand-in for Google Play services' connection result (com.google.android.gms.common.ConnectionResult):
// only the SUCCESS code the SDK compares against.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
