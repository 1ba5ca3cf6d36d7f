package com.valvotia.en;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayBillingStandIn;
import com.valvotia.stub.backend.BackendStandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the backend stand-in, clears the SDK's process-wide singletons (Robolectric keeps static
 * state between tests) and records what the game would receive from UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected BackendStandIn backend;
    private PrintStream originalOut;
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();

    @Before
    public void resetSdk() throws Exception {
        // The class and field names must match the SDK. If one is renamed, setup throws and every
        // test fails.
        setStatic("com.solrelor.msdk.TDreamMSDK", "sInitialized", false);
        setStatic("com.solrelor.msdk.framework.WorkContext", "_instance", null);
        setStatic("com.solrelor.datahub.core.WorkContext", "mInstance", null);
        setStatic("com.solrelor.datahub.TDreamDHSDK", "mInitialized", false);
        setStatic("com.solrelor.msdk.widgets.appsflyer.AppFlyerContext", "sInstance", null);
        setStatic("com.valvotia.en.PandoraSDK", "m_Instance", null);
        PlayBillingStandIn.reset();
        backend = BackendStandIn.start();
        backend.reset();
        originalOut = System.out;
        // The tee keeps console output while capturing it. Autoflush makes println reach the
        // capture at once.
        System.setOut(new PrintStream(new TeeStream(originalOut, captured), true));
    }

    @After
    public void restoreOut() {
        // Each test gets a new instance, so the capture starts empty. Only System.out needs
        // restoring.
        System.setOut(originalOut);
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        // The receiver is null because these are static fields.
        f.set(null, value);
    }

    /** Builds the game's MainActivity, which starts the SDK, and waits for the init answer. */
    protected MainActivity startGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // PandoraSDK logs this when TDreamMSDK.init answers 100, after the synced config is applied.
        waitUntil(() -> ShadowLog.getLogsForTag("PandoraSDK").stream().anyMatch(l -> l.msg.startsWith("INIT_SUCCESS")));
        return activity;
    }

    /** The device's Play app: binds the billing stand-in; with the key, the server's config trusts its purchases. */
    protected void bindPlayBilling(boolean withStoreKey) {
        if (withStoreKey) {
            backend.setSyncConfig("{\"enable\":\"true\",\"GoogleAppBase64PublicKey\":\"" + PlayBillingStandIn.getPublicKey() + "\"}");
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                PlayBillingStandIn.bindIntent(), PlayBillingStandIn.COMPONENT, new PlayBillingStandIn(app));
    }

    /** The Play app's answer, handed to the game's onActivityResult as Android would. */
    protected static void answer(MainActivity game, IntentSenderRequest buy, boolean paid) {
        if (paid) PlayBillingStandIn.markNextPurchasePaid();
        Intent result = PlayBillingStandIn.resultFor();
        shadowOf(game).callOnActivityResult(buy.requestCode, PlayBillingStandIn.resultCodeFor(result), result);
    }

    /** Runs the main looper until the condition holds, giving HTTP threads time to answer. */
    protected static void waitUntil(BooleanSupplier condition) {
        // It polls about every 20 ms for up to 10 seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs work posted by the step that met the condition, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the game received through UnitySendMessage for the given method. */
    protected List<String> unity(String method) {
        List<String> texts = new ArrayList<>();
        String prefix = "UnitySendMessage DevPandoraSDKTools " + method + " ";
        // This rereads everything captured in this test on each call. For example,
        // "UnitySendMessage DevPandoraSDKTools OnRequestLoginSuccessCallback tok" with that method
        // gives "tok".
        for (String line : captured.toString().split("\n")) {
            if (line.startsWith(prefix)) {
                texts.add(line.substring(prefix.length()));
            }
        }
        return texts;
    }

    /** Lines printed so far (stand-ins print what their host would receive). */
    protected String output() {
        return captured.toString();
    }

    /** Builds the activity that {@code from} started last, as Android would. */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started activity can be opened only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the login screen as the game does. */
    protected static com.solrelor.msdk.member.activity.LoginActivity openLogin(MainActivity game) {
        PandoraSDK.getInstance().PandoraLogin();
        return openStarted(game, com.solrelor.msdk.member.activity.LoginActivity.class);
    }

    /** The screen's first text view or button showing this text. */
    protected static android.view.View viewWithText(Activity screen, String text) {
        android.view.View view = find(screen.getWindow().getDecorView(), text);
        assertTrue("no view " + text, view != null);
        return view;
    }

    /** Clicks the screen's view showing this text, as a user would. */
    protected static void click(Activity screen, String text) {
        assertTrue("not clickable: " + text, viewWithText(screen, text).performClick());
    }

    private static android.view.View find(android.view.View view, String text) {
        // contentEquals also matches styled text. The search is depth-first and the first match
        // wins.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Writes are synchronized, so output from HTTP threads does not interleave inside a single
     * write. Each byte goes to a first, then to b.
     */
    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a, b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
