/*
 * Creates a new guest account. The constructor posts only the app id, channel id and OS, and the
 * callback parses the JSON reply into a guest id and token. On "ret" 0 it publishes a
 * RegisterEventMessage for the new guest id and passes REGISTER_SUCCESS with a GuestRegisterResult
 * to the caller's IResponse. Otherwise the caller gets REGISTER_ERROR and a null result. The reply
 * fields "guest_id" and "token" share their names with the fields GuestBindRequest posts when
 * binding a guest.
 */
package com.solrelor.msdk.member.api;

import android.util.Log;

import com.solrelor.datahub.TDreamDHSDK;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.Base64Utils;
import com.solrelor.msdk.framework.utility.StringUtils;
import com.solrelor.msdk.member.models.GuestRegisterResult;
import com.solrelor.msdk.widgets.datahub.RegisterEventMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*!
 * 游客注册
 */

public class GuestRegisterRequest {
    private static final String TAG = "GuestRegister_Tag";

    //debug URL
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/auth/sdk/as_guest.php?method=reg";    //内网
    private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/auth/sdk/as_guest.php?method=reg";   //外网

    //release URL
    private static final String Release_APIUrl = "https://auth.{0}/sdk/as_guest.php?method=reg";

    /**
     * Takes no user input: every form field comes from WorkContext or GlobelConfig. The POST is
     * issued before the constructor returns.
     */
    public GuestRegisterRequest(final IResponse<GuestRegisterResult> response) {
        HttpRequest request = new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {
                Log.d(TAG, "rawResponse received");
                Boolean isOK = false;
                String lastError = null;
                String guestId = null;
                String token = null;
                // An empty body skips parsing, so isOK stays false and the caller gets
                // REGISTER_ERROR with a null message and a null result.
                if(StringUtils.isNotEmpty(rawResponse)){
                    try {
                        JSONTokener jsonParser = new JSONTokener(rawResponse);
                        // A reply whose top level is not a JSON object fails this cast with
                        // ClassCastException, which the generic catch below absorbs.
                        JSONObject returnJson = (JSONObject)jsonParser.nextValue();
                        int ret = returnJson.getInt("ret");
                        isOK = (ret == 0);

                        if(isOK) {
                            guestId = returnJson.getString("guest_id");
                            token = returnJson.getString("token");
                            // The event is published only after both guest_id and token have been
                            // read, so a reply missing either field throws first and publishes
                            // nothing.
                            TDreamDHSDK.publishEvent(new RegisterEventMessage(guestId));
                            // On success, lastError holds a fixed message rather than server text.
                            lastError = "register guest success";
                        }
                        else {
                            // The server's "msg" is Base64-encoded and is decoded before it is
                            // logged and returned.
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

                // Only success builds a GuestRegisterResult. On REGISTER_ERROR the result argument
                // is null.
                if (isOK) {
                    if (response != null)
                        response.onResponse(ResponseCode.REGISTER_SUCCESS, lastError, new GuestRegisterResult(guestId,token));
                } else {
                    if (response != null)
                        response.onResponse(ResponseCode.REGISTER_ERROR, lastError, null);
                }
            }
        });


        NameValueCollection nameValueCollection = new NameValueCollection();
        nameValueCollection.put("app_id", WorkContext.getInstance().getAppId());
        nameValueCollection.put("ch_id", WorkContext.getInstance().getChannelId());
        nameValueCollection.put("os", GlobelConfig.Android);
        Log.d(TAG, getApiUrl());
        request.post(getApiUrl(), nameValueCollection);
    }

    /**
     * Domain type 1 selects the intranet debug URL and 2 the internet debug URL. Every other value
     * formats the release URL, filling {0} with the configured release domain.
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
            default:{
                //release
                String releaseDomain = globelConfig.getReleaseDomain();
                apiUrl = StringUtils.format(Release_APIUrl, releaseDomain);
            }
        }

        return apiUrl;
    }
}
