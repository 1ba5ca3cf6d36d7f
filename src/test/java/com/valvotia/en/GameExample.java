package com.valvotia.en;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.PlayBillingStandIn;
import com.solrelor.msdk.TDreamMSDK;

import org.junit.Test;

/**
 * The start, not a test (the normal test run leaves it out): under Robolectric, with the backend
 * stand-in running, it launches MainActivity and makes PandoraSDK's calls in the order a Unity
 * game's C# makes them, printing what the game receives and which screen each call opened.
 */
public class GameExample extends SdkTestBase {
    @Test
    public void play() {
        // The device's part: the Play app's billing service, selling gem_100; the server's part: its public key.
        PlayBillingStandIn.addSku("gem_100", "$0.99", "100 gems");
        // true installs the store's key, so the SDK accepts the Play purchases.
        bindPlayBilling(true);
        MainActivity game = startGame();
        System.out.println("game: SDK initialised, " + TDreamMSDK.getVersion()
                + ", app id " + TDreamMSDK.getConfig().getAppId());
        PandoraSDK sdk = PandoraSDK.getInstance();

        // The pay process is initialised before any pay call, in the game's own order.
        sdk.GooglePayPayProcessInit();
        waitUntil(() -> true);
        sdk.PandoraLogin();
        printOpened(game, "PandoraLogin");

        sdk.PandoraGooglePay("1", "gem_100", 1, "0.99", "bill-1", "sign", "extra");
        waitUntil(() -> shadowOf(game).getLastIntentSenderRequest() != null);
        System.out.println("game: PandoraGooglePay opened the Play buy flow");
        // The player leaves the Play screen without paying; Android hands its answer to the game.
        answer(game, shadowOf(game).getLastIntentSenderRequest(), false);
        waitUntil(() -> !unity("OnRequestInAppPayFailureCallback").isEmpty());
        sdk.PandoraLogout(null);
        sdk.OnDestroy();
        System.out.println("game: done");
    }

    private static void printOpened(MainActivity game, String call) {
        Intent next = shadowOf(game).getNextStartedActivity();
        System.out.println("game: " + call + " opened "
                + (next == null ? "no screen" : next.getComponent().getShortClassName()));
    }
}
