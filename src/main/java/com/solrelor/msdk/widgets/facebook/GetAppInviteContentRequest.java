/*
 * Fetches app invite content from a member API. The constructor at once posts the app id, channel
 * id and extra type as form data. When the body arrives, it parses the body into a RequestResult
 * and hands that to the caller's IResponse. Creating the object is what sends the request; there
 * is no separate send call.
 */
package com.solrelor.msdk.widgets.facebook;

import com.solrelor.msdk.framework.core.BaseRequestResult;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.Base64Utils;
import com.solrelor.msdk.framework.utility.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppInviteContentRequest {
    private static final String TAG = "GetAppInviteReq_Tag";
    /**
     * The host name fills the {0} slot of the path template once, when the class is loaded.
     */
    private static final String RELEASE_API_URL = StringUtils.format("http://member.{0}/api/fb_invite.php", "gamehub.example");

    public GetAppInviteContentRequest(final RequestParams params, final IResponse<RequestResult> response) {
        new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String responseBody) {
                RequestResult requestResult = new RequestResult().parse(responseBody);
                if (response != null) {
                    // The response code passed on is always -1, so callers must check
                    // result.isSuccess rather than the code.
                    response.onResponse(-1, requestResult.getMessage(), requestResult);
                }
            }
        }).post(RELEASE_API_URL, params.toData());
    }

    public static class RequestParams {
        private String appId;
        private String channelId;
        private String type;

        public RequestParams(String appId, String channelId, String type) {
            this.appId = appId;
            this.channelId = channelId;
            this.type = type;
        }

        /**
         * Maps the fields to the server's form keys game_id, ch_id and ext_id; an empty type
         * string still sends ext_id.
         */
        public NameValueCollection toData() {
            NameValueCollection data = new NameValueCollection();
            data.put("game_id", this.appId);
            data.put("ch_id", this.channelId);
            data.put("ext_id", this.type);
            return data;
        }
    }

    /**
     * An inner class, not a static one, so each instance is bound to an enclosing
     * GetAppInviteContentRequest; the anonymous callback in the constructor creates it through
     * that instance.
     */
    public class RequestResult extends BaseRequestResult {
        private String applinkUrl;
        private String previewImageUrl;

        public RequestResult() {

        }

        public RequestResult(String message) {
            super(message);
        }

        public String getApplinkUrl() {
            return this.applinkUrl;
        }

        public String getPreviewImageUrl() {
            return this.previewImageUrl;
        }

        /**
         * Fills this result from the JSON body and returns itself. Success means ret equals "0"
         * ignoring case, so both {"ret":"0"} and {"ret":0} count. msg is Base64-decoded into the
         * message, and optString turns missing keys into empty strings. Unparsable JSON only
         * prints a trace, and the result is returned with its fields untouched.
         */
        public RequestResult parse(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                this.setSuccess(jsonObject.optString("ret").equalsIgnoreCase(String.valueOf(0)));
                this.setMessage(Base64Utils.decode(jsonObject.optString("msg")));
                this.applinkUrl = jsonObject.optString("app_link_url");
                this.previewImageUrl = jsonObject.optString("img_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }
}
