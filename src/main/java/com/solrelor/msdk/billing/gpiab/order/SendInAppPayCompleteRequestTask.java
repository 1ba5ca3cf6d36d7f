/*
 * Replays stored purchases to the server on a background thread. It loads every order from
 * LocalGoogleOrderLab and deletes the ones already marked Completed. For each other order it sends
 * an InAppPayCompleteRequest built from the id, purchase data, signature and SKU details. A
 * response code of 126 deletes the order whose id is carried in the result. All of this runs
 * inside one try block, so an exception stops work on the orders that remain.
 */
package com.solrelor.msdk.billing.gpiab.order;

import android.content.Context;
import android.util.Log;

import com.solrelor.msdk.billing.api.InAppPayCompleteRequest;
import com.solrelor.msdk.billing.gpiab.utils.SkuDetails;
import com.solrelor.msdk.framework.core.IResponse;

import java.util.ArrayList;

public class SendInAppPayCompleteRequestTask {
    private static final String TAG = "Send_tag";
    private LocalGoogleOrderLab mLocalGoogleOrderLab;
    private Context mContext;

    public SendInAppPayCompleteRequestTask(Context context) {
        this.mContext = context;
        mLocalGoogleOrderLab = new LocalGoogleOrderLab(context);
    }
    /**
     * Returns at once, and each call starts its own thread, so two calls can walk the same rows at
     * the same time.
     */
    public void  run(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "getAllOrders");
                    ArrayList<LocalGoogleOrder> orders = mLocalGoogleOrderLab.getAllOrders();
                    for (final LocalGoogleOrder googleOrder : orders) {
                        if (googleOrder.getStatus() == LocalGoogleOrder.OrderStatus.Completed) {
                            mLocalGoogleOrderLab.deleteGoogleOrderAsync(googleOrder.getOrderId());
                        } else {
                            InAppPayCompleteRequest.RequestParams requestParams = new InAppPayCompleteRequest.RequestParams();
                            requestParams.prepareOrderId = googleOrder.getOrderId();
                            requestParams.purchaseData = googleOrder.getPurchaseData();
                            requestParams.dataSignature = googleOrder.getDataSignature();
                            // Builds a new SkuDetails from the stored JSON; if getSkuDetails() is
                            // null this throws, and the outer catch ends the whole loop.
                            requestParams.skuDetails = new SkuDetails(googleOrder.getSkuDetails().getJsonSkuDetails());
                            new InAppPayCompleteRequest(requestParams,
                                    new IResponse<InAppPayCompleteRequest.RequestResult>() {
                                        @Override
                                        public void onResponse(int code, String errMsg, InAppPayCompleteRequest.RequestResult result) {
                                            // Only code 126 removes the row, and any other code
                                            // leaves it stored so that a later run sends it again.
                                            if (code == 126){
                                                Log.d(TAG, "删除Order" + result.getOrderId());
                                                mLocalGoogleOrderLab.deleteGoogleOrderAsync(result.getOrderId());
                                            }
                                        }
                                    });
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }}).start();
    }
}
