/*
 * Asks the server which accounts a guest account is bound to. The constructor posts
 * RequestParams.toData() to a fixed release URL with a plain HttpRequest. The callback parses the
 * reply into a RequestResult, and after IResponse fires the caller reads its bound flags and
 * usernames for the platform, Google and Facebook logins. The URL does not depend on the
 * configured domain type.
 */
package com.solrelor.msdk.member.api;

import com.solrelor.msdk.framework.core.BaseRequestResult;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.Base64Utils;
import com.solrelor.msdk.framework.utility.StringUtils;
import com.solrelor.msdk.member.models.VisitorBindMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateVisitorBindMethodsRequest {

    private static final String TAG = "BindToFacebook_Tag";
    /**
     * Built once at class load from a fixed domain, so WorkContext configuration has no effect on
     * it.
     */
    private static final String RELEASE_API_URL = StringUtils.format("https://member.{0}/sdk/bind_type.php", "sdkportal.example");

    public ValidateVisitorBindMethodsRequest(RequestParams params, final IResponse<RequestResult> response) {
        HttpRequest request = new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {
                // parse returns the same RequestResult it fills, so construction and parsing chain
                // in one expression.
                RequestResult result = new RequestResult().parse(rawResponse);
                // The code passed is always -1. Callers tell success apart through the state that
                // parse stored with setSuccess, not through the code.
                if(response != null)
                    response.onResponse(-1,result.getMessage(),result);
            }
        });
        request.post(RELEASE_API_URL, params.toData());
    }


    public static class RequestParams {

        private String appId;
        private String channelId;
        private String guestId;
        private String accessToken;
        private int os;

        public RequestParams(String appID, String channelId, String guestId, String accessToken, int os) {
            this.appId = appID;
            this.channelId = channelId;
            this.guestId = guestId;
            this.accessToken = accessToken;
            this.os = os;
        }

        /**
         * Maps the fields to the wire names appid, chid, guest_id, token and os; os is put as an
         * int.
         */
        public NameValueCollection toData() {

            NameValueCollection data = new NameValueCollection();
            data.put("appid", this.appId);
            data.put("chid", this.channelId);
            data.put("guest_id", this.guestId);
            data.put("token", this.accessToken);
            data.put("os",this.os);

            return data;
        }
    }

    public class RequestResult extends BaseRequestResult {

        private boolean hasBindPlatform = false;
        private boolean hasBindGoogle = false;
        private boolean hasBindFacebook = false;

        private String usernameBindPlatform;
        private String usernameBindGoogle;
        private String usernameBindFacebook;

        public RequestResult() {
            super();
        }

        public RequestResult(String message) {
            super(message);
        }

        public RequestResult parse(String json) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                // ret is compared as text, so both a number 0 and a string "0" count as success. A
                // missing ret gives an empty string and therefore failure.
                boolean isSuccess = jsonObject.optString("ret").equalsIgnoreCase(String.valueOf(0));
                setSuccess(isSuccess);

                String message = jsonObject.optString("msg");
                message = Base64Utils.decode(message);
                setMessage(message);

                // Each binding block is read as a string and reparsed. If any of the three keys is
                // missing, optString yields an empty string and new JSONObject throws. All flags
                // and usernames then keep their defaults of false and null, even though success
                // and message were already set.
                JSONObject platform = new JSONObject(jsonObject.optString("pandora"));
                JSONObject google = new JSONObject(jsonObject.optString("google"));
                JSONObject facebook = new JSONObject(jsonObject.optString("facebook"));

                // is_bind must equal 1 to count as bound; an absent field or any other value means
                // not bound.
                hasBindPlatform = platform.optInt("is_bind") == 1;
                hasBindGoogle = google.optInt("is_bind") == 1;
                hasBindFacebook = facebook.optInt("is_bind") == 1;

                usernameBindPlatform = platform.optString("username");
                usernameBindGoogle = google.optString("username");
                usernameBindFacebook = facebook.optString("username");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }

        public boolean hasBindPlatform() {
            return hasBindPlatform;
        }

        public boolean hasBindGoogle() {
            return hasBindGoogle;
        }

        public boolean hasBindFacebook() {
            return hasBindFacebook;
        }

        /**
         * Returns false for null or for any method other than the three handled.
         */
        public boolean getBindStatus(VisitorBindMethod method) {
            boolean isBind = false;
            if (method == VisitorBindMethod.Platform) {
                isBind = hasBindPlatform;
            } else if (method == VisitorBindMethod.Google) {
                isBind = hasBindGoogle;
            } else if (method == VisitorBindMethod.Facebook) {
                isBind = hasBindFacebook;
            }
            return isBind;
        }

        public String getUsernameBindPlatform() {
            return usernameBindPlatform;
        }

        public String getUsernameBindGoogle() {
            return usernameBindGoogle;
        }

        public String getUsernameBindFacebook() {
            return usernameBindFacebook;
        }
    }
}
