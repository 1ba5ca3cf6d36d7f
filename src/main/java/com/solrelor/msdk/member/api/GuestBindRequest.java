/*
 * Binds an existing guest account to a user id and password. The constructor posts the guest id
 * and token together with the user id, the password passed through SHA1.SHA1Digest, and app,
 * channel and OS fields, and the callback parses the JSON reply. On "ret" 0 the caller's IResponse
 * gets REGISTER_SUCCESS and a GuestRegisterResult built from the returned "guest_id" and "token".
 * On any other ret, an empty body or a parse failure, it gets REGISTER_ERROR with a null result.
 * The endpoint comes from the domain-type switch in getApiUrl.
 */
package com.solrelor.msdk.member.api;

import android.util.Log;

import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.Base64Utils;
import com.solrelor.msdk.framework.utility.SHA1;
import com.solrelor.msdk.framework.utility.StringUtils;
import com.solrelor.msdk.member.models.GuestRegisterResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*!
 * 游客绑定
 */

public class GuestBindRequest {
    private static String TAG = "GuestBind_Tag";

    //debug URL
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/auth/sdk/as_guest.php?method=bind";    //内网
    private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/auth/sdk/as_guest.php?method=bind";   //外网

    //release URL
    private static final String Release_APIUrl = "https://auth.{0}/sdk/as_guest.php?method=bind";

    /**
     * visitorId and visitorToken identify the guest being bound. userPwd is posted only after
     * passing through SHA1.SHA1Digest, and the request is sent before the constructor returns.
     */
    public GuestBindRequest(String visitorId, String visitorToken, String userId, String userPwd, final IResponse<GuestRegisterResult> response) {
        HttpRequest request = new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {
                Log.d(TAG, "rawResponse received");
                Boolean isOK = false;
                String lastError = null;
                String guestId = null;
                String token = null;
                // For an empty body, isOK stays false and lastError stays null, so the caller
                // receives REGISTER_ERROR with a null message and a null result.
                if (StringUtils.isNotEmpty(rawResponse)) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(rawResponse);
                        JSONObject returnJson = (JSONObject) jsonParser.nextValue();
                        int ret = returnJson.getInt("ret");
                        isOK = (ret == 0);

                        if (isOK) {
                            guestId = returnJson.getString("guest_id");
                            token = returnJson.getString("token");
                            // On success, lastError carries a fixed message instead of any text
                            // from the server.
                            lastError = "账号绑定成功";
                        } else {
                            // Failure text from the server is Base64-encoded and is decoded before
                            // it is logged and handed to the caller.
                            lastError = returnJson.getString("msg");
                            //解码 base64
                            lastError = Base64Utils.decode(lastError);
                            Log.d(TAG, "message is " + lastError);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only the success branch builds a GuestRegisterResult, so a caller handling
                // REGISTER_ERROR must expect a null result.
                if (isOK) {
                    if (response != null)
                        response.onResponse(ResponseCode.REGISTER_SUCCESS, lastError, new GuestRegisterResult(guestId, token));
                } else {
                    if (response != null)
                        response.onResponse(ResponseCode.REGISTER_ERROR, lastError, null);
                }
            }
        });

        WorkContext workContext = WorkContext.getInstance();

        NameValueCollection nameValueCollection = new NameValueCollection();
        nameValueCollection.put("app_id", workContext.getAppId());
        nameValueCollection.put("ch_id", workContext.getChannelId());
        // The guest's id and token are posted under "guest_id" and "token", the same names the
        // server uses in its success reply.
        nameValueCollection.put("guest_id", visitorId);
        nameValueCollection.put("token", visitorToken);
        nameValueCollection.put("uid", userId);
        // The password is sent only in the form SHA1.SHA1Digest returns; the same helper is
        // applied in LoginRequest and PhoneRegisterRequest.
        nameValueCollection.put("upw", SHA1.SHA1Digest(userPwd));
        nameValueCollection.put("os", GlobelConfig.Android);

        Log.d(TAG, getApiUrl());
        request.post(getApiUrl(), nameValueCollection);
    }


    /**
     * Domain type 1 picks the intranet debug URL and 2 the internet debug URL. Any other value
     * builds the release URL by filling {0} with the configured release domain.
     */
    private String getApiUrl() {
        String apiUrl = "";

        GlobelConfig globelConfig = WorkContext.getInstance().getConfig();
        int domainType = globelConfig.getDomainType();
        switch (domainType) {
            case 1:
                apiUrl = Debug_Intranet_APIUrl;
                break;
            case 2:
                apiUrl = Debug_Internet_APIUrl;
                break;
            default: {
                //release
                String releaseDomain = globelConfig.getReleaseDomain();
                apiUrl = StringUtils.format(Release_APIUrl, releaseDomain);
            }
        }

        return apiUrl;
    }
}
