/*
 * Changes a member account's password by posting the user id with SHA1 digests of the old and new
 * passwords, plus app, channel and os values, to a member endpoint picked by the configured domain
 * type. The constructor builds the reply handler, then the parameters, and then posts. The handler
 * reads ret and reports CHANGE_PASSWORD_SUCCESS or CHANGE_PASSWORD_ERROR with a message; no data
 * is returned, so the callback type is Void.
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
import com.solrelor.msdk.framework.utility.SHA1;
import com.solrelor.msdk.framework.utility.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 变更密码 - 网络
 * <p/>
 */
public class ChangePasswordRequest {

    /**
     * Debug用网络链接 - 外网
     */
    private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/member/sdk/app_pwd_change_x.php";
    /**
     * Debug用网络链接 - 内网
     */
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/member/sdk/app_pwd_change_x.php";
    /**
     * Release用网络链接 - 分渠道
     */
    private static final String Release_APIUrl = "https://member.{0}/sdk/app_pwd_change_x.php";

    private static final String TAG = "ChangePwdRequest_Tag";

    /**
     * 账号变更密码
     */
    public ChangePasswordRequest(String appId, String userId, String oldpassword, String newpassword, final IResponse<Void> response) {
        HttpRequest request = new ApiHttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {
                // Defaults mean an empty or unparseable reply is reported as CHANGE_PASSWORD_ERROR
                // with a null message.
                Boolean isSuccessful = false;
                String message = null;

                // 当结果需要解析时
                if (StringUtils.isNotEmpty(rawResponse)) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(rawResponse);
                        // A top-level value that is not an object throws a ClassCastException that
                        // the general catch absorbs, leaving isSuccessful false.
                        JSONObject returnJson = (JSONObject) jsonParser.nextValue();
                        isSuccessful = (returnJson.getInt("ret") == 0);
                        if (isSuccessful) {
                            // On success the caller gets this fixed local message, not text from
                            // the server.
                            message = "密码修改成功";
                        } else {
                            // A failed change carries the server's Base64-encoded msg, decoded
                            // here; if msg is missing, the JSONException leaves the message null.
                            message = Base64Utils.decode(returnJson.getString("msg"));
                        }
                    } catch (JSONException ex) {
                        // isSuccessful is not reset here; every JSON call that can throw comes
                        // after ret is read only on the failure path, where it is already false.
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (response != null) {
                    response.onResponse(isSuccessful ? ResponseCode.CHANGE_PASSWORD_SUCCESS : ResponseCode.CHANGE_PASSWORD_ERROR,
                            message,
                            null);
                }
            }
        });

        //设置请求参数
        NameValueCollection parameters = new NameValueCollection();
        parameters.put("ch_id", WorkContext.getInstance().getChannelId());
        parameters.put("app_id", appId);
        parameters.put("uid", userId);
        // Both passwords are hashed the same way before sending, so the server compares digests
        // rather than plain text.
        parameters.put("upw_old", SHA1.SHA1Digest(oldpassword));
        parameters.put("upw_new", SHA1.SHA1Digest(newpassword));
        parameters.put("os", GlobelConfig.Android);

        // The URL is built twice, for the log and for the post, from the same config.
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

        // Type 1 picks the intranet debug URL, 2 the internet debug URL, and any other value the
        // release template with {0} set to the release domain.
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
