/*
 * Talks to the Google Play billing service over its bound interface: startSetup binds and probes
 * support, then inventory queries, buy flows and consumption each read the current service
 * reference and fail with a billing-unavailable result until setup has succeeded. Queries and
 * consumption run on their own worker threads; launching a buy is synchronous and its outcome
 * returns through handleActivityResult, matched by the stored request code and listener. Every
 * listener call goes through deliver, which moves it to the main thread and drops it once dispose
 * has run. Owned and bought purchases pass verifyPurchase before they are reported.
 */
package com.solrelor.msdk.billing.gpiab.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the Google Play billing service (in-app billing v3): binds the service, reads owned
 * purchases and SKU details, starts the buy flow, reads its result and consumes purchases.
 * Purchase data is accepted only when its signature checks out against the app's base64 public
 * key. Every listener is called on the main thread; nothing is called after dispose.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /**
     * Item type strings sent to the service; only ITEM_TYPE_INAPP purchases can be consumed.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    // Codes the billing service answers with.
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    // The helper's own failures, kept apart from the service's codes.
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * These negative codes cannot collide with the service's non-negative codes, so one int in
     * IabResult carries either kind and describe names both.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * Sent with every service call; connect accepts the service only if it reports support for
     * this version with in-app items.
     */
    static final int API_VERSION = 3;
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * Setting the package makes the bind intent explicit, which newer Android versions require for
     * bindService.
     */
    static final String PLAY_PACKAGE = "com.android.vending";
    // Keys of the service's bundles and of the buy flow's result intent.
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String BUY_INTENT = "BUY_INTENT";
    static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    static final String ITEM_ID_LIST = "ITEM_ID_LIST";
    static final String DETAILS_LIST = "DETAILS_LIST";

    /**
     * The application context is kept when one exists, so the helper does not hold on to the
     * Activity or other context passed in.
     */
    private final Context mContext;
    private final String mPublicKey;
    /**
     * Bound to the main looper; deliver posts callbacks here when called from a worker thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebug = false;

    /**
     * Each operation copies this to a local first, so a disconnect or dispose that clears it does
     * not change the service an operation already uses.
     */
    private volatile IInAppBillingService mService;
    private ServiceConnection mConnection;
    private boolean mBound = false;
    /**
     * Set true only by a successful connect and false by dispose; checkReady requires it together
     * with a non-null service.
     */
    private volatile boolean mSetupDone = false;
    private volatile boolean mDisposed = false;
    private volatile boolean mSubscriptionsSupported = false;

    // The buy flow waiting for its activity result.
    private int mRequestCode;
    /**
     * Item type of the waiting buy flow, used to build the Purchase in handleActivityResult.
     */
    private String mPurchaseItemType;
    /**
     * Non-null exactly while a buy flow waits for its result; handleActivityResult and dispose
     * clear it, so each flow is answered at most once.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebug = enable;
    }

    /**
     * Binds the billing service and checks that it supports in-app items (API 3). Without a
     * billing service on the device the listener gets a billing-unavailable failure.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A disposed helper cannot be set up again; callers need a new instance.
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed.");
        // Drops any earlier binding first, so repeated calls keep at most one connection.
        unbind();
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored and its listener is never
                // called.
                if (mDisposed) return;
                final IabResult result = connect(IInAppBillingService.Stub.asInterface(binder));
                logDebug("Setup finished: " + result);
                deliver(() -> { if (listener != null) listener.onIabSetupFinished(result); });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // After a disconnect checkReady fails every new operation, though mSetupDone stays
                // true; startSetup must run again to rebind.
                mService = null;
            }
        };
        Intent intent = new Intent(BIND_ACTION).setPackage(PLAY_PACKAGE);
        try {
            // bindService returns false when nothing matches the intent; the caught exceptions are
            // treated the same way, as billing unavailable.
            mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Binding the billing service failed: " + e);
            mBound = false;
        }
        if (!mBound) {
            // Clearing the connection keeps a later unbind from passing Android a connection that
            // was never bound.
            mConnection = null;
            final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device.");
            deliver(() -> { if (listener != null) listener.onIabSetupFinished(result); });
        }
    }

    /**
     * Probes the freshly bound service and publishes it only if in-app billing v3 is supported;
     * any non-OK probe or RemoteException returns a failure and leaves mService and mSetupDone
     * unchanged.
     */
    private IabResult connect(IInAppBillingService service) {
        if (service == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        }
        String packageName = mContext.getPackageName();
        try {
            int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "In-app billing v3 is not supported.");
            }
            // Subscription support is optional: a non-OK answer here only leaves the flag false
            // and setup still succeeds.
            mSubscriptionsSupported =
                    service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while setting up billing.");
        }
        // The service is stored before mSetupDone turns true, so any thread that sees setup done
        // also finds the service set.
        mService = service;
        mSetupDone = true;
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
    }

    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    /**
     * Reads the owned, unconsumed purchases whose signatures check out and, when asked, the SKU
     * details of those and of moreSkus; runs on a worker thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        final IInAppBillingService service = mService;
        // A null from checkReady means ready; otherwise the failure is delivered with a null
        // inventory and no thread is started.
        IabResult notReady = checkReady(service, "query inventory");
        if (notReady != null) {
            deliver(() -> { if (listener != null) listener.onQueryInventoryFinished(notReady, null); });
            return;
        }
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result;
            try {
                result = queryItems(service, ITEM_TYPE_INAPP, querySkuDetails, moreSkus, inventory);
                // Subscriptions are read into the same Inventory, and only after the in-app query
                // succeeded.
                if (result.isSuccess() && mSubscriptionsSupported) {
                    result = queryItems(service, ITEM_TYPE_SUBS, querySkuDetails, moreSkus, inventory);
                }
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad JSON while refreshing inventory.");
            }
            final IabResult done = result;
            // On any failure the partly filled inventory is dropped and the listener gets null.
            final Inventory found = result.isSuccess() ? inventory : null;
            logDebug("Inventory query finished: " + done);
            deliver(() -> { if (listener != null) listener.onQueryInventoryFinished(done, found); });
        }, "IabHelper-inventory").start();
    }

    /**
     * Reads owned purchases of one item type page by page into inventory, then, when asked,
     * fetches SKU details for the owned SKUs plus moreSkus. Returns a failure result for non-OK
     * codes or malformed bundles; RemoteException and JSONException propagate to the caller's
     * worker thread.
     */
    private IabResult queryItems(IInAppBillingService service, String itemType, boolean querySkuDetails,
                                 List<String> moreSkus, Inventory inventory) throws RemoteException, JSONException {
        String packageName = mContext.getPackageName();
        List<String> skus = new ArrayList<>();
        // A null token asks for the first page; each reply may carry a token for the next one.
        String continuation = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, packageName, itemType, continuation);
            int response = responseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (owned items).");
            }
            ArrayList<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatures = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
            // Data and signatures pair by index, so lists of unequal length fail the whole query.
            if (data == null || signatures == null || data.size() != signatures.size()) {
                return new IabResult(IABHELPER_BAD_RESPONSE, "Owned items reply lacks its lists.");
            }
            for (int i = 0; i < data.size(); i++) {
                // A purchase whose signature does not verify is logged and skipped instead of
                // failing the query, so the inventory holds only verified purchases.
                if (verifyPurchase(mPublicKey, data.get(i), signatures.get(i))) {
                    Purchase purchase = new Purchase(itemType, data.get(i), signatures.get(i));
                    inventory.addPurchase(purchase);
                    skus.add(purchase.getSku());
                } else {
                    Log.w(TAG, "Owned purchase skipped, its signature does not verify: " + data.get(i));
                }
            }
            continuation = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continuation));

        if (!querySkuDetails) return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed.");
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                // Owned SKUs come first and each of moreSkus is added once; for example owned [a]
                // and moreSkus [a, b] ask details for [a, b].
                if (!skus.contains(sku)) skus.add(sku);
            }
        }
        // With no SKUs at all the details call is skipped and the query still succeeds.
        if (!skus.isEmpty()) {
            Bundle query = new Bundle();
            query.putStringArrayList(ITEM_ID_LIST, new ArrayList<>(skus));
            Bundle reply = service.getSkuDetails(API_VERSION, packageName, itemType, query);
            int response = responseCode(reply);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (SKU details).");
            }
            ArrayList<String> details = reply.getStringArrayList(DETAILS_LIST);
            if (details == null) {
                return new IabResult(IABHELPER_BAD_RESPONSE, "SKU details reply lacks its list.");
            }
            for (String json : details) {
                // A malformed entry throws JSONException out of this method, turning the whole
                // query into a bad-response result; details with the same SKU replace earlier ones
                // in the inventory map.
                inventory.addSkuDetails(new SkuDetails(itemType, json));
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed.");
    }

    /**
     * Asks the service for the buy intent of sku and starts it for result; the outcome arrives
     * through handleActivityResult with the same request code.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        IInAppBillingService service = mService;
        IabResult failure = checkReady(service, "launch the purchase flow");
        // A subscription buy fails early when the setup probe found subscriptions unsupported.
        if (failure == null && ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            failure = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
        }
        if (failure == null) {
            try {
                logDebug("Buying " + sku + " (" + itemType + ")");
                Bundle buy = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
                int response = responseCode(buy);
                // The intent is read only for an OK reply; an OK reply without it is reported as a
                // bad response.
                PendingIntent pendingIntent = response == BILLING_RESPONSE_RESULT_OK ? buy.getParcelable(BUY_INTENT) : null;
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    failure = new IabResult(response, "Unable to buy item.");
                } else if (pendingIntent == null) {
                    failure = new IabResult(IABHELPER_BAD_RESPONSE, "Buy reply lacks its intent.");
                } else {
                    // The request code, item type and listener are stored before the intent
                    // starts, so handleActivityResult can match its result.
                    mRequestCode = requestCode;
                    mPurchaseItemType = itemType;
                    mPurchaseListener = listener;
                    // Starting the flow hands control to Play; the listener is answered later by
                    // handleActivityResult, never here.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
            } catch (IntentSender.SendIntentException e) {
                // Clearing the listener keeps a later activity result with this code from being
                // taken for a flow that never started.
                mPurchaseListener = null;
                failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send the buy intent.");
            } catch (RemoteException e) {
                failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting the purchase flow.");
            }
        }
        // Every failure path above ends here and reports a null purchase to the listener.
        final IabResult result = failure;
        Log.e(TAG, "Purchase flow not started: " + result);
        deliver(() -> { if (listener != null) listener.onIabPurchaseFinished(result, null); });
    }

    /**
     * Takes the buy flow's result. Returns false when no purchase with this request code is
     * waiting, so the caller can hand the result elsewhere.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result counts only when its request code equals the stored one and a listener still
        // waits; for example a stored code of 10001 ignores a result for 42.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        final OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;

        IabResult result;
        Purchase purchase = null;
        // A missing extras bundle gives a bad response, while extras without a code count as OK
        // per responseCode.
        int response = data == null ? IABHELPER_BAD_RESPONSE : responseCode(data.getExtras());
        // Cancellation is checked first, so a canceled flow is reported as canceled even when data
        // is null or carries an error code.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "No data in the purchase result.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Unknown purchase result code " + resultCode + ".");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
            if (purchaseData == null || signature == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Purchase result lacks its data or signature.");
            } else if (!verifyPurchase(mPublicKey, purchaseData, signature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    // The item type comes from the launch, since the result intent carries only
                    // data and signature.
                    purchase = new Purchase(mPurchaseItemType, purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data.");
                }
            }
        }
        logDebug("Purchase finished: " + result);
        final IabResult done = result;
        final Purchase bought = purchase;
        // The listener was non-null at the check above and is captured locally, so no null check
        // is needed here.
        deliver(() -> listener.onIabPurchaseFinished(done, bought));
        return true;
    }

    /**
     * Consumes an in-app purchase so its SKU can be bought again; runs on a worker thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IInAppBillingService service = mService;
        IabResult failure = checkReady(service, "consume");
        // Checks run in order and only while no failure is set, so purchase is known non-null
        // before its type and token are read.
        if (failure == null && purchase == null) {
            failure = new IabResult(IABHELPER_INVALID_CONSUMPTION, "No purchase to consume.");
        } else if (failure == null && !ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            failure = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type " + purchase.getItemType() + " can't be consumed.");
        } else if (failure == null && TextUtils.isEmpty(purchase.getToken())) {
            failure = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Purchase of " + purchase.getSku() + " has no token.");
        }
        if (failure != null) {
            final IabResult result = failure;
            deliver(() -> { if (listener != null) listener.onConsumeFinished(purchase, result); });
            return;
        }
        new Thread(() -> {
            IabResult result;
            try {
                // The token read from the purchase JSON is what the service consumes; the SKU
                // serves only the messages.
                int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                result = response == BILLING_RESPONSE_RESULT_OK
                        ? new IabResult(response, "Consumed " + purchase.getSku() + ".")
                        : new IabResult(response, "Error consuming " + purchase.getSku() + ".");
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku() + ".");
            }
            final IabResult done = result;
            logDebug("Consume finished: " + done);
            deliver(() -> { if (listener != null) listener.onConsumeFinished(purchase, done); });
        }, "IabHelper-consume").start();
    }

    /**
     * Unbinds the billing service; no listener is called afterwards.
     */
    public void dispose() {
        // The flag is set first, so callbacks already posted by worker threads find it set when
        // they run and are dropped.
        mDisposed = true;
        mSetupDone = false;
        mPurchaseListener = null;
        unbind();
        mService = null;
    }

    /**
     * Unbinds only a connection that bindService accepted; an IllegalArgumentException from
     * Android is logged and ignored, and the fields are cleared either way.
     */
    private void unbind() {
        if (mConnection != null && mBound) {
            try {
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Billing service was not bound: " + e);
            }
        }
        mConnection = null;
        mBound = false;
    }

    /**
     * Returns null when ready, otherwise a billing-unavailable failure naming the operation;
     * callers pass a service read beforehand so the check and the use see the same reference.
     */
    private IabResult checkReady(IInAppBillingService service, String operation) {
        if (!mSetupDone || service == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up, can't " + operation + ".");
        }
        return null;
    }

    /** Runs the callback on the main thread, dropping it once the helper is disposed. */
    private void deliver(final Runnable callback) {
        // The disposed check runs when the callback runs, not when it is queued.
        Runnable guarded = () -> { if (!mDisposed) callback.run(); };
        // On the main thread the callback runs at once, so a listener can be called before the
        // method that triggered it returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            mMainHandler.post(guarded);
        }
    }

    /** The service may answer the code as an Integer or a Long; a missing code means OK. */
    private static int responseCode(Bundle bundle) {
        // A null bundle is a bad response; a Long such as 7L becomes 7, and a value of any
        // non-number type is a bad response.
        if (bundle == null) return IABHELPER_BAD_RESPONSE;
        Object code = bundle.get(RESPONSE_CODE);
        if (code == null) return BILLING_RESPONSE_RESULT_OK;
        if (code instanceof Number) return ((Number) code).intValue();
        return IABHELPER_BAD_RESPONSE;
    }

    /** Checks a SHA1withRSA signature of the purchase data against the base64 X.509 public key. */
    static boolean verifyPurchase(String base64PublicKey, String purchaseData, String signature) {
        // Empty or null key, data or signature never verify.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is base64 text of an X.509 encoding; bad base64 throws
            // IllegalArgumentException, which is caught below and counted as a failed check.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the UTF-8 bytes of the exact purchase JSON string, so that
            // string must be passed on unmodified.
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Signature check failed: " + e);
            return false;
        }
    }

    /**
     * Gives readable names to the service's codes and to the helper's own; codes 2 and 5 have no
     * constants above but are still named, and any other value gives "Unknown response" with the
     * number.
     */
    static String describe(int code) {
        switch (code) {
            case 0: return "OK";
            case 1: return "User canceled";
            case 2: return "Service unavailable";
            case 3: return "Billing unavailable";
            case 4: return "Item unavailable";
            case 5: return "Developer error";
            case 6: return "Error";
            case 7: return "Item already owned";
            case 8: return "Item not owned";
            case IABHELPER_REMOTE_EXCEPTION: return "Remote exception";
            case IABHELPER_BAD_RESPONSE: return "Bad response";
            case IABHELPER_VERIFICATION_FAILED: return "Purchase signature verification failed";
            case IABHELPER_SEND_INTENT_FAILED: return "Send intent failed";
            case IABHELPER_USER_CANCELLED: return "User cancelled";
            case IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE: return "Subscriptions not available";
            case IABHELPER_INVALID_CONSUMPTION: return "Invalid consumption attempt";
            default: return "Unknown response " + code;
        }
    }

    private void logDebug(String message) {
        if (mDebug) Log.d(TAG, message);
    }

    /**
     * Each listener is called at most once per operation, on the main thread and only before
     * dispose.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        /**
         * The inventory is null whenever the result is a failure.
         */
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        /**
         * The purchase is non-null only when the result is a success.
         */
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
