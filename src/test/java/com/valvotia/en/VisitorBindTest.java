/*
 * These tests bind a logged-in guest to a platform account, Google or Facebook, and read back the
 * bind status the server reports. Each flow starts the game, logs in as a guest through the login
 * and visitor screens, and starts a bind through PandoraSDK or the visitor screen. recordBind then
 * wraps the bind callback so each result lands in binds, and bindStatus and shown turn the
 * server's flags and the visible containers into strings for comparison. A second bind of the same
 * kind is refused, and a member account is refused binding at all.
 */
package com.valvotia.en;

import static com.valvotia.en.SocialLoginTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.ui.ActivityContext;
import com.solrelor.msdk.member.activity.LoginActivity;
import com.solrelor.msdk.member.activity.RegisterActivity;
import com.solrelor.msdk.member.activity.VisitorBindActivity;
import com.solrelor.msdk.member.activity.VisitorLoginActivity;
import com.solrelor.msdk.member.models.BindVisitorCallback;
import com.solrelor.msdk.member.models.VisitorBindResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding a visitor, and the bind status the server reports. */
public class VisitorBindTest extends SdkTestBase {
    /**
     * Holds entries of the form "success method message" added by recordBind's wrapper, or
     * "called" in the member test. JUnit makes a new instance per test, so each test starts with
     * an empty list.
     */
    private final List<String> binds = new ArrayList<>();

    @Test
    public void bindPlatformRegistersAccountForGuestOnce() {
        MainActivity game = startGame();
        loginAsVisitor(game);
        for (String user : new String[]{"alice", "bob"}) {
            PandoraSDK.getInstance().onTryBindPlatform();
            RegisterActivity register = openStarted(game, RegisterActivity.class);
            // This runs after the register screen has been opened, so it wraps whichever bind
            // callback is set at that moment.
            recordBind();
            ((EditText) register.findViewById(R.id.txtUserId)).setText(user);
            ((EditText) register.findViewById(R.id.txtPassword)).setText("secret");
            click(register, "Sign up");
            // Alice's round waits for one result and bob's for two, because the list keeps results
            // across rounds.
            waitUntil(() -> binds.size() == ("alice".equals(user) ? 1 : 2));
            // The screen finishes whether the bind succeeds or is refused.
            assertTrue(register.isFinishing());
        }
        assertEquals("true Platform guest bind success", binds.get(0));
        assertEquals("false Platform This guest is already bound to alice.", binds.get(1));
        // Only platform is reported, because the refused second bind changed nothing.
        assertEquals("platform", bindStatus(game));
    }

    @Test
    public void bindGoogleAndFacebookShowOnlyThatProvider() {
        MainActivity game = startGame();
        loginAsVisitor(game);
        PandoraSDK.getInstance().onTryBindGoogle();
        VisitorBindActivity bind = openStarted(game, VisitorBindActivity.class);
        assertEquals("google", shown(bind));
        recordBind();
        // The Google sign-in result is fed in through SocialLoginTest.signIn with the id token
        // "g-77".
        signIn(bind, bind.findViewById(R.id.imgGoogle), GoogleSignInApi.ACTION_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "g-77"));
        waitUntil(() -> binds.size() == 1);
        assertEquals("true Google bind success", binds.get(0));
        assertTrue(bind.isFinishing());
        assertEquals("google", bindStatus(game));

        for (String fbUser : new String[]{"501", "502"}) {
            PandoraSDK.getInstance().onTryBindFacebook();
            bind = openStarted(game, VisitorBindActivity.class);
            assertEquals("facebook", shown(bind));
            recordBind();
            signIn(bind, bind.findViewById(R.id.imgFacebook), CallbackManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent()
                    .putExtra(CallbackManager.EXTRA_USER_ID, fbUser).putExtra(CallbackManager.EXTRA_TOKEN, "fb-token"));
            // The target is computed before waiting, because binds.size() changes and the lambda
            // needs a fixed value. After the Google bind, user 501 waits for 2 and user 502 for 3.
            int count = binds.size() + 1;
            waitUntil(() -> binds.size() == count);
        }
        assertEquals("true Facebook bind success", binds.get(1));
        // The second Facebook user is refused, and the message names the first binding as "fb_"
        // plus its user id.
        assertEquals("false Facebook This guest is already bound to fb_501.", binds.get(2));
        assertEquals("google facebook", bindStatus(game));
    }

    @Test
    public void visitorScreenBindLogsInAsBoundAccountAndRefusesSecondBind() {
        MainActivity game = startGame();
        VisitorBindActivity bind = openVisitorBind(game);
        // Opened from the visitor screen, the bind screen shows all three providers, unlike a
        // PandoraSDK bind, which shows one.
        assertEquals("platform google facebook", shown(bind));
        signIn(bind, bind.findViewById(R.id.imgGoogle), GoogleSignInApi.ACTION_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "g-88").putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Bo"));
        waitUntil(() -> !unity("OnRequestLoginSuccessCallback").isEmpty());
        IIdentity account = WorkContext.getInstance().getLoggedAccount();
        // This sign-in logs in as the bound account, named "gg_" plus the id token.
        assertEquals("gg_g-88", account.getName());
        // Unity's login callback receives the account's login token as its first message.
        assertEquals(account.getLoginToken(), unity("OnRequestLoginSuccessCallback").get(0));
        assertTrue(bind.isFinishing());

        bind = openVisitorBind(game);
        bind.findViewById(R.id.imgGoogle).performClick();
        // A second attempt starts no sign-in activity and only toasts the bound account's name.
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertEquals("gg_g-88", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberIsAskedToLoginAsGuest() {
        MainActivity game = startGame();
        // A registered member logs in here, not a guest.
        backend.addAccount("carol", "pw-1");
        LoginActivity login = openLogin(game);
        ((EditText) login.findViewById(R.id.txtUserId)).setText("carol");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("pw-1");
        click(login, "Log in");
        waitUntil(() -> !unity("OnRequestLoginSuccessCallback").isEmpty());

        PandoraSDK.getInstance().onTryBindPlatform();
        // A member asking to bind starts no activity and gets the "please login as guest" toast.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(game.getString(R.string.td_msg_error_please_login_as_guest), ShadowToast.getTextOfLatestToast());
        TDreamMSDK.tryGetVisitorBindStatus(game, (success, message, result) -> binds.add("called"));
        waitUntil(() -> true);
        // The second toast comes from the status query, which never calls its callback for a
        // member, so binds stays empty.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(binds.isEmpty());
    }

    /** Login screen → Play as guest → Enter game: the guest is registered and logged in. */
    private void loginAsVisitor(MainActivity game) {
        openVisitorLogin(game).findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> !unity("OnRequestLoginSuccessCallback").isEmpty());
        // Account type 1 is what a guest login must produce.
        assertEquals(1, WorkContext.getInstance().getLoggedAccount().getAccountType());
    }

    private VisitorLoginActivity openVisitorLogin(MainActivity game) {
        LoginActivity login = openLogin(game);
        click(login, "Play as guest");
        // The visitor screen is taken only once the login screen has actually started it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return openStarted(login, VisitorLoginActivity.class);
    }

    /** The visitor screen's Bind (type 1), once the bind status it asks for has arrived. */
    private VisitorBindActivity openVisitorBind(MainActivity game) {
        VisitorLoginActivity visitor = openVisitorLogin(game);
        visitor.findViewById(R.id.btnBind).performClick();
        VisitorBindActivity bind = openStarted(visitor, VisitorBindActivity.class);
        // The dialog shown while the bind status is fetched must be closed before the test goes
        // on.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return bind;
    }

    /** Records what the bind callback PandoraSDK registered receives, then hands it on. */
    private void recordBind() {
        ActivityContext context = WorkContext.getInstance().getActivityContext();
        BindVisitorCallback original = context.getBindVisitorCallback();
        // The wrapper passes each result on to the previous callback, so the SDK's own handling
        // still runs after the result is recorded.
        context.setBindVisitorCallback((success, message, method) -> {
            binds.add(success + " " + method + " " + message);
            original.onBindCompleted(success, message, method);
        });
    }

    /**
     * The success flag is asserted inside the callback, and the test waits for the callback's
     * first result. The set flags are joined and trimmed, so Google alone gives "google " and then
     * "google", and no binding gives "".
     */
    private String bindStatus(MainActivity game) {
        List<VisitorBindResult> results = new ArrayList<>();
        TDreamMSDK.tryGetVisitorBindStatus(game, (success, message, result) -> {
            assertTrue(success);
            results.add(result);
        });
        waitUntil(() -> !results.isEmpty());
        VisitorBindResult r = results.get(0);
        return ((r.hasBindPlatform() ? "platform " : "") + (r.hasBindGoogle() ? "google " : "")
                + (r.hasBindFacebook() ? "facebook" : "")).trim();
    }

    /**
     * The same joining is applied to the visible provider containers.
     */
    private static String shown(VisitorBindActivity bind) {
        return ((visible(bind, R.id.platformContainer) ? "platform " : "") + (visible(bind, R.id.googleContainer) ? "google " : "")
                + (visible(bind, R.id.facebookContainer) ? "facebook" : "")).trim();
    }

    private static boolean visible(Activity screen, int id) {
        // Both INVISIBLE and GONE count as hidden.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
