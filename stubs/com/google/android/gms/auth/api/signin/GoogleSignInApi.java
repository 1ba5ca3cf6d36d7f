// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignInApi, reached as
// Auth.GoogleSignInApi). There is no Google account here: the sign-in intent is answered by
// whoever receives it (a run or a test), and the result is read back from the extras below.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    /** Action of the sign-in intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.stub.SIGN_IN";
    /** Result intent extras. EXTRA_STATUS_CODE is an int; the rest are strings. */
    public static final String EXTRA_STATUS_CODE = "google.status_code";
    public static final String EXTRA_STATUS_MESSAGE = "google.status_message";
    public static final String EXTRA_ID = "google.id";
    public static final String EXTRA_ID_TOKEN = "google.id_token";
    public static final String EXTRA_EMAIL = "google.email";
    public static final String EXTRA_DISPLAY_NAME = "google.display_name";
    public static final String EXTRA_PHOTO_URL = "google.photo_url";

    /** Code for a sign-in that came back with nothing (no intent, or no status and no account). */
    private static final int SIGN_IN_CANCELLED = 12501;

    /** Nothing is kept signed in here, so signing out always succeeds. */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(0, null));
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * The status code is EXTRA_STATUS_CODE if given, else 0 when an account extra is present,
     * else 12501 (also for a null intent). Code 0 is success, with the account from the extras.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        boolean hasAccount = extras.containsKey(EXTRA_ID) || extras.containsKey(EXTRA_ID_TOKEN)
                || extras.containsKey(EXTRA_EMAIL) || extras.containsKey(EXTRA_DISPLAY_NAME);
        int code = extras.getInt(EXTRA_STATUS_CODE, hasAccount ? 0 : SIGN_IN_CANCELLED);
        Status status = new Status(code, extras.getString(EXTRA_STATUS_MESSAGE));
        if (!status.isSuccess()) {
            return new GoogleSignInResult(status, null);
        }
        String photoUrl = extras.getString(EXTRA_PHOTO_URL);
        return new GoogleSignInResult(status, new GoogleSignInAccount(extras.getString(EXTRA_ID),
                extras.getString(EXTRA_ID_TOKEN), extras.getString(EXTRA_EMAIL),
                extras.getString(EXTRA_DISPLAY_NAME), photoUrl == null ? null : Uri.parse(photoUrl)));
    }
}
