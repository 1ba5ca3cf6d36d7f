/*
 * Robolectric tests of Google Play in-app billing through PandoraSDK and GooglePayProcess, using
 * PlayBillingStandIn and the backend. A purchase is started with PandoraGooglePay and answered as
 * paid or unpaid. It is then followed through the local order store, the Play owned-items list and
 * the backend's confirmed orders to the Unity pay callbacks. The tests cover the paid path, a
 * missing billing service, a failed signature check, a refused completion, an item owned earlier,
 * subscriptions and disposal in OnDestroy. Every pay call comes after GooglePayPayProcessInit.
 */
package com.valvotia.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;

import com.android.vending.billing.PlayBillingStandIn;
import com.solrelor.msdk.billing.gpiab.GooglePayParams;
import com.solrelor.msdk.billing.gpiab.GooglePayProcess;
import com.solrelor.msdk.billing.gpiab.GooglePayResult;
import com.solrelor.msdk.billing.gpiab.order.LocalGoogleOrder;
import com.solrelor.msdk.billing.gpiab.order.LocalGoogleOrderLab;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlertDialog;

public class GooglePlayPurchaseTest extends SdkTestBase {
    private static final String FAILED = "OnRequestInAppPayFailureCallback";
    private static final String PAID = "OnRequestInAppPaySuccessCallback";
    /**
     * The order store and the owned-items queries both read through this application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void paidPurchaseIsConsumedCompletedAndReported() {
        MainActivity game = startShop(true);
        PlayBillingStandIn.addSku("gem_100", "$0.99", "100 gems");
        IntentSenderRequest buy = buy(game, "gem_100");
        answer(game, buy, true);
        // The order is stored locally as soon as the paid answer arrives and before completion.
        assertEquals("purchase stored before it is completed", 1, orders().size());
        waitUntil(() -> !unity(PAID).isEmpty());
        // Unity receives exactly the list of order ids that the backend confirmed.
        assertEquals(backend.confirmedOrders(), unity(PAID));
        // Once Unity has been paid, the local order is gone and the item is no longer owned, which
        // shows it was consumed.
        assertTrue(orders().isEmpty());
        assertTrue("consumed", owned("inapp").isEmpty());
        assertTrue(unity(FAILED).isEmpty());
    }

    @Test
    public void withoutBillingServiceTheGameGetsTheFailure() {
        MainActivity game = startGame();
        PandoraSDK.getInstance().GooglePayPayProcessInit();
        // Without bindPlayBilling the init itself fails to Unity. A later pay call then adds a
        // second failure and opens no Play flow.
        waitUntil(() -> !unity(FAILED).isEmpty());
        PandoraSDK.getInstance().PandoraGooglePay("1", "gem_100", 1, "0.99", "bill-1", "sign", "");
        waitUntil(() -> unity(FAILED).size() == 2);
        assertNull(shadowOf(game).getLastIntentSenderRequest());
    }

    @Test
    public void unpaidOrUnverifiedPurchaseIsNeitherStoredNorConfirmed() {
        MainActivity game = startShop(false); // the SDK keeps the manifest's key, not the store's
        PlayBillingStandIn.addSku("gem_100", "$0.99", "100 gems");
        // An unpaid answer fails once. A paid answer then fails as well, because the signature
        // check uses a different key.
        answer(game, buy(game, "gem_100"), false);
        waitUntil(() -> unity(FAILED).size() == 1);
        answer(game, buy(game, "gem_100"), true);
        waitUntil(() -> unity(FAILED).size() == 2);
        assertTrue(unity(FAILED).get(1).contains("Signature verification failed"));
        assertTrue(orders().isEmpty());
        assertTrue(backend.confirmedOrders().isEmpty());
        assertTrue(unity(PAID).isEmpty());
    }

    @Test
    public void refusedCompletionKeepsTheOrderWithItsDetails() {
        MainActivity game = startShop(true);
        PlayBillingStandIn.addSku("gem_100", "$0.99", "100 gems");
        IntentSenderRequest buy = buy(game, "gem_100");
        backend.reset(); // the server forgets the prepared order, so it refuses completion
        answer(game, buy, true);
        // The wait skips the ProgressDialog and stops at the error dialog. Its negative button is
        // what sends the failure to Unity.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)); // the error dialog
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !unity(FAILED).isEmpty());
        // The failure message is the server's refusal text.
        assertEquals("Unknown order.", unity(FAILED).get(0));
        LocalGoogleOrder kept = orders().get(0);
        // The kept order has status 2 and still holds its SKU details, yet the Play item was
        // consumed even though completion was refused.
        assertEquals(2, kept.getStatus());
        assertEquals("gem_100", kept.getSkuDetails().getSku());
        assertTrue("consumed", owned("inapp").isEmpty());
    }

    @Test
    public void ownedEarlierPurchaseIsConsumedBeforeBuying() {
        MainActivity game = startShop(true);
        PlayBillingStandIn.addSku("gem_100", "$0.99", "100 gems");
        // The item is already owned when buying starts. The buy flow still opens, the owned list
        // ends empty and no failure is reported.
        PlayBillingStandIn.addOwnedPurchase(app.getPackageName(), "gem_100");
        assertNotNull(buy(game, "gem_100"));
        assertTrue(owned("inapp").isEmpty());
        assertTrue(unity(FAILED).isEmpty());
    }

    @Test
    public void subscriptionIsCompletedWithoutConsuming() {
        MainActivity game = startShop(true);
        PlayBillingStandIn.addSku("vip", "subs", "$4.99", "VIP");
        List<String> results = new ArrayList<>(); // PandoraSDK has no subscription call: the game's own process
        GooglePayProcess process = new GooglePayProcess(game, new GooglePayProcess.PayProcessListener() {
            public void onError(String errorMessage) {
                results.add("error " + errorMessage);
            }

            public void onSuccess(GooglePayResult result) {
                results.add(result.getOrderId());
            }
        });
        process.init();
        waitUntil(() -> true);
        // Request code 1002 is passed again to handleActivityResult, so the result reaches this
        // process directly and does not go through MainActivity.
        process.trySubsPay(game, new GooglePayParams("1", "vip", 1, "4.99", "bill-2", "sign", ""), 1002);
        waitUntil(() -> shadowOf(game).getLastIntentSenderRequest() != null);
        PlayBillingStandIn.markNextPurchasePaid();
        Intent result = PlayBillingStandIn.resultFor();
        process.handleActivityResult(1002, PlayBillingStandIn.resultCodeFor(result), result);
        waitUntil(() -> !results.isEmpty());
        assertEquals(backend.confirmedOrders(), results);
        // A subscription stays owned, because completion confirms it with the backend without
        // consuming it.
        assertEquals(1, owned("subs").size());
    }

    @Test
    public void onDestroyDisposesThePayProcess() {
        MainActivity game = startShop(true);
        PlayBillingStandIn.addSku("gem_100", "$0.99", "100 gems");
        IntentSenderRequest buy = buy(game, "gem_100");
        PandoraSDK.getInstance().OnDestroy();
        // After OnDestroy, exactly one service connection has been unbound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        answer(game, buy, true);
        waitUntil(() -> true);
        // A paid answer that arrives after disposal stores no order and reaches neither callback.
        assertTrue(orders().isEmpty());
        assertTrue(unity(PAID).isEmpty() && unity(FAILED).isEmpty());
    }

    /** Starts the game with the Play stand-in bound; with the key, the SDK trusts its purchases. */
    private MainActivity startShop(boolean withStoreKey) {
        bindPlayBilling(withStoreKey);
        MainActivity game = startGame();
        PandoraSDK.getInstance().GooglePayPayProcessInit();
        waitUntil(() -> true);
        return game;
    }

    /** The game's pay call; returns the Play buy flow it started. */
    private IntentSenderRequest buy(MainActivity game, String sku) {
        // The request is compared by reference with the previous one, so the wait ends only when a
        // new Play flow starts, even for the same SKU.
        IntentSenderRequest before = shadowOf(game).getLastIntentSenderRequest();
        PandoraSDK.getInstance().PandoraGooglePay("1", sku, 1, "0.99", "bill-1", "sign", "");
        waitUntil(() -> shadowOf(game).getLastIntentSenderRequest() != before);
        return shadowOf(game).getLastIntentSenderRequest();
    }

    private List<LocalGoogleOrder> orders() {
        return new LocalGoogleOrderLab(app).getAllOrders();
    }

    private List<String> owned(String type) {
        // Owned items are queried with API version 3 and a null continuation token, and the list
        // under INAPP_PURCHASE_ITEM_LIST is returned.
        return new PlayBillingStandIn(app).getPurchases(3, app.getPackageName(), type, null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    }
}
