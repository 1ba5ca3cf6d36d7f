/*
 * Models one locally kept purchase: its order id, purchase data, signature, SKU details and a
 * progress status. The column-name constants are shared with LocalGoogleOrderLab, which uses them
 * both for the table schema and for every query. That class fills SKU details and status later for
 * the same id. The resend task deletes rows whose status is Completed and resends the rest.
 */
package com.solrelor.msdk.billing.gpiab.order;

import com.solrelor.msdk.billing.gpiab.utils.SkuDetails;

public class LocalGoogleOrder {
    //订单id
    public  static final String ORDER_ID_FILED_NAME="prepareOrderId";

    public  static final String PURCHASE_DATA_FILED_NAME="purchaseData";

    public  static final String DATA_SIGNATURE_FILED_NAME="dataSignature";
    //SKU的详细信息
    public  static final String SKU_DETAILS_FILED_NAME="skuDetails";

    public  static final String PAY_STATUS_FILED_NAME="payStatus";
    private String orderId;
    private String purchaseData;
    private String dataSignature;
    private int status;
    private SkuDetails skuDetails;

    public LocalGoogleOrder(String orderId, String purchaseData, String dataSignature, SkuDetails skuDetails, int status) {
        this.orderId = orderId;
        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
        this.skuDetails = skuDetails;
        this.status = status;
    }
    /**
     * Leaves skuDetails null, and LocalGoogleOrderLab.updateGoogleOrder calls
     * getSkuDetails().getJsonSkuDetails(), so setSkuDetails must be called before such an update.
     */
    public LocalGoogleOrder(String orderId, String purchaseData, String dataSignature,int status) {
        this.orderId = orderId;
        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
        this.status = status;

    }
    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }
    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Status codes are compared with ==, and the resend task checks only Completed (3), deleting
     * those rows instead of sending them again.
     */
    public interface OrderStatus{
        int Purchase=0;//已购买
        int QuerySkuDetails =1;//已获取skuDetails
        int Consume=2;//已消费
        int Completed=3;//已验证
    }
}
