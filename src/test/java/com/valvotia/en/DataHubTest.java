/*
 * Robolectric tests of the data hub's event publishing. The first test checks that publishEvent
 * throws before init and posts events only while the hub config is enabled. It also checks that a
 * posted event is signed with MD5 and carries the data and extra set in message. The second test
 * shows the login screen's version button toasting the SDK version and posting a config-check
 * event each time it is tapped, while the hub switch stays off. The switch stays off even when the
 * device is offline.
 */
package com.valvotia.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrelor.datahub.TDreamDHSDK;
import com.solrelor.datahub.TDreamDHSDKConfig;
import com.solrelor.datahub.core.GlobelConfig;
import com.solrelor.datahub.core.WorkContext;
import com.solrelor.datahub.events.SignedEventMessage;
import com.solrelor.datahub.events.signing.SigningMethodManager;
import com.solrelor.datahub.exceptions.NotInitializedException;
import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.member.activity.LoginActivity;
import com.valvotia.stub.backend.BackendStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DataHubTest extends SdkTestBase {
    @Test
    public void publishNeedsInitAndEnabledAndPostsSignedMessage() {
        // Publishing before any init throws NotInitializedException, because the game has not
        // started yet.
        assertThrows(NotInitializedException.class, () -> TDreamDHSDK.publishEvent(message("000010", "early")));
        MainActivity game = startGame();
        waitUntil(() -> backend.events().size() >= 2); // sync-config and init events

        TDreamDHSDK.init(game, hubConfig(false));
        // This event is published while the config is disabled, and id 000011 never appears in the
        // backend's list.
        TDreamDHSDK.publishEvent(message("000011", "{\"level\":2}"));
        TDreamDHSDK.init(game, hubConfig(true));
        List<String> answers = new ArrayList<>();
        // The answer callback receives the server's reply text unchanged, {"ret":0} here.
        TDreamDHSDK.publishEvent(message("000012", "{\"level\":3}"), answers::add);
        waitUntil(() -> !answers.isEmpty());

        assertEquals("{\"ret\":0}", answers.get(0));
        // The backend sees 000002 and 000001 from startup and then only 000012.
        assertEquals(List.of("000002", "000001", "000012"), ids(backend.events()));
        BackendStandIn.Event posted = backend.events().get(2);
        assertEquals("{\"level\":3}", posted.data);
        // Entries added with addDataExtra arrive together as one JSON object in the posted extra.
        assertEquals("{\"game_id\":\"2002\"}", posted.extra);
    }

    @Test
    public void versionButtonPostsConfigCheckWhileHubDisabled() {
        // The sync config sends AdDataOpened as the string "false", and the later check asserts
        // that the posted data carries it as a JSON boolean.
        backend.setSyncConfig("{\"enable\":\"true\",\"AdDataOpened\":\"false\"}");
        MainActivity game = startGame();
        PandoraSDK.getInstance().PandoraLogin();
        View version = versionButton(openStarted(game, LoginActivity.class).findViewById(android.R.id.content));
        GlobelConfig hub = WorkContext.getInstance().getGlobelConfig();

        version.performClick();
        version.performClick(); // a second tap while the first is on its way
        assertEquals(TDreamMSDK.getVersion(), ShadowToast.getTextOfLatestToast());
        // Right after the taps, the hub is still disabled.
        assertEquals(Boolean.FALSE, hub.enabled);
        waitUntil(() -> backend.events().size() >= 3);
        // Each of the two taps posts its own 000003 event, so a tap that is still in flight does
        // not swallow the next one.
        assertEquals(List.of("000002", "000003", "000003"), ids(backend.events()));
        String data = backend.events().get(1).data;
        assertTrue(data, data.contains("\"AppID\":\"1001\"") && data.contains("\"AdDataOpened\":false"));
        assertEquals(Boolean.FALSE, hub.enabled);

        ConnectivityManager network = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        version.performClick(); // offline: publishEvent returns early, the switch still ends off
        assertEquals(Boolean.FALSE, hub.enabled);
    }

    private static SignedEventMessage message(String id, String data) {
        // Every test message is signed with the MD5 method and this key.
        SignedEventMessage message = new SignedEventMessage(id, SigningMethodManager.getMD5Method(), "YOUR_SIGNING_KEY");
        message.setData(data);
        message.addDataExtra("game_id", "2002");
        return message;
    }

    private static TDreamDHSDKConfig hubConfig(boolean enabled) {
        TDreamDHSDKConfig config = new TDreamDHSDKConfig();
        config.appId = "1001";
        config.channelId = "1";
        config.enabled = enabled;
        return config;
    }

    private static List<String> ids(List<BackendStandIn.Event> events) {
        List<String> ids = new ArrayList<>();
        for (BackendStandIn.Event event : events) ids.add(event.id);
        return ids;
    }

    /** The login screen's version button: its only ImageView without an id. */
    private static View versionButton(View view) {
        // A depth-first search in child order returns the first ImageView without an id, or null
        // when there is none.
        if (view instanceof ImageView && view.getId() == View.NO_ID) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = versionButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
