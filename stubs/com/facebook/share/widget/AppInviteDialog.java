// Stand-in for the Facebook SDK's AppInviteDialog. show records the content (getLastShownContent)
// and starts an activity for result (action CallbackManager.ACTION_APP_INVITE, request code
// CallbackManager.APP_INVITE_REQUEST_CODE, the content's text under EXTRA_CONTENT). The result
// forwarded to the CallbackManager reaches the registered callback; RESULT_OK gives a Result with
// the result intent's extras.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    private static AppInviteContent lastShownContent;

    public static class Result {
        private final Bundle data;

        public Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }

        @Override
        public String toString() {
            return "AppInviteDialog.Result{data=" + data + "}";
        }
    }

    public AppInviteDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerHandler(CallbackManager.APP_INVITE_REQUEST_CODE,
                (resultCode, data) -> CallbackManager.dispatch(resultCode, data, callback,
                        result -> new Result((result == null || result.getExtras() == null) ? new Bundle() : result.getExtras())));
    }

    /**
     * Always true here; the SDK's answer depends on whether the Facebook app or web fallback can
     * show it.
     */
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        lastShownContent = content;
        Intent intent = new Intent(CallbackManager.ACTION_APP_INVITE).putExtra(CallbackManager.EXTRA_CONTENT, String.valueOf(content));
        CallbackManager.startForResult(activity, intent, CallbackManager.APP_INVITE_REQUEST_CODE);
    }

    public static AppInviteContent getLastShownContent() {
        return lastShownContent;
    }
}
