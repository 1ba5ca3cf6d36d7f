/*
 * Asks the billing server to create an order before an in-app purchase. The constructor joins sku,
 * count, channel, billing number, sign and extra data into a pipe-separated ext1 value and posts
 * it with game, area, user, cash and currency through an ApiHttpRequest. A JSON reply with
 * ret_code 0 gives callback code 126 and a RequestResult holding the server's t_id; any other
 * reply gives 127 with a null result. A cancel call before the reply arrives suppresses the
 * callback.
 */
package com.solrelor.msdk.billing.api;

import android.util.Log;

import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.api.ApiHttpRequest;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.StringUtils;

import org.json.JSONObject;

public class InAppPayPrepareRequest {
    private static final String TAG = "IapPrepareRequest_Tag";
    /**
     * volatile so the write in cancel is visible to the thread that runs onResponse.
     */
    private volatile boolean mCancelled = false;

    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/billing_tha/api/purchase/order/googleplay.php";
    private static final String Debug_Internet_APIUrl = Debug_Intranet_APIUrl;
    private static final String Release_APIUrl = "http://billing.{0}/api/purchase/order/googleplay.php";

    public InAppPayPrepareRequest(final RequestParams requestParams, final IResponse<RequestResult> response) {
        HttpRequest request = new ApiHttpRequest(new HttpResponse() {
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
                    message = jsonObject.optString("ret_msg", "Server Unkown Error");

                    if (success) {
                        // optString returns an empty string when t_id is absent, so a successful
                        // reply without it yields an empty order id.
                        String orderId = jsonObject.optString("t_id");
                        result = new RequestResult(orderId);
                    }

                } catch (Exception ex) {
                    Log.d(TAG, "Exception is " + ex);
                }

                // Cancellation is checked after parsing and before any callback, so a cancelled
                // request never reports either code.
                synchronized (InAppPayPrepareRequest.class) {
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

        String ext1;
        // Field order is fixed by position; for example sku "gem_100", count 1, channel "c1", bill
        // "b1", sign "s1" and extra "x" give "gem_100|1|c1|b1|s1|x".
        ext1 = StringUtils.format(
                "{0}|{1}|{2}|{3}|{4}|{5}",
                requestParams.sku,
                requestParams.count,
                requestParams.channelId,
                requestParams.billingNo,
                requestParams.sign,
                requestParams.extraData
        );

        NameValueCollection params = new NameValueCollection();
        params.put("game_id", requestParams.gameId);
        params.put("area_id", requestParams.areaId);
        params.put("u_id", requestParams.userId);
        // An empty cash value is sent as "0.0".
        params.put("cash", StringUtils.isEmpty(requestParams.cash) ? "0.0" : requestParams.cash);
        params.put("ext1", ext1);
        // The currency comes from the global config, not from the request parameters.
        params.put("currency", WorkContext.getInstance().getConfig().getCurrencyCode());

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
        public String gameId;
        public String areaId;
        public String userId;
        public String sku;
        public Integer count;
        public String cash;
        public String channelId;
        public String billingNo;
        public String sign;
        public String extraData;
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
