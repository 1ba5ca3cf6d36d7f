/*
 * Requests an SMS code for phone-number registration. The constructor posts the channel id from
 * WorkContext, the app id, the phone number, the GlobelConfig.Android marker and the image captcha
 * code, sending imageCaptchaCookie as the Cookie header. The HttpResponse callback turns the JSON
 * reply into GET_PHONE_REGISTER_CAPTCHA_SUCCESS or GET_PHONE_REGISTER_CAPTCHA_ERROR for the
 * caller's IResponse.
 */
package com.solrelor.msdk.member.api;

import android.util.Log;

import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.api.ApiHttpRequest;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.Base64Utils;
import com.solrelor.msdk.framework.utility.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Description: 手机注册-发送短信验证码
 */

public class SendPhoneRegisterCaptchaRequest {

    private final static String TAG = "SendPhoneCaptcha_Tag";
    private static final String Release_APIUrl = "https://member.{0}/sdk/app_reg_cell_x.php?method=getcode";
    private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/member/sdk/app_reg_cell_x.php?method=getcode";
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/member/sdk/app_reg_cell_x.php?method=getcode";

    /**
     * appID is sent as app_id. The request goes out as soon as the object is constructed, and its
     * result arrives only through response.
     */
    public SendPhoneRegisterCaptchaRequest(String appID,
                                           String phoneNumber,
                                           String imageCaptchaCode,
                                           String imageCaptchaCookie,
                                           final IResponse<Void> response) {
        HttpRequest request = new ApiHttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String data) {
                Log.d(TAG, "rawResponse is " + data);
                Boolean isSuccess = false;
                String message = null;
                // Success needs a non-empty reply whose ret is 0. For example, a reply with ret 3
                // yields GET_PHONE_REGISTER_CAPTCHA_ERROR with the decoded msg text as the
                // message.
                if (StringUtils.isNotEmpty(data)) {
                    try {
                        JSONTokener json = new JSONTokener(data);
                        JSONObject node = (JSONObject) json.nextValue();
                        int ret = node.getInt("ret");
                        isSuccess = ret == 0;
                        if (isSuccess) {
                            message = "短信已发送，请注意查收";
                        } else {
                            // getString throws if msg is absent, so message stays null and the
                            // catch below takes over.
                            message = node.getString("msg");
                            message = Base64Utils.decode(message);
                            Log.d(TAG, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether parsing succeeded or threw; a null response simply drops the
                // result.
                if (response != null) {
                    response.onResponse(isSuccess ? ResponseCode.GET_PHONE_REGISTER_CAPTCHA_SUCCESS : ResponseCode.GET_PHONE_REGISTER_CAPTCHA_ERROR, message, null);
                }
            }
        });

        NameValueCollection params = new NameValueCollection();
        // The channel id comes from the shared WorkContext singleton rather than from the caller,
        // so it reflects whatever WorkContext holds at construction time.
        params.put("ch_id", WorkContext.getInstance().getChannelId());
        params.put("app_id", appID);
        params.put("cell", phoneNumber);
        params.put("os", GlobelConfig.Android);
        params.put("yzm", imageCaptchaCode);

        Log.d(TAG, getApiUrl());
        // Set before post so the Cookie header goes out with this request.
        request.setHeader("Cookie", imageCaptchaCookie);
        request.post(getApiUrl(), params);
    }

    private String getApiUrl() {
        GlobelConfig config = WorkContext.getInstance().getConfig();
        String url;
        // Domain type 1 picks the intranet debug URL and 2 the internet debug URL. Any other value
        // picks the release template, with its {0} slot formatted from config.getReleaseDomain().
        switch (config.getDomainType()) {
            case 2:
                url = Debug_Internet_APIUrl;
                break;
            case 1:
                url = Debug_Intranet_APIUrl;
                break;
            default:
                url = StringUtils.format(Release_APIUrl, config.getReleaseDomain());
        }
        return url;
    }
}
