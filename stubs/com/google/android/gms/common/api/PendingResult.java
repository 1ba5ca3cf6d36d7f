// Stand-in for Google Play services' pending result (com.google.android.gms.common.api.PendingResult):
// the result is already known, so setResultCallback hands it on at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
