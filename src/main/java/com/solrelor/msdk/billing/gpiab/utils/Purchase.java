/*
 * Parses one Google Play purchase JSON into fields once, at construction, and keeps the original
 * JSON and signature as given. Every field is final, so a Purchase does not change after it is
 * built.
 */
package com.solrelor.msdk.billing.gpiab.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play reports it: the signed purchase JSON, its signature and the fields
 * read from the JSON.
 */
public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final long mPurchaseTime;
    private final int mPurchaseState;
    private final String mDeveloperPayload;
    private final String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        // A null string fails like malformed JSON, so callers handle one exception type for both.
        if (jsonPurchaseInfo == null) throw new JSONException("No purchase data");
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        // The JSONObject constructor throws JSONException on malformed text, so no Purchase is
        // built from it.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        // optString, optLong and optInt never throw for a missing key: absent strings become
        // empty, absent numbers become 0, so a missing purchaseToken gives an empty token.
        mOrderId = json.optString("orderId");
        mPackageName = json.optString("packageName");
        mSku = json.optString("productId");
        mPurchaseTime = json.optLong("purchaseTime");
        mPurchaseState = json.optInt("purchaseState");
        mDeveloperPayload = json.optString("developerPayload");
        mToken = json.optString("purchaseToken");
    }

    public String getItemType() { return mItemType; }
    public String getOrderId() { return mOrderId; }
    public String getPackageName() { return mPackageName; }
    public String getSku() { return mSku; }
    public long getPurchaseTime() { return mPurchaseTime; }
    public int getPurchaseState() { return mPurchaseState; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getToken() { return mToken; }
    /**
     * Returns the exact string the signature was made over, as verifyPurchase needs.
     */
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }

    @Override
    public String toString() {
        return "Purchase(" + mItemType + "): " + mOriginalJson;
    }
}
