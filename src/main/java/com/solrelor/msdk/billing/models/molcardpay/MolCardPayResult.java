/*
 * Wraps one order id from a MOL card payment, set only at construction.
 */
package com.solrelor.msdk.billing.models.molcardpay;

public class MolCardPayResult {

    private String orderId;

    public MolCardPayResult(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
