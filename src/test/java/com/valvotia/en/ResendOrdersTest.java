/*
 * Checks that starting the game replays locally stored Google Play orders. Rows in unfinished
 * states are resent to the server, rows the server confirms are deleted, and a row with a bad
 * signature stays. The earlier session is rebuilt by preparing a real order on the server and
 * buying it through PlayBillingStandIn. Its purchase data, signature and SKU details are then
 * copied into three rows with different ids, signatures and statuses.
 */
package com.valvotia.en;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.PlayBillingStandIn;
import com.solrelor.msdk.billing.api.InAppPayPrepareRequest;
import com.solrelor.msdk.billing.gpiab.order.LocalGoogleOrder;
import com.solrelor.msdk.billing.gpiab.order.LocalGoogleOrderLab;
import com.solrelor.msdk.billing.gpiab.utils.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ResendOrdersTest extends SdkTestBase {
    @Test
    public void startUpResendsUnfinishedOrdersAndDeletesConfirmedRows() throws Exception {
        // An earlier session: the order was prepared on the server and paid on Play, not completed.
        Application app = RuntimeEnvironment.getApplication();
        PlayBillingStandIn play = new PlayBillingStandIn(app);
        PlayBillingStandIn.addSku("gem_100", "$0.99", "100 gems");
        InAppPayPrepareRequest.RequestParams params = new InAppPayPrepareRequest.RequestParams();
        params.sku = "gem_100";
        params.count = 1;
        String[] orderId = new String[1];
        // The prepare callback stores the server's order id, and waitUntil polls the main looper
        // until that HTTP answer arrives.
        new InAppPayPrepareRequest(params, (code, message, result) -> orderId[0] = result.getOrderId());
        waitUntil(() -> orderId[0] != null);
        // The server order id goes in as the last argument, the developer payload in the Play
        // billing v3 getBuyIntent call.
        play.getBuyIntent(3, app.getPackageName(), "gem_100", "inapp", orderId[0]);
        PlayBillingStandIn.markNextPurchasePaid();
        Intent paid = PlayBillingStandIn.resultFor();
        String data = paid.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = paid.getStringExtra("INAPP_DATA_SIGNATURE");
        Bundle asked = new Bundle();
        asked.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(List.of("gem_100")));
        // Takes the first JSON entry of DETAILS_LIST, which SkuDetails parses for every row.
        String sku = play.getSkuDetails(3, app.getPackageName(), "inapp", asked).getStringArrayList("DETAILS_LIST").get(0);

        LocalGoogleOrderLab lab = new LocalGoogleOrderLab(app);
        // Requests run one after another, so the refused row's answer is handled before the confirmed one's.
        store(lab, "T-refused", data, "forged", sku, LocalGoogleOrder.OrderStatus.QuerySkuDetails);
        // Only this row carries the server's own order id and the real signature, and it is the
        // only id the backend should confirm.
        store(lab, orderId[0], data, signature, sku, LocalGoogleOrder.OrderStatus.Consume);
        // A Completed row is expected to be deleted without reaching the backend's confirmed list.
        store(lab, "T-done", data, signature, sku, LocalGoogleOrder.OrderStatus.Completed);

        startGame();
        // Three rows must shrink to one; the refused row is the one left.
        waitUntil(() -> lab.getAllOrders().size() == 1);
        assertEquals("T-refused", lab.getAllOrders().get(0).getOrderId());
        assertEquals(List.of(orderId[0]), backend.confirmedOrders());
    }

    private static void store(LocalGoogleOrderLab lab, String id, String data, String signature, String sku, int status)
            throws JSONException {
        LocalGoogleOrder order = new LocalGoogleOrder(id, data, signature, new SkuDetails(sku), status);
        lab.addGoogleOrder(order);
        lab.updateGoogleOrder(order);
    }
}
