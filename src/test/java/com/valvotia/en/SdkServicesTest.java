/*
 * Exercises several SDK services directly once startGame has finished init: the package signature
 * MD5 helper, AppsFlyer event tracing, phone sign-up and password reset, guest binding, and
 * ConfirmDialog. Most tests send a request with a fresh Answer and then await it, which runs the
 * main looper until the callback has set its code. AppsFlyer results are checked through the lines
 * the base class captures from standard output. Numeric result codes are compared exactly as the
 * SDK returns them.
 */
package com.valvotia.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.Button;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.ui.ConfirmDialog;
import com.solrelor.msdk.member.api.GuestBindRequest;
import com.solrelor.msdk.member.api.GuestRegisterRequest;
import com.solrelor.msdk.member.models.GuestRegisterResult;
import com.solrelor.msdk.member.models.LoginResult;
import com.solrelor.msdk.member.models.RegisterResult;
import com.solrelor.msdk.member.services.IAuthenticationService;
import com.solrelor.msdk.widgets.appsflyer.AppFlyerContext;
import com.wg.WgSignature;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Signature MD5, event tracing, phone account services, guest bind, confirm dialog. */
public class SdkServicesTest extends SdkTestBase {

    /** One callback answer, waited for on the main looper. */
    private static final class Answer<T> implements IResponse<T> {
        /**
         * code is volatile and written last in onResponse, so once await sees it non-null, the
         * message and data written before it are visible too.
         */
        volatile Integer code;
        String message;
        T data;

        @Override
        public void onResponse(int code, String message, T data) {
            this.message = message;
            this.data = data;
            this.code = code;
        }

        Answer<T> await() {
            // Fails the test through waitUntil's timeout if no answer ever comes.
            waitUntil(() -> code != null);
            return this;
        }
    }

    @Test
    public void signatureMd5OfOwnPackage() throws Exception {
        MainActivity game = startGame();
        String pkg = game.getPackageName();
        Signature one = new Signature("30820122aabbccdd");
        Signature two = new Signature("3082013300112233");
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = new Signature[]{one};
        // With one signature, the result is the lowercase hex MD5 of that signature's bytes.
        assertEquals(md5(one.toByteArray()), new WgSignature().GetSignatureMd5(pkg));

        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = new Signature[]{one, two};
        // With several signatures, each hex MD5 is joined with "|" in array order and the joined
        // string is hashed again.
        String joined = md5(one.toByteArray()) + "|" + md5(two.toByteArray());
        assertEquals(md5(joined.getBytes()), new WgSignature().GetSignatureMd5(pkg));

        // A package that is not installed yields an empty string, not an exception.
        assertEquals("", new WgSignature().GetSignatureMd5("com.example.not.installed"));
    }

    @Test
    public void eventsReachAppsFlyerWithTheirValues() {
        MainActivity game = startGame();
        Map<String, Object> values = new HashMap<>();
        values.put("stage", 3);
        TDreamMSDK.traceEvent(game, "tutorial_done", values);

        AppFlyerContext.PurchaseEventParams purchase = new AppFlyerContext.PurchaseEventParams();
        purchase.setPrice("0.99");
        purchase.setRevenue("1.98");
        purchase.setType("gem");
        purchase.setSku("gem_100");
        purchase.setCount(2);
        purchase.setExtra("order-7");
        AppFlyerContext.getInstance().tracePurchaseEvent(game, purchase);
        AppFlyerContext.getInstance().traceRegisterEvent(game, "alice");
        AppFlyerContext.LevelAchievedEventParams level = new AppFlyerContext.LevelAchievedEventParams();
        level.setLevel(5);
        level.setScore(1200);
        AppFlyerContext.getInstance().traceLevelAchievedEvent(game, level);

        // Tracing prints "AppsFlyer trackEvent" lines, which the base class captures and output
        // returns.
        String out = output();
        assertTrue(out, out.contains("AppsFlyer trackEvent tutorial_done {stage=3}"));
        // Purchase fields map to af_ keys, the currency is fixed at USD and the extra goes under
        // td_extra; the exact string also requires the keys to print in this order.
        assertTrue(out, out.contains("AppsFlyer trackEvent af_purchase {af_content_id=gem_100, af_content_type=gem, "
                + "af_currency=USD, af_price=0.99, af_quantity=2, af_revenue=1.98, td_extra=order-7}"));
        assertTrue(out, out.contains("AppsFlyer trackEvent af_complete_registration {af_content_id=alice}"));
        // An extra that was never set prints as td_extra=null.
        assertTrue(out, out.contains("AppsFlyer trackEvent af_level_achieved {af_level=5, af_score=1200, td_extra=null}"));
    }

    @Test
    public void phoneSignUpThenPasswordResetLogsInWithNewPassword() {
        startGame();
        IAuthenticationService auth = (IAuthenticationService) WorkContext.getInstance().getService(IAuthenticationService.class);
        String phone = "0912345678";

        Answer<Void> sent = new Answer<>();
        auth.sendRegisterCaptcha(phone, "", "", sent);
        // Sending the sign-up captcha is expected to answer 112.
        assertEquals(112, (int) sent.await().code);
        // The real captcha is read back from the backend, since the test has no phone.
        String code = backend.lastCaptcha(phone);
        Answer<RegisterResult> wrong = new Answer<>();
        // Picks a code that surely differs from the real one: 111111 if the real one is 000000,
        // else 000000.
        auth.register(phone, "first-pw", "000000".equals(code) ? "111111" : "000000", null, wrong);
        assertEquals(111, (int) wrong.await().code);
        assertEquals("Wrong verification code.", wrong.message);
        Answer<RegisterResult> registered = new Answer<>();
        auth.register(phone, "first-pw", code, null, registered);
        assertEquals(110, (int) registered.await().code);
        assertNotNull(registered.data.getAccessToken());
        // Registering also logs in, so the logged-in account name must equal the phone number.
        assertEquals(phone, WorkContext.getInstance().getLoggedAccount().getName());

        Answer<Void> resetSent = new Answer<>();
        auth.sendFindPasswordCaptcha(phone, "", "", resetSent);
        // Sending the reset captcha and the reset itself both answer 116.
        assertEquals(116, (int) resetSent.await().code);
        Answer<Void> reset = new Answer<>();
        auth.resetPasswordByFind(phone, "second-pw", backend.lastCaptcha(phone), reset);
        assertEquals(116, (int) reset.await().code);
        Answer<LoginResult> oldLogin = new Answer<>();
        auth.Login(phone, "first-pw", oldLogin);
        // After the reset the old password must no longer give 102.
        assertNotEquals(102, (int) oldLogin.await().code);
        Answer<LoginResult> newLogin = new Answer<>();
        auth.Login(phone, "second-pw", newLogin);
        assertEquals(102, (int) newLogin.await().code);
    }

    @Test
    public void emptyPhoneInputsAreRefusedWithoutRequest() {
        startGame();
        IAuthenticationService auth = (IAuthenticationService) WorkContext.getInstance().getService(IAuthenticationService.class);
        Answer<RegisterResult> register = new Answer<>();
        // An empty captcha is refused at once: register returns false and the callback already
        // holds 108 without await.
        assertEquals(false, auth.register("0912345678", "pw", "", null, register));
        assertEquals(108, (int) register.code);
        Answer<Void> captcha = new Answer<>();
        // An empty phone number is refused the same way with 117, for both kinds of captcha
        // request.
        assertEquals(false, auth.sendRegisterCaptcha("", "", "", captcha));
        assertEquals(117, (int) captcha.code);
        Answer<Void> findCaptcha = new Answer<>();
        assertEquals(false, auth.sendFindPasswordCaptcha("", "", "", findCaptcha));
        assertEquals(117, (int) findCaptcha.code);
    }

    @Test
    public void guestBindsToAccountWithItsPassword() {
        startGame();
        backend.addAccount("alice", "alice-pw");
        Answer<GuestRegisterResult> guest = new Answer<>();
        // Building the request sends it; the result arrives later through the callback.
        new GuestRegisterRequest(guest);
        assertEquals(107, (int) guest.await().code);
        String guestId = guest.data.getGuestId();
        String token = guest.data.getToken();

        Answer<GuestRegisterResult> refused = new Answer<>();
        new GuestBindRequest(guestId, token, "alice", "not-her-pw", refused);
        // A wrong password answers 108 with this message and no data.
        assertEquals(108, (int) refused.await().code);
        assertEquals("Wrong user id or password.", refused.message);
        assertNull(refused.data);

        Answer<GuestRegisterResult> bound = new Answer<>();
        new GuestBindRequest(guestId, token, "alice", "alice-pw", bound);
        // Binding succeeds with 107 and keeps the guest's id and token.
        assertEquals(107, (int) bound.await().code);
        assertEquals(guestId, bound.data.getGuestId());
        assertEquals(token, bound.data.getToken());
    }

    @Test
    public void confirmDialogShowsItsButtonAndClickReachesListener() {
        MainActivity game = startGame();
        int[] clicked = {0};
        ConfirmDialog confirm = new ConfirmDialog(game);
        // The listener stores which button was pressed, so the test can check it was the positive
        // one.
        confirm.setConfirmButton("Confirm", (dialog, which) -> clicked[0] = which);
        confirm.show();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Confirm", button.getText().toString());
        button.performClick();
        // Running the looper lets any click handling posted to it finish before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, so a 16-byte digest gives a
        // 32-character string.
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
