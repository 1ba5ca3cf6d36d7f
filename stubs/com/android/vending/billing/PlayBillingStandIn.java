// Stand-in for the Google Play app's billing service, for tests and the example run. It answers
// unpaid: a buy comes back cancelled unless the test's own call markNextPurchasePaid() came first;
// then the purchase data names the SKU and is signed with this stand-in's own RSA key, whose
// public key (getPublicKey) the test puts into the SDK's config. It answers SKU details only for
// SKUs a test registered with addSku. Nothing is registered by itself: a test binds an instance
// for bindIntent() (see the README for the Robolectric line).
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayBillingStandIn extends IInAppBillingService.Stub {

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PLAY_PACKAGE = "com.android.vending";
    public static final ComponentName COMPONENT = new ComponentName(PLAY_PACKAGE, PlayBillingStandIn.class.getName());
    public static final String EXTRA_SKU = "standin.sku";
    public static final String EXTRA_TYPE = "standin.type";
    public static final String EXTRA_PAYLOAD = "standin.payload";

    private static final KeyPair KEYS = makeKeys();
    // SKU details by "type/sku"; owned purchases by token: {type, sku, data, signature}.
    private static final Map<String, String> SKUS = new HashMap<>();
    private static final Map<String, String[]> OWNED = new LinkedHashMap<>();
    private static boolean sNextPaid = false;
    private static String[] sLastBuy; // {packageName, sku, type, payload}
    private static int sOrderCount = 0;

    private final Context mContext;

    /** The context is used only to build the buy flow's PendingIntent. */
    public PlayBillingStandIn(Context context) {
        mContext = context;
    }

    /** The intent the SDK binds the billing service with. */
    public static Intent bindIntent() {
        return new Intent(BIND_ACTION).setPackage(PLAY_PACKAGE);
    }

    /** Base64 X.509 public key of this JVM's stand-in key pair. */
    public static String getPublicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    /** A test's own call: the next buy result built by resultFor is paid. */
    public static synchronized void markNextPurchasePaid() {
        sNextPaid = true;
    }

    public static void addSku(String sku, String price, String title) {
        addSku(sku, "inapp", price, title);
    }

    /** Registers a SKU of the given type ("inapp" or "subs") for details and buying. */
    public static synchronized void addSku(String sku, String itemType, String price, String title) {
        try {
            SKUS.put(itemType + "/" + sku, new JSONObject().put("productId", sku).put("type", itemType)
                    .put("price", price).put("title", title).put("description", title).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A test's own call: an in-app purchase of sku already owned (paid earlier, not consumed). */
    public static synchronized String addOwnedPurchase(String packageName, String sku) {
        return own(packageName, sku, "inapp", "");
    }

    /** Forgets SKUs, owned purchases, the pending buy and the paid mark. */
    public static synchronized void reset() {
        SKUS.clear();
        OWNED.clear();
        sNextPaid = false;
        sLastBuy = null;
    }

    /**
     * The result intent the Play app would hand back for the last buy: paid (RESPONSE_CODE 0,
     * signed purchase data, the purchase now owned) only if markNextPurchasePaid was called;
     * otherwise RESPONSE_CODE 1, user canceled. Use resultCodeFor for the activity result code.
     */
    public static synchronized Intent resultFor() {
        Intent result = new Intent();
        String[] buy = sLastBuy;
        if (buy == null || !sNextPaid) {
            sLastBuy = null;
            return result.putExtra("RESPONSE_CODE", 1);
        }
        sLastBuy = null;
        sNextPaid = false;
        String token = own(buy[0], buy[1], buy[2], buy[3]);
        String[] purchase = OWNED.get(token);
        return result.putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase[2])
                .putExtra("INAPP_DATA_SIGNATURE", purchase[3]);
    }

    /** RESULT_OK for a paid result intent, RESULT_CANCELED otherwise. */
    public static int resultCodeFor(Intent result) {
        return result != null && result.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    /** True when the signature is this stand-in's over exactly this purchase data. */
    public static boolean verify(String purchaseData, String signature) {
        if (purchaseData == null || signature == null) return false;
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KEYS.getPublic());
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> asked = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (asked != null) {
            synchronized (PlayBillingStandIn.class) {
                for (String sku : asked) {
                    String json = SKUS.get(type + "/" + sku);
                    if (json != null) details.add(json);
                }
            }
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle reply = new Bundle();
        synchronized (PlayBillingStandIn.class) {
            if (!SKUS.containsKey(type + "/" + sku)) {
                reply.putInt("RESPONSE_CODE", 4); // item unavailable
                return reply;
            }
            for (String[] owned : OWNED.values()) {
                if (owned[0].equals(type) && owned[1].equals(sku)) {
                    reply.putInt("RESPONSE_CODE", 7); // item already owned
                    return reply;
                }
            }
            sLastBuy = new String[]{packageName, sku, type, developerPayload == null ? "" : developerPayload};
        }
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage(PLAY_PACKAGE)
                .putExtra(EXTRA_SKU, sku).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_PAYLOAD, developerPayload);
        reply.putInt("RESPONSE_CODE", 0);
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, buy,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return reply;
    }

    /**
     * Ignores packageName and continuationToken and never sets INAPP_CONTINUATION_TOKEN, so every
     * owned purchase of the type comes in one reply. Google Play pages them.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (PlayBillingStandIn.class) {
            for (String[] owned : OWNED.values()) {
                if (owned[0].equals(type)) {
                    skus.add(owned[1]);
                    data.add(owned[2]);
                    signatures.add(owned[3]);
                }
            }
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    /**
     * Ignores packageName: a token owned under any package is consumed.
     */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (PlayBillingStandIn.class) {
            return OWNED.remove(purchaseToken) != null ? 0 : 8; // 8: item not owned
        }
    }

    /** Records a signed, owned purchase and returns its token. */
    private static String own(String packageName, String sku, String type, String payload) {
        String token = UUID.randomUUID().toString();
        String data;
        try {
            data = new JSONObject().put("orderId", "GPA.STANDIN-" + (++sOrderCount)).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", payload).put("purchaseToken", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        OWNED.put(token, new String[]{type, sku, data, sign(data)});
        return token;
    }

    private static String sign(String data) {
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(KEYS.getPrivate());
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair makeKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
