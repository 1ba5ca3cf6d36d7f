/*
 * Registers a member account by posting user id, hashed password, app and channel ids to a member
 * endpoint; a non-empty visitor id turns it into a guest-bind registration. The constructor builds
 * the response handler first, then the form parameters, and then posts to the URL chosen by
 * getApiUrl from the configured domain type. The handler parses the JSON reply, publishes a
 * register event when ret is 0, and reports one ResponseCode, a message and the access token to
 * the caller.
 */
package com.solrelor.msdk.member.api;

import android.util.Log;

import com.solrelor.datahub.TDreamDHSDK;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.api.ApiHttpRequest;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.Base64Utils;
import com.solrelor.msdk.framework.utility.SHA1;
import com.solrelor.msdk.framework.utility.StringUtils;
import com.solrelor.msdk.widgets.datahub.RegisterEventMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountRegisterRequest {
    /**
     * Debug用网络链接 - 外网
     */
    private static final String Debug_Internet_APIUrl = "http://10.10.0.80/member/sdk/app_reg_user_x.php";
    /**
     * Debug用网络链接 - 内网
     */
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/member/sdk/app_reg_user_x.php";
    /**
     * Release用网络链接 - 分渠道
     */
    private static final String Release_APIUrl = "https://member.{0}/sdk/app_reg_user_x.php";

    private static final String TAG = "AccountRegister_Tag";

    /**
     * 账号注册
     *
     * @param userId         帐号
     * @param password       密码
     * @param response       回调用
     * @param appId          使用游戏ID
     * @param vistor         访客ID(有值为访客绑定)
     */
    public AccountRegisterRequest(String appId, String userId, String password, final String vistor, final IResponse<String> response) {
        // The anonymous handler captures vistor, userId and response; userId is effectively final,
        // so the inner class can read it.
        HttpRequest request = new ApiHttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {
                Log.d(TAG,"rawResponse received");
                // Defaults mean an empty or unparseable reply reports ACCOUNT_REGISTER_ERROR with
                // a null message and a null token.
                Boolean isSuccessful = false;
                String message = null;
                String accessToken = null;

                // 判断是否为访客绑定注册
                boolean isVisitorBindRegister = StringUtils.isNotEmpty(vistor);

                // 当结果需要解析时
                if (StringUtils.isNotEmpty(rawResponse)) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(rawResponse);
                        // A reply whose top level is not a JSON object fails this cast; the
                        // general catch below handles it and isSuccessful stays false.
                        JSONObject returnJson = (JSONObject) jsonParser.nextValue();
                        isSuccessful = (returnJson.getInt("ret") == 0);
                        if (isSuccessful) {
                            //Post DataHub data event
                            TDreamDHSDK.publishEvent(new RegisterEventMessage(userId));
                            message = "register success";
                            // A missing token throws JSONException here; the catch then sets
                            // isSuccessful to false, although the register event has already been
                            // published.
                            accessToken = returnJson.getString("token");

                            // 是否为访客绑定
                            if (isVisitorBindRegister) {
                                // 判断返回的访客ID是否一致
                                isSuccessful = StringUtils.isNotEmpty(vistor) && StringUtils.isNotEmpty(returnJson.getString("guest_id")) && vistor.equals(returnJson.getString("guest_id"));
                                if (isSuccessful) {
                                    message = "guest bind success";
                                }
                            }
                        } else {
                            // The server's error text arrives Base64 encoded and is decoded before
                            // it is passed on.
                            message = Base64Utils.decode(returnJson.getString("msg"));
                            Log.d(TAG,"message is "+message);
                        }
                    } catch (JSONException ex) {
                        // Any JSON error means failure, even if ret had already been read as 0.
                        isSuccessful = false;
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        // Other exceptions leave isSuccessful at whatever value was last assigned.
                        ex.printStackTrace();
                    }
                }

                // Only a guest-bind registration can report ACCOUNT_BIND_REGISTER_SUCCESS; both
                // kinds share ACCOUNT_REGISTER_ERROR.
                if (isVisitorBindRegister) {
                    if (response != null) {
                        response.onResponse(isSuccessful ? ResponseCode.ACCOUNT_BIND_REGISTER_SUCCESS : ResponseCode.ACCOUNT_REGISTER_ERROR,
                                message,
                                accessToken);
                    }
                } else {
                    if (response != null) {
                        response.onResponse(isSuccessful ? ResponseCode.ACCOUNT_REGISTER_SUCCESS : ResponseCode.ACCOUNT_REGISTER_ERROR,
                                message,
                                accessToken);
                    }
                }
            }
        });

        NameValueCollection parameters = new NameValueCollection();
        parameters.put("ch_id", WorkContext.getInstance().getChannelId());
        parameters.put("app_id", appId);
        parameters.put("uid", userId);
        // The password is sent as its SHA1 digest, never as entered.
        parameters.put("upw", SHA1.SHA1Digest(password));
        parameters.put("os", GlobelConfig.Android);
        // 访客绑定注册才有值
        parameters.put("guest_id", vistor);


        // getApiUrl is evaluated twice, once for the log and once for the post; both read the same
        // config, so the URLs match.
        Log.d(TAG,getApiUrl());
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

        // Domain type 1 selects the intranet debug URL and 2 the internet one; any other value
        // fills {0} of the release template with the configured release domain.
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
