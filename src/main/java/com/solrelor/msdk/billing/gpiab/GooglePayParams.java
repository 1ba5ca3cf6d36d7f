/*
 * Holds the values the game passes for one Google Play purchase and hands them back unchanged
 * through getters. Every field is final and set once in the constructor, so an instance can be
 * shared between threads after it is built. No value is checked or converted: nulls and any count
 * are stored as given.
 */
package com.solrelor.msdk.billing.gpiab;

/**
 * What the game passes for one Google Play purchase.
 */
public class GooglePayParams {

    private final String areaId;
    private final String sku;
    /**
     * The only numeric field; the price is held as text and the two are not related or checked
     * against each other here.
     */
    private final int count;
    private final String price;
    private final String billNo;
    private final String sign;
    private final String extraData;

    public GooglePayParams(String areaId, String sku, int count, String price, String billNo, String sign,
                           String extraData) {
        this.areaId = areaId;
        this.sku = sku;
        this.count = count;
        this.price = price;
        this.billNo = billNo;
        this.sign = sign;
        this.extraData = extraData;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getSku() {
        return sku;
    }

    public int getCount() {
        return count;
    }

    public String getPrice() {
        return price;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getSign() {
        return sign;
    }

    public String getExtraData() {
        return extraData;
    }
}
