// Stand-in for the Facebook SDK's FacebookCallback: what a log-in or dialog reports.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
