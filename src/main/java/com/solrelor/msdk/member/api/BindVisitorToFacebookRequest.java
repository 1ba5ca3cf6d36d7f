/*
 * Asks the member server to bind a guest account to a Facebook login and hands the parsed reply to
 * the caller. RequestParams carries app and channel ids, the Facebook user id and access token,
 * the guest id, the session token and the os value, and turns them into form fields. RequestResult
 * reads the reply's ret, msg, guest_id, uid and token. The post always goes to one fixed release
 * URL, and the callback's code is always -1, so success must be read from the parsed result.
 */
package com.solrelor.msdk.member.api;

import com.solrelor.msdk.framework.core.BaseRequestResult;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.Base64Utils;
import com.solrelor.msdk.framework.utility.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bind guest account to Facebook
 */
public class BindVisitorToFacebookRequest {

    /**
     * TAG
     */
    private static final String TAG = "BindToFacebook_Tag";
    /**
     * 帐号绑定网络API链接 - Release
     */
    private static final String RELEASE_API_URL = StringUtils.format("https://member.{0}/sdk/fb_guest_bind.php", "gamesite.example");

    public BindVisitorToFacebookRequest(RequestParams requestParams, final IResponse<RequestResult> response) {
        HttpRequest request = new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {
                // RequestResult is an inner class, so it can only be created with an enclosing
                // instance, which this anonymous handler inside the constructor has.
                RequestResult requestResult = new RequestResult().parse(rawResponse);
                if (response != null) {
                    // The code argument is fixed at -1 whatever the outcome; the success flag set
                    // by parse carries the result.
                    response.onResponse(-1,requestResult.getMessage(), requestResult);
                }
            }
        });

        // Unlike the domain-typed requests, this URL does not depend on the configured domain
        // type.
        request.post(RELEASE_API_URL, requestParams.toData());
    }

    public static class RequestParams {

        private String appId;
        private String channelId;
        private int os;
        private String facebookUserId;
        private String facebookAccessToken;
        private String guestId;
        private String accessToken;

        /**
         * Sent as login=0 unless setNeedLogin(true) is called before toData.
         */
        private boolean needLogin = false;

        public RequestParams(String appId, String channelId,
                             String facebookUserId, String facebookAccessToken,
                             String guestId, String accessToken,
                             int os) {

            this.appId = appId;
            this.channelId = channelId;
            this.facebookUserId = facebookUserId;
            this.facebookAccessToken = facebookAccessToken;
            this.guestId = guestId;
            this.accessToken = accessToken;
            this.os = os;
        }

        /**
         * A new collection is built on each call, so it reflects needLogin as it is at that
         * moment.
         */
        public NameValueCollection toData() {
            NameValueCollection data = new NameValueCollection();
            data.put("appid", appId);
            data.put("chid", channelId);

            data.put("id", facebookUserId);
            data.put("access_token", facebookAccessToken);

            data.put("guest_id",guestId);
            data.put("token", accessToken);
            data.put("os",os);
            // The server receives the flag as 1 or 0, not as true or false.
            data.put("login", needLogin ? 1 : 0);

            return data;
        }

        public void setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
        }
    }


    public class RequestResult extends BaseRequestResult {
        private String uid;
        private String gusetId;
        private String accessToken;

        public RequestResult() {
        }

        public RequestResult(String message) {
            super(message);
        }

        public RequestResult parse(String rawResponse) {
            try {
                JSONObject json = new JSONObject(rawResponse);
                // ret is compared as text, so a numeric 0 or the string "0" both mean success;
                // optString gives "" when ret is absent, which counts as failure.
                setSuccess(json.optString("ret").equalsIgnoreCase(String.valueOf(0)));
                // A missing msg gives an empty string to decode, never a null.
                setMessage(Base64Utils.decode(json.optString("msg")));

                gusetId = json.optString("guest_id");
                uid = json.optString("uid");
                accessToken = json.optString("token");
            } catch (JSONException e) {
                // Only a reply that is not a JSON object reaches here; uid, guest id and token
                // then stay null and the success flag is never set by this call.
                e.printStackTrace();
            }

            // Returning this lets the handler create and parse in one expression.
            return this;
        }

        public String getGusetId() {
            return gusetId;
        }

        public String getUid(){
            return uid;
        }

        public String getAccessToken() {
            return accessToken;
        }

    }
}
