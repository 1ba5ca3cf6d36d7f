/*
 * Signs a user in through Facebook, registering them if needed, by posting the Facebook user id
 * and access token with the app and channel ids to an auth endpoint chosen by the configured
 * domain type. The reply handler parses ret and, on success, fills a FacebookLoginResult with the
 * member uid, token, a display name and a new-user flag. The caller then receives REGISTER_SUCCESS
 * or REGISTER_ERROR, a message and that result object.
 */
package com.solrelor.msdk.member.api;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.Base64Utils;
import com.solrelor.msdk.framework.utility.StringUtils;
import com.solrelor.msdk.member.models.FacebookLoginResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 登入SDK - 网络
 * <p/>
 */
public class FacebookUserRegisterRequest {

    /**
     * Debug用网络链接 - 外网
     */
    private static final String Debug_Internet_APIUrl = "http://10.10.0.52/auth_tha/sdk/as_login.php?method=fb_login";
    /**
     * Debug用网络链接 - 内网
     */
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.52/auth_tha/sdk/as_login.php?method=fb_login";
    /**
     * Release用网络链接 - 分渠道
     */
    private static final String Release_APIUrl = "https://auth.{0}/sdk/as_login.php?method=fb_login";

    /**
     * TAG
     */
    private static final String TAG = "FacebookReg_Tag";

    /**
     * Facebook帐号登入注册
     *
     * @param response 回调用
     */
    public FacebookUserRegisterRequest(AccessToken accessToken, final Profile profile, final IResponse<FacebookLoginResult> response) {
        // A plain HttpRequest is used here, where the member requests in this package use
        // ApiHttpRequest.
        HttpRequest request = new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {
                Boolean isSuccessful = false;
                // Created before parsing, so the caller always receives a non-null result, left at
                // its defaults when the call fails.
                FacebookLoginResult loginResult = new FacebookLoginResult();
                String message = null;
                Log.d(TAG,"rawResponse received");

                // 当结果需要解析时
                if (StringUtils.isNotEmpty(rawResponse)) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(rawResponse);
                        JSONObject returnJson = (JSONObject) jsonParser.nextValue();
                        // When the uid or token below is missing, the JSONException is caught
                        // without resetting this flag, so REGISTER_SUCCESS is still reported with
                        // only the fields filled so far.
                        isSuccessful = (returnJson.getInt("ret") == 0);
                        if (isSuccessful) {
                            loginResult.Name = returnJson.getString("uid");
                            loginResult.Token = returnJson.getString("token");
                            // Uses the Facebook profile name when a profile was given; otherwise
                            // it builds a label from the user id, for example "Facebook UID
                            // 12345".
                            loginResult.DisplayName = (profile != null) ? profile.getName() : "Facebook UID " + accessToken.getUserId();
                            // new_user is optional: 1 means a newly created account, while a
                            // missing value or any other number means an existing one.
                            loginResult.IsNewUser = returnJson.optInt("new_user", 0) == 1;
                        } else {
                            // On failure the server's Base64-encoded msg is decoded for the
                            // caller; the result object stays empty.
                            message = Base64Utils.decode(returnJson.getString("msg"));
                            Log.d(TAG,"message is "+message);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // The message is null on success, because only the failure path sets it.
                if (response != null) {
                    response.onResponse(isSuccessful ? ResponseCode.REGISTER_SUCCESS : ResponseCode.REGISTER_ERROR,
                            message,
                            loginResult);
                }
            }
        });

        NameValueCollection parameters = new NameValueCollection();
        // accessToken must be non-null, because it is read here and again inside the handler.
        parameters.put("id",accessToken.getUserId());
        parameters.put("access_token", accessToken.getToken());
        // The app id comes from WorkContext, not from a parameter, so it must be configured before
        // this request is made.
        parameters.put("app_id", WorkContext.getInstance().getAppId());
        parameters.put("ch_id", WorkContext.getInstance().getChannelId());
        parameters.put("os", GlobelConfig.Android);

        // getApiUrl runs once for the log and once for the post, both from the same config.
        Log.d(TAG, getApiUrl());
        request.post(getApiUrl(), parameters);
    }

    /**
     * 取得网络路径
     *
     * @return
     */
    private String getApiUrl() {

        GlobelConfig config = WorkContext.getInstance().getConfig();
        String url = null;

        // Type 1 selects the intranet debug URL, 2 the internet one, and any other value fills the
        // auth release template with the release domain.
        switch (config.getDomainType()) {
            case 1:
                url = Debug_Intranet_APIUrl;
                break;
            case 2:
                url = Debug_Internet_APIUrl;
                break;
            default:
                url = StringUtils.format(Release_APIUrl, config.getReleaseDomain());
                break;
        }
        return url;
    }
}
