/*
 * Robolectric tests of Facebook invite and share started through PandoraSDK, with content served
 * by the backend. The client first starts a login for result and then the dialog's own activity.
 * Each one is found by its action in the game's queue of activities started for result. Results
 * are delivered by calling MainActivity.onActivityResult, which forwards them to the SDK, and they
 * are checked through log lines under FacebookClient_Tag. When there is no server content, a toast
 * shows the server's message and no dialog starts.
 */
package com.valvotia.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Facebook invite and share through PandoraSDK, MainActivity and the stand-ins. */
public class FacebookShareTest extends SdkTestBase {

    @Test
    public void inviteShowsServerContentAndResultReachesCallback() {
        MainActivity game = startGame();
        backend.setInviteContent("1001", "https://fb.me/app-link", "https://cdn.example/preview.png");
        // The callback is null, so outcomes are checked through log lines instead.
        PandoraSDK.getInstance().PandoraFBInvite(null);

        Intent login = started(game, CallbackManager.ACTION_LOGIN, CallbackManager.LOGIN_REQUEST_CODE);
        // The invite's login asks for the publish_actions permission.
        assertTrue(login.getStringArrayListExtra(CallbackManager.EXTRA_PERMISSIONS).contains("publish_actions"));
        started(game, CallbackManager.ACTION_APP_INVITE, CallbackManager.APP_INVITE_REQUEST_CODE);
        AppInviteContent content = AppInviteDialog.getLastShownContent();
        assertEquals("https://fb.me/app-link", content.getApplinkUrl());
        assertEquals("https://cdn.example/preview.png", content.getPreviewImageUrl());

        // An OK result with an empty Intent counts as a successful invite.
        game.onActivityResult(CallbackManager.APP_INVITE_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertTrue(logged("AppInviteDialog.Result onSuccess"));
    }

    @Test
    public void inviteWithoutContentShowsServerMessageAndNoDialog() {
        MainActivity game = startGame();
        PandoraSDK.getInstance().PandoraFBInvite(null);
        // The content request answers asynchronously, so the toast is awaited.
        assertEquals("No content for game 1001.", nextToast());
        // startedWith drains the queue of plain started activities and finds no intent with the
        // invite action.
        assertNull(startedWith(game, CallbackManager.ACTION_APP_INVITE));
    }

    @Test
    public void shareShowsServerLinkOverHttpsAndResultsReachCallback() {
        MainActivity game = startGame();
        backend.setShareContent("1001", "Big win", "Come and play", "https://game.example/play", "https://cdn.example/win.png");
        PandoraSDK.getInstance().PandoraFBShare(null);

        started(game, CallbackManager.ACTION_SHARE, CallbackManager.SHARE_REQUEST_CODE);
        ShareLinkContent content = (ShareLinkContent) ShareDialog.getLastShownContent();
        assertEquals("Big win", content.getContentTitle());
        assertEquals("Come and play", content.getContentDescription());
        assertEquals("https://game.example/play", content.getContentUrl().toString());
        assertEquals("https://cdn.example/win.png", content.getImageUrl().toString());

        // An OK result with a post id logs a success that names that id. A CANCELED result with an
        // error extra logs the error text.
        game.onActivityResult(CallbackManager.SHARE_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(CallbackManager.EXTRA_POST_ID, "post-42"));
        assertTrue(logged("Sharer.Result onSuccess, getPostId is post-42"));
        game.onActivityResult(CallbackManager.SHARE_REQUEST_CODE, Activity.RESULT_CANCELED,
                new Intent().putExtra(CallbackManager.EXTRA_ERROR, "network down"));
        assertTrue(logged("Sharer.Result onError, error is network down"));
    }

    @Test
    public void shareWithoutContentShowsServerMessageAndNoDialog() {
        MainActivity game = startGame();
        PandoraSDK.getInstance().PandoraFBShare(null);
        assertEquals("No content for game 1001.", nextToast());
        assertNull(startedWith(game, CallbackManager.ACTION_SHARE));
    }

    /** Waits for the activity the client starts for result with this action and request code. */
    private static Intent started(Activity from, String action, int requestCode) {
        // A one-element array lets the lambda store the match, because captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            ShadowActivity.IntentForResult next;
            // Intents with other actions are taken off the queue and skipped, and the first match
            // ends the loop. That match's request code must equal the expected one, or the
            // assertion fails inside the wait.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (action.equals(next.intent.getAction())) {
                    assertEquals(requestCode, next.requestCode);
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Intent startedWith(Activity from, String action) {
        // Unlike started, this does not wait. It removes every intent up to the match, or all of
        // them when nothing matches.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (action.equals(next.getAction())) return next;
        }
        return null;
    }

    private static String nextToast() {
        // The count is taken at the moment of the call, so a toast shown before the call is not
        // seen.
        int before = ShadowToast.shownToastCount();
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookClient_Tag")) {
            // The match is by prefix, so a log line may continue after the expected words.
            if (item.msg.startsWith(message)) return true;
        }
        return false;
    }
}
