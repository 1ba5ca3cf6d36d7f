// Stand-in for the Facebook SDK's CallbackManager. The stand-in's log-in and dialogs start an
// activity for result under the request codes below; the host forwards the result here and the
// callback registered for that code gets it. A run or test builds the result intent with the
// EXTRA_ keys below: EXTRA_ERROR gives onError, else RESULT_OK gives onSuccess, else onCancel.
package com.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xFB00;
    public static final int APP_INVITE_REQUEST_CODE = 0xFB01;
    public static final int SHARE_REQUEST_CODE = 0xFB02;

    /** Actions of the intents the stand-in starts for result. */
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final String ACTION_APP_INVITE = "com.facebook.stub.APP_INVITE";
    public static final String ACTION_SHARE = "com.facebook.stub.SHARE";

    /** Log-in result: user id and token (both needed), application id, permissions (String[],
     *  ArrayList or comma-separated String; without it the permissions asked for), profile. The
     *  log-in intent itself carries the asked permissions under EXTRA_PERMISSIONS. */
    public static final String EXTRA_USER_ID = "com.facebook.stub.USER_ID";
    public static final String EXTRA_TOKEN = "com.facebook.stub.TOKEN";
    public static final String EXTRA_APPLICATION_ID = "com.facebook.stub.APPLICATION_ID";
    public static final String EXTRA_PERMISSIONS = "com.facebook.stub.PERMISSIONS";
    public static final String EXTRA_NAME = "com.facebook.stub.NAME";
    public static final String EXTRA_FIRST_NAME = "com.facebook.stub.FIRST_NAME";
    public static final String EXTRA_MIDDLE_NAME = "com.facebook.stub.MIDDLE_NAME";
    public static final String EXTRA_LAST_NAME = "com.facebook.stub.LAST_NAME";
    public static final String EXTRA_LINK = "com.facebook.stub.LINK";
    /** Share result: the post id. */
    public static final String EXTRA_POST_ID = "com.facebook.stub.POST_ID";
    /** Any result: an error message, which makes it an error. */
    public static final String EXTRA_ERROR = "com.facebook.stub.ERROR";
    /** Dialog intents carry the shown content's text here. */
    public static final String EXTRA_CONTENT = "com.facebook.stub.CONTENT";

    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public void registerHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** Returns false for a request code no callback is registered for. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    /** Hands a result to the callback; success turns the result intent into the callback's result. */
    public static <R> void dispatch(int resultCode, Intent data, FacebookCallback<R> callback, Function<Intent, R> success) {
        String error = (data == null) ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else {
            R result;
            try {
                result = success.apply(data);
            } catch (FacebookException e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(result);
        }
    }

    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        Log.d("FacebookStub", "startActivityForResult " + intent + " " + requestCode);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.d("FacebookStub", "no activity for " + intent);
        }
    }
}
