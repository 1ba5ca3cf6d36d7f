/*
 * Fetches the link-sharing content (title, description, URL and image URL) for a game and channel
 * by POSTing to a fixed web endpoint. The constructor sends the request right away, so building an
 * instance is the whole call. RequestParams supplies the form fields. The HTTP callback parses the
 * reply text into a RequestResult and hands it to the caller's IResponse.
 */
package com.solrelor.msdk.widgets.facebook;

import android.util.Log;

import com.solrelor.msdk.framework.core.BaseRequestResult;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.Base64Utils;
import com.solrelor.msdk.framework.utility.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLinkContentRequest {
    private static final String TAG = "GetLinkReq_Tag";
    private static final String RELEASE_API_URL = StringUtils.format("https://member.{0}/api/fb_share.php", "gameportal.example");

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
         * Maps the fields to the server's form keys: appId to game_id, channelId to ch_id and type
         * to ext_id.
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
     * Non-static inner class, so it can only be built with an enclosing GetLinkContentRequest
     * instance, as the constructor's callback does.
     */
    public class RequestResult extends BaseRequestResult {
        private String title;
        private String description;
        private String url;
        private String imageUrl;

        public RequestResult() {
            super();
        }

        public RequestResult(String msg) {
            super(msg);
        }

        /**
         * Returns this even when the JSON is malformed; the exception is only printed, so the
         * fields set below stay null.
         */
        public RequestResult parse(String data) {
            try {
                JSONObject json = new JSONObject(data);

                // optString gives an empty string when ret is missing, so only a ret of "0" counts
                // as success.
                setSuccess(json.optString("ret").equalsIgnoreCase(String.valueOf(0)));
                setMessage(Base64Utils.decode(json.optString("msg")));

                this.title = json.optString("title");
                this.description = json.optString("desc");
                this.url = json.optString("url");
                this.imageUrl = json.optString("img_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public GetLinkContentRequest(RequestParams params, final IResponse<RequestResult> response) {
        HttpRequest request = new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String data) {
                Log.d(TAG, data);
                RequestResult result = new RequestResult().parse(data);

                if (response != null) {
                    // The first argument is always -1, so callers must read success from the
                    // result itself.
                    response.onResponse(-1, result.getMessage(), result);
                }
            }
        });
        request.post(RELEASE_API_URL, params.toData());
    }
}
