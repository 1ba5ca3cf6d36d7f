/*
 * Sends a prepaid card's serial and pin to the billing server. The constructor copies the params
 * object into form fields, joins the ext object into a pipe-separated ext1 value, and posts to the
 * URL chosen by getApiUrl. A JSON reply with ret_code 0 gives callback code 121 and a
 * MolCardPayResult holding t_id; anything else gives 122. No cancel flag exists, so the callback
 * runs whenever a reply arrives and a callback was given.
 */
package com.solrelor.msdk.billing.api;

import android.util.Log;

import com.solrelor.msdk.billing.models.molcardpay.MolCardPayResult;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.api.ApiHttpRequest;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.StringUtils;

import org.json.JSONObject;

public class MolCardPayProcessRequest {
    private static final String TAG = "MolCardPay_Tag";

    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/billing_tha/api/purchase/order/mol_card_receive.php";
    private static final String Debug_Internet_APIUrl = Debug_Intranet_APIUrl;
    private static final String Release_APIUrl = "http://billing.{0}/api/purchase/order/mol_card_receive.php";

    public MolCardPayProcessRequest(MolCardPayRequestParams params, MolCardPayRequestExt ext, final IResponse<MolCardPayResult> response) {
        HttpRequest request = new ApiHttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String raw) {
                Boolean success = false;
                String message = null;
                MolCardPayResult result = null;

                try {
                    Log.d(TAG, "raw is " + raw);
                    JSONObject jsonObject = new JSONObject(raw);
                    // getString throws when ret_code is absent, which lands in the catch and
                    // reports 122.
                    success = (Integer.parseInt(jsonObject.getString("ret_code")) == 0);
                    // message stays null when the reply has no ret_msg.
                    message = jsonObject.optString("ret_msg", null);

                    if (success) {
                        // If ret_code is 0 but t_id is missing, getString throws after success is
                        // already true, so the callback gets 121 with a null result.
                        String orderId = jsonObject.getString("t_id");
                        result = new MolCardPayResult(orderId);
                    }

                } catch (Exception ex) {
                    Log.d(TAG, "Exception is " + ex);
                }

                if (success) {
                    if (response != null)
                        response.onResponse(121, message, result);
                } else {
                    if (response != null)
                        response.onResponse(122, message, result);
                }
            }
        });


        // With the values the card activity sets, this becomes "|1|<channel id>|||<origin>", empty
        // fields keeping their positions.
        String ext1 = StringUtils.format(
                "{0}|{1}|{2}|{3}|{4}|{5}",
                ext.prod_code,
                ext.prod_cnt,
                ext.app_channel,
                ext.bill_no,
                ext.sign,
                ext.origin
        );

        NameValueCollection formValues = new NameValueCollection();
        formValues.put("u_id", params.UserID);
        formValues.put("game_id", params.GameID);
        formValues.put("area_id", params.AreaID);
        formValues.put("mol_channel", params.MolChannel);
        formValues.put("card_type", params.CardType);
        formValues.put("serial_no", params.SerialNO);
        formValues.put("pin_no", params.PinNO);
        formValues.put("ext1", ext1);

        Log.d(TAG, getApiUrl());
        request.post(getApiUrl(), formValues);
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

    public static class MolCardPayRequestParams {
        public String UserID;
        public String GameID;
        public String AreaID;
        public String MolChannel;
        public String CardType;
        public String SerialNO;
        public String PinNO;
    }

    public static class MolCardPayRequestExt {
        public String prod_code;
        /**
         * Defaults: a count of "1", and a channel id read from WorkContext when the object is
         * created; callers may overwrite both.
         */
        public String prod_cnt = "1";
        public String app_channel = WorkContext.getInstance().getChannelId();
        public String bill_no;
        public String sign;
        public String origin;
    }
}
