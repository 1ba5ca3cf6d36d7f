/*
 * Collects what an inventory query found into two maps keyed by SKU; only this package creates
 * instances and adds entries, and callers read them by SKU.
 */
package com.solrelor.msdk.billing.gpiab.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: the owned, unconsumed purchases and the SKU details, by SKU.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();
    /**
     * Keyed by SKU, so a later purchase or details entry for the same SKU replaces the earlier
     * one.
     */
    private final Map<String, Purchase> mPurchases = new HashMap<>();

    Inventory() {
    }

    /**
     * Lookups of unknown SKUs return false or null.
     */
    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails details) {
        mSkuDetails.put(details.getSku(), details);
    }
}
