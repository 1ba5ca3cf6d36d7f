/*
 * Reports a finished in-app purchase to the billing server. The constructor builds a form with the
 * prepared order id, the URL-encoded purchase data and signature, and optional SKU details JSON,
 * then posts it at once to the URL chosen by getApiUrl. A JSON reply with ret_code 0 gives
 * callback code 126 and a RequestResult holding the order id the caller sent; any other reply,
 * including one that fails to parse, gives 127 with a null result. After cancel is called, the
 * flag it sets stops the callback, though the post itself still goes out.
 */
package com.solrelor.msdk.billing.api;

import android.util.Log;

import com.solrelor.msdk.billing.gpiab.utils.SkuDetails;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.StringUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class InAppPayCompleteRequest {
    private static final String TAG = "InAppComplete_Tag";
    /**
     * volatile so the write in cancel is visible to the thread that runs onResponse.
     */
    private volatile boolean mCancelled = false;

    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/billing_tha/api/purchase/callback/googleplay.php";
    /**
     * Both debug domain types resolve to the same URL.
     */
    private static final String Debug_Internet_APIUrl = Debug_Intranet_APIUrl;
    private static final String Release_APIUrl = "http://billing.{0}/api/purchase/callback/googleplay.php";

    public InAppPayCompleteRequest(final RequestParams requestParams, final IResponse<RequestResult> response) {
        HttpRequest request = new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String raw) {
                Boolean success = false;
                String message = null;
                RequestResult result = null;

                try {
                    JSONObject jsonObject = new JSONObject(raw);
                    // A missing ret_code defaults to "-1" and counts as failure; a non-numeric
                    // value throws into the catch, leaving success false.
                    success = (Integer.parseInt(jsonObject.optString("ret_code", "-1")) == 0);
                    // Falls back to a generic text when ret_msg is absent, and stays null if the
                    // body was not valid JSON.
                    message = jsonObject.optString("ret_msg", "Server Unkown Error");

                    if (success) {
                        // The order id is taken from the request parameters, not from the
                        // response.
                        String orderId = requestParams.prepareOrderId;
                        result = new RequestResult(orderId);
                    }

                } catch (Exception ex) {
                    Log.d(TAG, "Exception is " + ex);
                }

                // Cancellation is checked after parsing and before any callback, so a cancelled
                // request never reports either code.
                synchronized (InAppPayCompleteRequest.class) {
                    if (mCancelled) {
                        Log.d(TAG, "canncelled");
                        return;

                    }
                }

                if (success) {
                    if (response != null)
                        response.onResponse(126, message, result);
                } else {
                    if (response != null)
                        response.onResponse(127, message, result);
                }
            }
        });

        NameValueCollection params = new NameValueCollection();
        params.put("t_id", requestParams.prepareOrderId);
        // The single-argument URLEncoder.encode uses the platform default charset.
        params.put("inapp_purchase_data", URLEncoder.encode(requestParams.purchaseData));
        params.put("inapp_data_signature", URLEncoder.encode(requestParams.dataSignature));
        // product_detail is sent only when SKU details were supplied.
        if (requestParams.skuDetails != null) {
            params.put("product_detail", URLEncoder.encode(requestParams.skuDetails.getJsonSkuDetails()));
        }

        Log.d(TAG, "t_id is " + requestParams.prepareOrderId);
        Log.d(TAG, "inapp_purchase_data is " + requestParams.purchaseData);
        Log.d(TAG, "inapp_data_signature is " + requestParams.dataSignature);
        Log.d(TAG, "product_detail is " + (requestParams.skuDetails == null ? "null" : requestParams.skuDetails.getJsonSkuDetails()));
        Log.d(TAG, getApiUrl());
        request.post(getApiUrl(), params);
    }

    public void cancel() {
        this.mCancelled = true;
    }

    /**
     * Domain type 1 or 2 selects a debug URL; any other value fills {0} of Release_APIUrl with
     * config.getReleaseDomain().
     */
    private String getApiUrl() {
        GlobelConfig config = WorkContext.getInstance().getConfig();
        int DomainType = config.getDomainType();
        String apiUrl;
        switch (DomainType) {
            case 1:
                apiUrl = Debug_Internet_APIUrl;
                break;
            case 2:
                apiUrl = Debug_Intranet_APIUrl;
                break;
            default:
                apiUrl = StringUtils.format(Release_APIUrl, config.getReleaseDomain());
                break;
        }

        return apiUrl;
    }

    public static class RequestParams {
        public String prepareOrderId;
        public String purchaseData;
        public String dataSignature;
        public SkuDetails skuDetails;
        public int payStatus;
    }

    public static class RequestResult {
        private String orderId;

        public RequestResult(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
