package com.solrelor.msdk.billing.gpiab.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of one SKU as Google Play returns it; the original JSON is kept so it can be
 * stored and sent to the server unchanged.
 */
public class SkuDetails {
    private final String mItemType;
    private final String mJson;
    private final String mSku;
    private final String mType;
    private final String mPrice;
    private final String mTitle;
    private final String mDescription;

    /**
     * The item type defaults to in-app.
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this(IabHelper.ITEM_TYPE_INAPP, jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        // A missing column or reply is reported as a parse failure, like malformed JSON.
        if (jsonSkuDetails == null) throw new JSONException("No SKU details");
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject json = new JSONObject(jsonSkuDetails);
        // Missing fields read as empty strings instead of throwing.
        mSku = json.optString("productId");
        // The JSON's own type wins. itemType fills in only when the field is absent.
        mType = json.optString("type", itemType);
        mPrice = json.optString("price");
        mTitle = json.optString("title");
        mDescription = json.optString("description");
    }

    public String getItemType() { return mItemType; }
    public String getSku() { return mSku; }
    public String getType() { return mType; }
    public String getPrice() { return mPrice; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }

    public String getJsonSkuDetails() {
        return mJson;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + mJson;
    }
}
