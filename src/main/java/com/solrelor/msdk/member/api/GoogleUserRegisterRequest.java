/*
 * Exchanges a Google Sign-In account for an SDK user id and token. The constructor posts the
 * account's ID token with app, channel and OS fields, and the callback turns the JSON reply into a
 * GoogleLoginResult for the caller's IResponse. A "ret" of 0 yields REGISTER_SUCCESS with uid,
 * token, the new-user flag and the Google display name filled in. Anything else, including an
 * empty or unparsable body, yields REGISTER_ERROR. The endpoint comes from the same domain-type
 * switch used by the other request classes here.
 */
package com.solrelor.msdk.member.api;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.Base64Utils;
import com.solrelor.msdk.framework.utility.StringUtils;
import com.solrelor.msdk.member.models.GoogleLoginResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*!
 * get final token
 */

public class GoogleUserRegisterRequest {
    private static final String TAG = "GoogleReg_Tag";

    //debug URL
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.52/auth_tha/sdk/as_login.php?method=gg_login";    //内网
    private static final String Debug_Internet_APIUrl = "http://10.10.0.52/auth_tha/sdk/as_login.php?method=gg_login";   //外网

    //release URL
    private static final String Release_APIUrl = "https://auth.{0}/sdk/as_login.php?method=gg_login";

    /**
     * The POST goes out before the constructor returns. account is captured by the callback, which
     * reads its display name only once the reply arrives.
     */
    public GoogleUserRegisterRequest(final GoogleSignInAccount account, final IResponse<GoogleLoginResult> response){
        HttpRequest request = new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {
                Boolean isOK = false;
                String lastError = null;
                // The result object is created before parsing, so the caller always receives a
                // non-null GoogleLoginResult, even with REGISTER_ERROR. On error its fields are
                // simply left unset.
                GoogleLoginResult sdkUserLoginResult = new GoogleLoginResult();

                Log.d(TAG, "rawResponse received");
                if(StringUtils.isNotEmpty(rawResponse)){
                    try {
                        JSONTokener jsonParser = new JSONTokener(rawResponse);
                        JSONObject returnJson = (JSONObject)jsonParser.nextValue();
                        int ret = returnJson.getInt("ret");
                        isOK = (ret == 0);

                        if (isOK) {
                            sdkUserLoginResult.Name = returnJson.getString("uid");
                            sdkUserLoginResult.Token = returnJson.getString("token");
                            // optInt returns 0 when "new_user" is absent, so only an explicit 1
                            // marks a new user. For example, "new_user":2 or a missing field both
                            // give false.
                            sdkUserLoginResult.IsNewUser = returnJson.optInt("new_user")==1 ? true : false;
                            // DisplayName is taken from the Google account, not from the server
                            // reply.
                            sdkUserLoginResult.DisplayName = account.getDisplayName();//google 的displayName
                        }
                        else{
                            // The server's error text is Base64-encoded; it is decoded here before
                            // being logged and passed on as lastError.
                            lastError = returnJson.getString("msg");
                            //解码 base64
                            lastError = Base64Utils.decode(lastError);
                            Log.d(TAG, "message is " + lastError);
                        }
                    } catch (JSONException e) {
                        // After an exception, lastError keeps whatever it held when the throw
                        // happened, and the callback below still runs.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                if (response != null) {
                    response.onResponse(isOK ? ResponseCode.REGISTER_SUCCESS : ResponseCode.REGISTER_ERROR, lastError, sdkUserLoginResult);
                }
            }
        });


        //3.请求参数
        NameValueCollection nameValueCollection = new NameValueCollection();
        // The ID token is the credential sent to the server. app_id here comes from WorkContext
        // rather than from a constructor parameter as in LoginRequest.
        nameValueCollection.put("id_token", account.getIdToken());
        nameValueCollection.put("app_id", WorkContext.getInstance().getAppId());
        nameValueCollection.put("ch_id", WorkContext.getInstance().getChannelId());
        nameValueCollection.put("os", GlobelConfig.Android);
        Log.d(TAG, getApiUrl());
        request.post(getApiUrl(), nameValueCollection);
    }

    /**
     * Domain type 1 selects the intranet debug URL and 2 the internet debug URL. Any other value
     * uses the release URL, with the configured release domain filling its {0} placeholder.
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
