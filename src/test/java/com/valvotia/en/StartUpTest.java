/*
 * These tests check the SDK's start-up: starting the game posts two events in a fixed order and
 * merges a synced config over the manifest values. With no sync answer, the manifest values stay
 * and init answers 100. A caller's own config keeps its MolCard pay flag after a sync. Every test
 * waits on asynchronous work with waitUntil before it asserts anything.
 */
package com.valvotia.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.TDreamMSDKConfig;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.valvotia.stub.backend.BackendStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class StartUpTest extends SdkTestBase {
    @Test
    public void gameStartReadsManifestSyncsConfigAndPostsInitEvent() {
        // The sync answer carries currency, server client id and AppsFlyer key, but no Google
        // public key.
        backend.setSyncConfig("{\"enable\":\"true\",\"CurrencyCode\":\"EUR\",\"GoogleServerClientID\":\"hub-client\",\"AppsFlyerDevKey\":\"hub-af\"}");
        startGame();
        // At least two events must arrive, because both the first and the second event are read
        // below.
        waitUntil(() -> backend.events().size() >= 2);

        List<BackendStandIn.Event> events = backend.events();
        // The app/channel event must come first, ahead of the sdk_init event, even though its id
        // is the larger one.
        assertEquals("000002", events.get(0).id);
        assertEquals("{\"appid\":\"1001\",\"chid\":\"1\"}", events.get(0).data);
        assertEquals("000001", events.get(1).id);
        assertTrue(events.get(1).data, events.get(1).data.contains("\"event\":\"sdk_init\""));
        assertTrue(events.get(1).extra, events.get(1).extra.contains("\"game_id\":\"1001\""));

        GlobelConfig config = WorkContext.getInstance().getConfig();
        assertEquals("1001", config.getAppId());
        assertEquals("1", config.getChannelId());
        assertEquals("EUR", config.getCurrencyCode());
        assertEquals("hub-client", config.getGoogleServerClientId());
        assertEquals("hub-af", config.getAppsFlyerDevKey());
        // The sync answer had no public-key entry, so this stays the placeholder value and is not
        // replaced.
        assertEquals("placeholder-google-app-public-key", config.getGoogleAppBase64PublicKey());
        assertEquals("EUR", TDreamMSDK.getConfig().getCurrencyCode());
        // The datahub WorkContext is a separate class from the msdk one, and its "enable" string
        // "true" must arrive as Boolean.TRUE.
        assertEquals(Boolean.TRUE, com.solrelor.datahub.core.WorkContext.getInstance().getGlobelConfig().enabled);
        // PandoraSDK logs this when TDreamMSDK.init answers 100.
        assertTrue(ShadowLog.getLogsForTag("PandoraSDK").stream().anyMatch(l -> l.msg.startsWith("INIT_SUCCESS")));
    }

    @Test
    public void emptySyncAnswerKeepsManifestValuesAndAnswers100() {
        // No setSyncConfig call is made here, so the backend's sync answer carries nothing to
        // merge.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        TDreamMSDK.init(activity, (code, message, none) -> codes.add(code));
        waitUntil(() -> !codes.isEmpty());

        // Exactly one callback is made, and its code is 100.
        assertEquals(List.of(100), codes);
        GlobelConfig config = WorkContext.getInstance().getConfig();
        assertEquals("1001", config.getAppId());
        // Without a synced "EUR", the currency stays the manifest's "USD".
        assertEquals("USD", config.getCurrencyCode());
        assertEquals("placeholder-server-client-id", config.getGoogleServerClientId());
        assertEquals("placeholder-appsflyer-dev-key", config.getAppsFlyerDevKey());
        assertEquals("placeholder-google-app-public-key", config.getGoogleAppBase64PublicKey());
    }

    @Test
    public void syncedConfigKeepsCallersMolCardPaySetting() {
        backend.setSyncConfig("{\"enable\":\"true\",\"CurrencyCode\":\"EUR\"}");
        // Only the app id and the MolCard pay flag are set on the caller's config.
        TDreamMSDKConfig mine = new TDreamMSDKConfig();
        mine.setAppId("1001");
        mine.setMolCardPayEnabled(true);
        List<Integer> codes = new ArrayList<>();
        TDreamMSDK.init(Robolectric.buildActivity(Activity.class).setup().get(), mine, (code, message, none) -> codes.add(code));
        waitUntil(() -> !codes.isEmpty());

        assertEquals("EUR", WorkContext.getInstance().getConfig().getCurrencyCode());
        // The flag survives, even though the synced config replaced the currency.
        assertEquals(Boolean.TRUE, WorkContext.getInstance().getConfig().getMolCardPayEnabled());
    }
}
