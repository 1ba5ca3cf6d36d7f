/*
 * Robolectric tests that drive the account screens through PandoraSDK in the way the game does:
 * login, registration, password change, visitor login, terms of service and logout. Each test
 * fills fields by their EditText ids and clicks buttons by their string resources. It then waits
 * for one of two outcomes: a new entry in the list that unity(SUCCESS) returns, or a higher
 * ShadowToast count. The tests seed accounts with backend.addAccount before they log in. The
 * signed-in account is read from WorkContext's logged identity.
 */
package com.valvotia.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.billing.activity.MolCardsPayActivity;
import com.solrelor.msdk.billing.models.molcardpay.MolCardPayParams;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.ui.ActivityContext;
import com.solrelor.msdk.framework.utility.SHA1;
import com.solrelor.msdk.member.activity.ChangePasswordActivity;
import com.solrelor.msdk.member.activity.LoginActivity;
import com.solrelor.msdk.member.activity.RegisterActivity;
import com.solrelor.msdk.member.activity.TermsOfServiceActivity;
import com.solrelor.msdk.member.activity.VisitorLoginActivity;
import com.solrelor.msdk.member.models.RegisterResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The account screens from PandoraLogin, and PandoraLogout. */
public class AccountScreensTest extends SdkTestBase {
    /**
     * This is the Unity callback name for a successful login. The tests compare its messages with
     * the logged-in account's token.
     */
    private static final String SUCCESS = "OnRequestLoginSuccessCallback";

    /**
     * openLogin starts this on first use and keeps it, so every login screen in one test opens
     * from the same game activity.
     */
    private MainActivity game;

    private LoginActivity openLogin() {
        if (game == null) game = startGame();
        return openLogin(game);
    }

    /** Types into the screen's user id and password fields and clicks the button with this text. */
    private static void submit(Activity screen, String userId, String password, int button) {
        ((EditText) screen.findViewById(R.id.txtUserId)).setText(userId);
        ((EditText) screen.findViewById(R.id.txtPassword)).setText(password);
        click(screen, button);
    }

    /**
     * Buttons are found by their text, which is resolved from a string resource, so the match
     * follows the labels the resources define.
     */
    private static void click(Activity screen, int text) {
        click(screen, screen.getString(text));
        waitUntil(() -> true);
    }

    /** Waits for the screen's next toast after a server round trip and returns its text. */
    private static String awaitToast(int before) {
        // Counting from a total the caller took before the request separates a new toast from an
        // older one with the same text, such as a repeated wrong-password message.
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private static IIdentity logged() {
        return WorkContext.getInstance().getLoggedAccount();
    }

    /** Logs in on a fresh login screen and waits for Unity's answer or the screen's message. */
    private String login(String userId, String password) {
        // Both counts are taken before the screen opens, so only the answer to this submit ends
        // the wait. A success returns null and a refusal returns the toast text. For example, a
        // seeded account with its right password gives null.
        int successes = unity(SUCCESS).size(), toasts = ShadowToast.shownToastCount();
        LoginActivity login = openLogin();
        submit(login, userId, password, R.string.td_login_button);
        waitUntil(() -> unity(SUCCESS).size() > successes || ShadowToast.shownToastCount() > toasts);
        return unity(SUCCESS).size() > successes ? null : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void accountLoginGivesUnityTokenAndPrefillsNextTime() {
        backend.addAccount("player01", "secret1");
        LoginActivity login = openLogin();
        // PandoraLogin opens the screen without its close button.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.btnClose).getVisibility());
        submit(login, "player01", "secret1", R.string.td_login_button);
        // The success message comes only after the server round trip, so the test waits for it
        // instead of asserting at once.
        waitUntil(() -> !unity(SUCCESS).isEmpty());

        assertEquals("player01", logged().getName());
        // The token must be exactly 32 lower-case hex digits, and it must be the only value Unity
        // received.
        assertTrue(logged().getLoginToken().matches("[0-9a-f]{32}"));
        assertEquals(List.of(logged().getLoginToken()), unity(SUCCESS));
        assertTrue(login.isFinishing());

        // A second screen opened after the success shows the last user id and password. This shows
        // that the credentials of the successful login were kept.
        LoginActivity next = openLogin();
        assertEquals("player01", ((EditText) next.findViewById(R.id.txtUserId)).getText().toString());
        assertEquals("secret1", ((EditText) next.findViewById(R.id.txtPassword)).getText().toString());
    }

    @Test
    public void loginShowsRuleOrServerMessageAndStays() {
        backend.addAccount("player01", "secret1");
        LoginActivity login = openLogin();
        // Empty fields are refused on the screen before any request is made. The toast is
        // therefore already shown when submit returns, and no wait is needed.
        submit(login, "", "secret1", R.string.td_login_button);
        assertEquals("Please enter username", ShadowToast.getTextOfLatestToast());
        submit(login, "player01", "", R.string.td_login_button);
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());

        // A wrong password goes to the server, so its toast is awaited from the count taken here.
        int toasts = ShadowToast.shownToastCount();
        submit(login, "player01", "wrong", R.string.td_login_button);
        assertEquals("Wrong user id or password.", awaitToast(toasts));
        // A refused login leaves the screen open, sends nothing to the success callback and leaves
        // the identity unvalidated.
        assertFalse(login.isFinishing());
        assertTrue(unity(SUCCESS).isEmpty());
        assertFalse(logged().isValidated());

        // the SDK's login failure (103) reaches the game with its message
        WorkContext.getInstance().getActivityContext().getTryLoginReponse().onResponse(103, "Login failed.", null);
        assertEquals(List.of("Login failed."), unity("OnRequestLoginFailureCallback"));
    }

    @Test
    public void registerLogsNewAccountIn() {
        LoginActivity login = openLogin();
        click(login, R.string.td_sign_up_button);
        RegisterActivity register = openStarted(login, RegisterActivity.class);
        submit(register, "newbie01", "pw123456", R.string.td_sign_up_button);
        // Registration ends in the same success callback as login, with the new account already
        // signed in.
        waitUntil(() -> !unity(SUCCESS).isEmpty());

        assertEquals("newbie01", logged().getName());
        assertEquals(List.of(logged().getLoginToken()), unity(SUCCESS));
        assertTrue(register.isFinishing());
        // neither the request's parameters nor the decrypted answer reach the system log
        String token = logged().getLoginToken(), hash = SHA1.SHA1Digest("pw123456");
        // Each captured log message is searched for the token, or for the SHA-1 hex of the plain
        // password, as a substring.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(token) || l.msg.contains(hash)));
        // A later login with the same credentials succeeds, which shows that the new account is
        // known to the server and not only signed in locally.
        assertNull(login("newbie01", "pw123456"));
    }

    @Test
    public void registerEmptyNameShowsMessageAndBackCancelsWith109() {
        LoginActivity login = openLogin();
        click(login, R.string.td_sign_up_button);
        RegisterActivity register = openStarted(login, RegisterActivity.class);
        submit(register, "", "pw123456", R.string.td_sign_up_button);
        assertEquals("Please enter user name", ShadowToast.getTextOfLatestToast());
        // The empty name is refused on the screen, and no other activity is started.
        assertNull(shadowOf(register).getNextStartedActivity());

        // 109 goes to the register listener that tryLogin set, which passes only 107 on to Unity.
        ActivityContext screens = WorkContext.getInstance().getActivityContext();
        // The SDK's listener is kept and wrapped, so the test records every code and still passes
        // each one on unchanged.
        IResponse<RegisterResult> sdkListener = screens.getTryRegisterReponse();
        List<Integer> codes = new ArrayList<>();
        screens.setTryRegisterReponse((code, message, result) -> {
            codes.add(code);
            sdkListener.onResponse(code, message, result);
        });
        register.findViewById(R.id.btnBack).performClick();
        // Back reports exactly one code, 109. It then returns to the login screen while the
        // register screen finishes.
        assertEquals(List.of(109), codes);
        openStarted(register, LoginActivity.class);
        assertTrue(register.isFinishing());
        // Neither the success callback nor the failure callback receives anything for the cancel.
        assertTrue(unity(SUCCESS).isEmpty() && unity("OnRequestLoginFailureCallback").isEmpty());
    }

    @Test
    public void changePasswordChecksOldAndOnlyNewLogsIn() {
        backend.addAccount("player01", "oldpass1");
        LoginActivity login = openLogin();
        click(login, R.string.td_change_password_button);
        ChangePasswordActivity change = openStarted(login, ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.txtUserId)).setText("player01");
        ((EditText) change.findViewById(R.id.txtNewPassword)).setText("newpass1");
        ((EditText) change.findViewById(R.id.txtNewPasswordConfirm)).setText("newpass2");
        EditText old = change.findViewById(R.id.txtOldPassword);
        old.setText("oldpass1");
        change.findViewById(R.id.btnConfirm).performClick();
        // New passwords that do not match are caught on the screen before any request is made.
        assertEquals("The new passwords do not match", ShadowToast.getTextOfLatestToast());

        ((EditText) change.findViewById(R.id.txtNewPasswordConfirm)).setText("newpass1");
        // With matching new passwords, a wrong old password reaches the server, and its refusal
        // comes back as an awaited toast.
        old.setText("guessed");
        int toasts = ShadowToast.shownToastCount();
        change.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Wrong user id or old password.", awaitToast(toasts));

        old.setText("oldpass1");
        toasts = ShadowToast.shownToastCount();
        change.findViewById(R.id.btnConfirm).performClick();
        // The success toast also follows a server round trip, so it is awaited in the same way as
        // the refusal.
        assertEquals("密码修改成功", awaitToast(toasts));
        change.findViewById(R.id.btnBack).performClick();
        openStarted(change, LoginActivity.class);

        // After the change, the old password gets the normal refusal and only the new password
        // logs in.
        assertEquals("Wrong user id or password.", login("player01", "oldpass1"));
        assertNull(login("player01", "newpass1"));
        // Exactly one success was sent in this test, and it carries the token of the new login.
        assertEquals(List.of(logged().getLoginToken()), unity(SUCCESS));
    }

    @Test
    public void visitorRegistersOnceThenEntersGameWithGuestToken() {
        LoginActivity login = openLogin();
        click(login, R.string.td_login_as_visitor_button);
        // The first visitor click must wait, because the visitor screen opens only after a request
        // has created the guest.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        VisitorLoginActivity visitor = openStarted(login, VisitorLoginActivity.class);
        String guestId = logged().getName();
        // The guest name starts with G, and the visitor screen shows that same name.
        assertTrue(guestId.startsWith("G"));
        assertEquals(guestId, ((TextView) visitor.findViewById(R.id.txtVisitorId)).getText().toString());

        click(visitor, R.string.td_play_as_visitor_button);
        assertEquals(List.of(logged().getLoginToken()), unity(SUCCESS));
        // A guest login gives account type 1.
        assertEquals(1, logged().getAccountType());

        // Second visit: the stored guest opens the visitor screen at once, with no request.
        LoginActivity again = openLogin();
        click(again, again.getString(R.string.td_login_as_visitor_button));
        VisitorLoginActivity second = openStarted(again, VisitorLoginActivity.class);
        assertEquals(guestId, ((TextView) second.findViewById(R.id.txtVisitorId)).getText().toString());
        click(second, R.string.td_play_as_visitor_button);
        // Both visitor logins sent the same token to Unity.
        assertEquals(unity(SUCCESS).get(0), unity(SUCCESS).get(1));
    }

    @Test
    public void termsOpenFromLoginAndRegisterAndLoadPolicy() {
        LoginActivity login = openLogin();
        click(login, R.string.td_terms_of_service_text);
        // From the login screen and from the register screen alike, the terms text opens a
        // TermsOfServiceActivity whose WebView last loaded the policy file.
        assertPolicyLoaded(openStarted(login, TermsOfServiceActivity.class));

        click(login, R.string.td_sign_up_button);
        RegisterActivity register = openStarted(login, RegisterActivity.class);
        click(register, R.string.td_terms_of_service_text);
        assertPolicyLoaded(openStarted(register, TermsOfServiceActivity.class));
    }

    private static void assertPolicyLoaded(TermsOfServiceActivity terms) {
        WebView webView = terms.findViewById(R.id.webview);
        assertEquals("https://policy.example/Compliance_for_using_product.txt", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void logoutSignsOutSoMolPayAsksToLogin() {
        backend.addAccount("player01", "secret1");
        // The test first needs a signed-in account, because Mol card pay opens its activity only
        // while someone is logged in.
        assertNull(login("player01", "secret1"));
        PandoraSDK.getInstance().PayMolCardPayParm(new MolCardPayParams("1", "o"));
        assertEquals(MolCardsPayActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // The callback is null, because the test checks only the effect of logout.
        PandoraSDK.getInstance().PandoraLogout(null);
        List<String> answers = new ArrayList<>();
        // After logout, the direct SDK call answers with code 122 and a message and starts no
        // activity.
        TDreamMSDK.tryMolCardPay(new MolCardPayParams("1", "o"), (code, message, result) -> answers.add(code + " " + message));
        assertEquals(List.of("122 Please login first."), answers);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
