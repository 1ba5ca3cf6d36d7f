/*
 * Drives the MOL card payment screen from start to finish under Robolectric. A logged-in player
 * opens the screen, and the backend answers each card attempt; the outcome shows up as a toast, a
 * success dialog, or an entry in answers. The recorder stores every callback as "code" or "code
 * orderId", so the tests compare plain strings. logIn must run before the payment call, or the SDK
 * answers at once and opens no screen. pick and pay find the card pictures by walking the view
 * tree, not by id.
 */
package com.valvotia.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.billing.activity.MolCardsPayActivity;
import com.solrelor.msdk.billing.models.molcardpay.MolCardPayParams;
import com.solrelor.msdk.billing.models.molcardpay.MolCardPayResult;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.member.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MolCardPayTest extends SdkTestBase {
    /**
     * Filled by recorder in callback order; JUnit builds a new test instance per method, so each
     * test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();
    private final IResponse<MolCardPayResult> recorder = new IResponse<MolCardPayResult>() {
        public void onResponse(int code, String message, MolCardPayResult result) {
            // For example, code 121 with order M42 records "121 M42", and a null result records
            // just "121".
            answers.add(code + (result == null ? "" : " " + result.getOrderId()));
        }
    };

    @Test
    public void loggedInPlayerPaysWithMolCard() {
        MainActivity game = startGame();
        logIn(game);
        // The payment is started through the game's bridge, and the recorder is only attached
        // afterwards, so answers only sees responses sent after that swap.
        PandoraSDK.getInstance().PayMolCardPayParm(new MolCardPayParams("1", "shop"));
        // openStarted asserts that the intent the game started targets MolCardsPayActivity before
        // building it.
        MolCardsPayActivity mol = openStarted(game, MolCardsPayActivity.class);
        // The label must show the account name logIn used, which shows the screen read the
        // logged-in account.
        assertEquals("mol_user", ((TextView) mol.findViewById(R.id.txtLoggedAccont)).getText().toString());
        // the game's bridge drops the pay answer; listen where the screen reports it
        WorkContext.getInstance().getActivityContext().setTryMolCardPayResponse(recorder);

        // Card 0 with a PIN the backend has not marked paid: a decline must give only a toast and
        // leave answers empty, and the screen stays open for another try.
        pay(mol, 0, "PIN-1");
        waitUntil(() -> "Card declined.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(answers.isEmpty());

        // a billing server that can't be reached gives the envelope's own error
        String domain = WorkContext.getInstance().getConfig().getReleaseDomain();
        // An unresolvable host makes the request fail; the saved domain is put back afterwards, or
        // the next attempt would fail the same way.
        WorkContext.getInstance().getConfig().setReleaseDomain("unreachable.example");
        pay(mol, 0, "PIN-1");
        waitUntil(() -> "server error".equals(ShadowToast.getTextOfLatestToast()));
        WorkContext.getInstance().getConfig().setReleaseDomain(domain);

        // Once the backend marks this PIN paid, the same card and PIN succeed.
        backend.markMolCardPaid("PIN-1");
        pay(mol, 0, "PIN-1");
        waitUntil(() -> !answers.isEmpty());
        // Expects exactly code 121 followed by an order id made of M and digits, for example "121
        // M1001".
        assertTrue(answers.get(0).matches("121 M\\d+"));
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment successful.", shadowOf(success).getMessage().toString());
        // Dismissing the success dialog finishes the screen, and waitUntil keeps running the
        // looper until isFinishing turns true.
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(mol::isFinishing);
    }

    @Test
    public void notLoggedInGetsNoScreen() {
        MainActivity game = startGame();
        // Without logIn the SDK refuses at once: answers already holds "122" without any wait, and
        // no activity was started.
        TDreamMSDK.tryMolCardPay(new MolCardPayParams("1", "shop"), recorder);
        assertEquals(List.of("122"), answers);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void cardDialogRulesAndGivingUp() {
        MainActivity game = startGame();
        logIn(game);
        TDreamMSDK.tryMolCardPay(new MolCardPayParams("1", "shop"), recorder);
        MolCardsPayActivity mol = openStarted(game, MolCardsPayActivity.class);

        // Index 3 is the fourth clickable card picture in view-tree order.
        Dialog dialog = pick(mol, 3); // molpoint
        // Robolectric lays views out only when the looper runs, so the widths below would be zero
        // without this idle.
        shadowOf(android.os.Looper.getMainLooper()).idle(); // lays the dialog out
        // The dialog must be at least half as wide as the screen, checked as width times two
        // against the screen width.
        assertTrue(dialog.getWindow().getDecorView().getWidth() * 2 >= mol.getWindow().getDecorView().getWidth());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtSerialNo).getVisibility());
        // The serial field is visible for this card, so confirming with it empty is refused by a
        // toast.
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please input serial.", ShadowToast.getTextOfLatestToast());

        dialog = pick(mol, 0); // 12call
        // For card 0 the serial field is hidden, so the PIN is the first thing checked, and the
        // dialog stays showing after the refusal.
        assertEquals(View.GONE, dialog.findViewById(R.id.txtSerialNo).getVisibility());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please input pin.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Back asks for confirmation; accepting it finishes the screen and reports 123 to the
        // recorder.
        mol.findViewById(R.id.btnBack).performClick();
        AlertDialog giveUp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Give up this payment?", shadowOf(giveUp).getMessage().toString());
        giveUp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(mol::isFinishing);
        assertEquals(List.of("123"), answers);
    }

    /** Logs in through the login screen with an account the backend knows. */
    private void logIn(MainActivity game) {
        // The account is added to the backend before login so the password check passes.
        backend.addAccount("mol_user", "secret1");
        PandoraSDK.getInstance().PandoraLogin();
        LoginActivity login = openStarted(game, LoginActivity.class);
        ((EditText) login.findViewById(R.id.txtUserId)).setText("mol_user");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // Login counts as done once the captured output holds at least one
        // OnRequestLoginSuccessCallback message.
        waitUntil(() -> !unity("OnRequestLoginSuccessCallback").isEmpty());
    }

    /** Taps the index-th card picture (12call, truemoney, happy, molpoint) and returns the dialog. */
    private static Dialog pick(MolCardsPayActivity mol, int index) {
        List<View> cards = new ArrayList<>();
        // Cards are collected depth first, so an index follows layout order; any new id-less
        // clickable ImageView in the layout shifts the indexes.
        collectCards(mol.getWindow().getDecorView(), cards);
        cards.get(index).performClick();
        // The latest dialog is taken to be the one the click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void collectCards(View view, List<View> cards) {
        // A card picture is an ImageView with no id and a click listener; ImageViews that have an
        // id are skipped.
        if (view instanceof ImageView && view.getId() == View.NO_ID && view.hasOnClickListeners()) cards.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectCards(((ViewGroup) view).getChildAt(i), cards);
        }
    }

    /**
     * Returns right after confirming without waiting, so callers wait for the toast or the answers
     * themselves.
     */
    private static void pay(MolCardsPayActivity mol, int card, String pin) {
        Dialog dialog = pick(mol, card);
        ((EditText) dialog.findViewById(R.id.txtPinNo)).setText(pin);
        dialog.findViewById(R.id.btnConfirm).performClick();
    }
}
