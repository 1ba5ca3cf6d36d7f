/*
 * Checks Facebook and Google sign-in started from the login screen. signIn clicks a button found
 * by its text, asserts that the activity it starts carries the expected action, and feeds back a
 * result as the sign-in provider would. Success is judged by the logged-in account, the login
 * token sent to the game through OnRequestLoginSuccessCallback, the screen finishing, and
 * AppsFlyer registration lines in the captured output.
 */
package com.valvotia.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.member.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Facebook and Google login from the login screen. */
public class SocialLoginTest extends SdkTestBase {
    /**
     * Tests append the account name and "}" to get the full registration line.
     */
    private static final String REGISTER_EVENT = "AppsFlyer trackEvent af_complete_registration {af_content_id=";

    @Test
    public void facebookLoginSendsServerTokenAndNewUserRegisters() {
        MainActivity game = startGame();
        // Kept so the test can check by identity that a cancelled sign-in leaves the logged-in
        // account object in place.
        IIdentity before = WorkContext.getInstance().getLoggedAccount();
        LoginActivity login = openLogin(game);
        signIn(login, "Facebook", CallbackManager.ACTION_LOGIN, Activity.RESULT_CANCELED, new Intent());
        // With an always-true condition, waitUntil just runs the main looper once, so any posted
        // work happens before the checks.
        waitUntil(() -> true);
        assertFalse(login.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(unity("OnRequestLoginSuccessCallback").isEmpty());
        assertTrue(before == WorkContext.getInstance().getLoggedAccount());

        // Signs in twice as the same Facebook user; the registration line must appear exactly once
        // after both passes.
        for (int i = 1; i <= 2; i++) {
            signIn(login, "Facebook", CallbackManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent()
                    .putExtra(CallbackManager.EXTRA_USER_ID, "1001").putExtra(CallbackManager.EXTRA_TOKEN, "fb-token"));
            int count = i;
            waitUntil(() -> unity("OnRequestLoginSuccessCallback").size() == count);
            IIdentity account = WorkContext.getInstance().getLoggedAccount();
            // The account name is "fb_" plus the Facebook user id.
            assertEquals("fb_1001", account.getName());
            assertEquals(account.getLoginToken(), unity("OnRequestLoginSuccessCallback").get(i - 1));
            assertTrue(login.isFinishing());
            // only the first sign-in of this Facebook user is new to the server
            assertEquals(1, output().lines().filter((REGISTER_EVENT + "fb_1001}")::equals).count());
            // The first pass finished the screen, so a new login screen is opened for the second.
            if (i == 1) login = openLogin(game);
        }
    }

    @Test
    public void googleLoginSendsTokenAndFailuresShowMessages() {
        MainActivity game = startGame();
        LoginActivity login = openLogin(game);
        signIn(login, "Google", GoogleSignInApi.ACTION_SIGN_IN, Activity.RESULT_CANCELED,
                new Intent().putExtra(GoogleSignInApi.EXTRA_STATUS_CODE, 12501));
        assertEquals(login.getString(R.string.td_msg_info_logging_as_google_cancalled), ShadowToast.getTextOfLatestToast());
        signIn(login, "Google", GoogleSignInApi.ACTION_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_STATUS_CODE, 7));
        // An OK result carrying status 7 still shows the error toast, and the screen stays open.
        assertEquals(login.getString(R.string.td_msg_info_logging_as_google_error), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        signIn(login, "Google", GoogleSignInApi.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID, "2002").putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "gg-sub-2002")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ann"));
        waitUntil(() -> !unity("OnRequestLoginSuccessCallback").isEmpty());
        IIdentity account = WorkContext.getInstance().getLoggedAccount();
        // The name is "gg_" plus the ID token, not the EXTRA_ID value: here "gg_gg-sub-2002".
        assertEquals("gg_gg-sub-2002", account.getName());
        assertEquals(4, account.getAccountType());
        assertEquals(account.getLoginToken(), unity("OnRequestLoginSuccessCallback").get(0));
        assertTrue(output().contains(REGISTER_EVENT + "gg_gg-sub-2002}"));
        assertTrue(login.isFinishing());
    }

    /** Clicks the button, checks the sign-in it starts, and answers it as the sign-in service would. */
    static void signIn(Activity screen, String button, String action, int resultCode, Intent result) {
        // viewWithText asserts that a view with this text exists before the click.
        signIn(screen, viewWithText(screen, button), action, resultCode, result);
    }

    static void signIn(Activity screen, View button, String action, int resultCode, Intent result) {
        button.performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Takes the activity the click started; its action must match before receiveResult hands
        // the result back to the screen.
        Intent started = shadow.getNextStartedActivity();
        assertEquals(action, started.getAction());
        shadow.receiveResult(started, resultCode, result);
    }
}
