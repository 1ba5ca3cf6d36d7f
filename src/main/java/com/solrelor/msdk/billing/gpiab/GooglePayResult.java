/*
 * Wraps one order id, set at construction and exposed only through its getter.
 */
package com.solrelor.msdk.billing.gpiab;

public class GooglePayResult {

    private String orderId;

    public GooglePayResult(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
