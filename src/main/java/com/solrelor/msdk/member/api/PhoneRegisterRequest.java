/*
 * Registers an account by phone number, password and verification code, optionally binding a guest
 * at the same time. The constructor posts the fields through ApiHttpRequest, a subtype of
 * HttpRequest, and the callback parses the JSON reply. A non-empty visitor marks a guest-bind
 * registration, which counts as successful only if the reply's "guest_id" equals visitor. The
 * caller's IResponse receives PHONE_BIND_REGISTER_SUCCESS or PHONE_REGISTER_SUCCESS depending on
 * the mode, or PHONE_REGISTER_ERROR in either mode, with the returned "token" as the value.
 * Whenever "ret" is 0, a RegisterEventMessage for the phone number is published.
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

public class PhoneRegisterRequest {
    private static final String TAG = "PhoneRegister_Tag";

    //debug URL
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/member/sdk/app_reg_cell_x.php?method=register";    //内网
    private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/member/sdk/app_reg_cell_x.php?method=register";   //外网

    //release URL
    private static final String Release_APIUrl = "https://member.{0}/sdk/app_reg_cell_x.php?method=register";

    /**
     * 手机号注册
     */

    public PhoneRegisterRequest(String appId, final String phoneCode, String userPwd, String verifycode, final String visitor, final IResponse<String> response) {
        HttpRequest request = new ApiHttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {
                Log.d(TAG, "rawResponse received");
                Boolean isOK = false;
                String lastError = null;
                String token = null;

                //是否是游客绑定的注册
                boolean isBindRegister = StringUtils.isNotEmpty(visitor);
                if(StringUtils.isNotEmpty(rawResponse)) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(rawResponse);
                        JSONObject returnJson = (JSONObject)jsonParser.nextValue();
                        int ret = returnJson.getInt("ret");
                        isOK = ret == 0;

                        if (isOK) {
                            // The event is published as soon as ret is 0, before the token is read
                            // and before the guest check below. It therefore fires even when that
                            // check later fails.
                            TDreamDHSDK.publishEvent(new RegisterEventMessage(phoneCode));
                            lastError = "注册成功";
                            // The token is stored before the guest check, so a failed bind check
                            // still hands this token to the callback along with
                            // PHONE_REGISTER_ERROR.
                            token = returnJson.getString("token");
                            //游客绑定
                            if (isBindRegister) {
                                // For example, visitor "g1" with a reply guest_id of "g1" keeps
                                // isOK true, while "g2" or an empty value sets it false. A missing
                                // guest_id makes getString throw JSONException, which the catch
                                // below handles.
                                isOK = StringUtils.isNotEmpty(visitor)
                                        && StringUtils.isNotEmpty(returnJson.getString("guest_id"))
                                        && visitor.equals(returnJson.getString("guest_id"));
                                if (isOK) {
                                    lastError = "游客绑定成功";
                                }
                            }
                        } else {
                            lastError = returnJson.getString("msg");
                            //解码 base64
                            lastError = Base64Utils.decode(lastError);
                            Log.d(TAG,lastError);
                        }
                    } catch (JSONException e) {
                        // A JSONException forces failure even after ret 0 was seen, for example
                        // when "token" or "guest_id" is missing. Any other exception leaves isOK
                        // as it was last set.
                        isOK = false;
                        e.printStackTrace();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(response != null){
                    if(isBindRegister){//游客绑定
                        // Failure in bind mode uses the same PHONE_REGISTER_ERROR code as plain
                        // registration, so the two modes can be told apart only on success.
                        response.onResponse(isOK ?  ResponseCode.PHONE_BIND_REGISTER_SUCCESS : ResponseCode.PHONE_REGISTER_ERROR, lastError, token);
                    }else{
                        response.onResponse(isOK ?  ResponseCode.PHONE_REGISTER_SUCCESS : ResponseCode.PHONE_REGISTER_ERROR, lastError, token);
                    }
                }
            }
        });

        //3.请求参数
        NameValueCollection nameValueCollection = new NameValueCollection();
        nameValueCollection.put("ch_id", WorkContext.getInstance().getChannelId());          //id标签
        nameValueCollection.put("app_id", appId);           //游戏的appId id标签
        nameValueCollection.put("cell", phoneCode);                  //电话号码
        // The password is posted only after SHA1.SHA1Digest, matching the login and guest-bind
        // requests.
        nameValueCollection.put("upw", SHA1.SHA1Digest(userPwd)); //用户密码 sha1
        nameValueCollection.put("code", verifycode);                 //验证参数
        nameValueCollection.put("os", GlobelConfig.Android);
        // guest_id is put into the form in both modes, holding whatever visitor was passed.
        nameValueCollection.put("guest_id", visitor);                  //游客id


        Log.d(TAG, getApiUrl());
        request.post(getApiUrl(), nameValueCollection);
    }


    /**
     * Domain type 1 selects the intranet debug URL and 2 the internet debug URL. Other values
     * build the release URL, whose host begins with "member." rather than the "auth." used by the
     * other request classes, with the configured release domain filling {0}.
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
