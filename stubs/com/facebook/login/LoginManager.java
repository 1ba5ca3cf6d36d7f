// Stand-in for the Facebook SDK's LoginManager. A log-in starts an activity for result
// (action CallbackManager.ACTION_LOGIN, request code CallbackManager.LOGIN_REQUEST_CODE, the asked
// permissions under EXTRA_PERMISSIONS). The result forwarded to a CallbackManager this was
// registered with becomes the current AccessToken and Profile; see CallbackManager for the extras.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    private static LoginManager instance;
    private Collection<String> askedPermissions = new ArrayList<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(CallbackManager.LOGIN_REQUEST_CODE,
                (resultCode, data) -> CallbackManager.dispatch(resultCode, data, callback, this::toLoginResult));
    }

    /**
     * This stub sends read and publish log-ins the same way. The SDK rejects a publish permission
     * here, and a read permission in logInWithPublishPermissions, with a FacebookException.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * The SDK opens its own log-in activity or the Facebook app. This stub starts an intent with a
     * stub action, and the host must answer it.
     */
    private void logIn(Activity activity, Collection<String> permissions) {
        askedPermissions = new ArrayList<>(permissions);
        Intent intent = new Intent(CallbackManager.ACTION_LOGIN)
                .putStringArrayListExtra(CallbackManager.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        CallbackManager.startForResult(activity, intent, CallbackManager.LOGIN_REQUEST_CODE);
    }

    private LoginResult toLoginResult(Intent data) {
        String userId = (data == null) ? null : data.getStringExtra(CallbackManager.EXTRA_USER_ID);
        String token = (data == null) ? null : data.getStringExtra(CallbackManager.EXTRA_TOKEN);
        if (userId == null || token == null) {
            throw new FacebookException("log-in result carries no user id or token");
        }
        Bundle extras = data.getExtras();
        Object given = extras.get(CallbackManager.EXTRA_PERMISSIONS);
        Set<String> permissions = new HashSet<>();
        if (given instanceof String[]) {
            permissions.addAll(Arrays.asList((String[]) given));
        } else if (given instanceof Collection) {
            for (Object permission : (Collection<?>) given) {
                permissions.add(String.valueOf(permission));
            }
        } else if (given instanceof String) {
            permissions.addAll(Arrays.asList(((String) given).split(",")));
        } else {
            permissions.addAll(askedPermissions);
        }
        AccessToken accessToken = new AccessToken(token,
                data.getStringExtra(CallbackManager.EXTRA_APPLICATION_ID), userId, permissions);
        String link = data.getStringExtra(CallbackManager.EXTRA_LINK);
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(userId,
                data.getStringExtra(CallbackManager.EXTRA_FIRST_NAME),
                data.getStringExtra(CallbackManager.EXTRA_MIDDLE_NAME),
                data.getStringExtra(CallbackManager.EXTRA_LAST_NAME),
                data.getStringExtra(CallbackManager.EXTRA_NAME),
                (link == null) ? null : Uri.parse(link)));
        return new LoginResult(accessToken);
    }
}
