/*
 * Logs a user in with a name, password and login ticket. The constructor posts these with the
 * channel id, app id and OS, and the callback parses the JSON reply. On "ret" 0 the caller's
 * IResponse gets LOGIN_SUCCESS and the returned "token". Otherwise it gets LOGIN_ERROR with a null
 * token and, when the server sent one, the decoded "msg". The ticket is posted under "ticket", the
 * field name GetLoginTicketRequest reads from its own reply.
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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginRequest {
    private static final String TAG = "LoginRequest_Tag";

    //debug URL
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/auth/sdk/as_login.php?method=login";    //内网
    private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/auth/sdk/as_login.php?method=login";   //外网

    //release URL
    private static final String Release_APIUrl = "https://auth.{0}/sdk/as_login.php?method=login";


    /**
     * appId is supplied by the caller here rather than read from WorkContext. The POST is issued
     * before the constructor returns.
     */
    public LoginRequest(String appId, String userName, String userPwd, String loginTicket, final IResponse<String> response) {
        HttpRequest request = new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {
                Boolean isOK = false;
                String lastError = null;
                String token = null;
                // An empty body skips parsing, so the caller receives LOGIN_ERROR with both
                // message and token null.
                if (StringUtils.isNotEmpty(rawResponse)) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(rawResponse);
                        JSONObject returnJson = (JSONObject) jsonParser.nextValue();
                        int ret = returnJson.getInt("ret");
                        isOK = (ret == 0);

                        if (isOK) {
                            // On success lastError stays null, unlike GetLoginTicketRequest, so
                            // LOGIN_SUCCESS comes with no message.
                            token = returnJson.getString("token");
                        } else {
                            // Error text arrives Base64-encoded and is decoded before logging and
                            // passing on. For example, a ret of 2 gives LOGIN_ERROR with the
                            // decoded "msg".
                            lastError = returnJson.getString("msg");
                            //解码 base64
                            lastError = Base64Utils.decode(lastError);
                            Log.d(TAG, "message is " + lastError);
                        }
                    } catch (JSONException e) {
                        // After a parse failure, lastError keeps whatever it held at the throw,
                        // and the callback below still runs.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (response != null) {
                    response.onResponse(isOK ? ResponseCode.LOGIN_SUCCESS : ResponseCode.LOGIN_ERROR, lastError, token);
                }
            }
        });

        //3.请求参数
        NameValueCollection nameValueCollection = new NameValueCollection();
        nameValueCollection.put("ch_id", WorkContext.getInstance().getChannelId());//商户id
        nameValueCollection.put("app_id", appId);//游戏的appId  游戏的标签
        nameValueCollection.put("uid", userName);//用户标签
        // userPwd is posted only after SHA1.SHA1Digest, the same treatment GuestBindRequest and
        // PhoneRegisterRequest give passwords.
        nameValueCollection.put("upw", SHA1.SHA1Digest(userPwd));//用户密码
        nameValueCollection.put("ticket", loginTicket);
        nameValueCollection.put("os", GlobelConfig.Android);


        Log.d(TAG, getApiUrl());

        request.post(getApiUrl(), nameValueCollection);
    }


    /**
     * Domain type 1 gives the intranet debug URL and 2 the internet debug URL. Any other value
     * gives the release URL with the configured release domain filled into {0}.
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
