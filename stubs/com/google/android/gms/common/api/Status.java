// Stand-in for Google Play services' call status (com.google.android.gms.common.api.Status):
// a code (0 is success) and a message.
package com.google.android.gms.common.api;

public class Status {
    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public boolean isSuccess() {
        return mStatusCode == 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + ", statusMessage=" + mStatusMessage + "}";
    }
}
