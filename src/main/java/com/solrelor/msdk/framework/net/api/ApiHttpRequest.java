/*
 * Wraps each API call in an encrypted envelope. submit AES-encrypts the parameters as a query
 * string, signs them, and sends only ver, time, msg and sign. onReponse takes msg from the JSON
 * reply, decrypts it, turns the decrypted query string into JSON and passes that text to the base
 * callback.
 */
package com.solrelor.msdk.framework.net.api;

import android.util.Log;

import com.solrelor.datahub.utility.MD5Formatter;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.QueryStringBuilder;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.AES;
import com.solrelor.msdk.framework.utility.StringUtils;

import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHttpRequest extends HttpRequest {

    private static final String TAG = "ApiHttpRequest_Tag";

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String AES_KEY = "YOUR_AES_KEY";

    public ApiHttpRequest(HttpResponse response) {
        super(response);
    }

    @Override
    protected void submit(String url, String method, NameValueCollection parameters) {
        String ver = "xa";
        // Milliseconds since the epoch as decimal text, built once so the same value is both
        // signed and sent.
        String time = String.valueOf((new Date()).getTime());
        String msg = buildMsg(parameters);
        // The signature covers the encrypted msg before URL encoding, so the encoding below must
        // come after this step.
        String sign = buildSign(ver, time, msg);
        NameValueCollection data = new NameValueCollection();
        data.put("ver", ver);
        data.put("time", time);
        data.put("msg", URLEncoder.encode(msg));
        data.put("sign", URLEncoder.encode(sign));
        super.submit(url, method, data);
    }

    @Override
    protected void onReponse(String result) {
        //先解密result中的msg数据,然后再回调。
        Log.d(TAG, "result is " + result);

        String msg = "";
        try {

            JSONObject json = new JSONObject(result);
            // If result is not JSON or has no msg key, msg stays empty and decryption runs on an
            // empty string.
            msg = json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            AES aes = new AES(AES_KEY);
            msg = aes.decrypt(msg);
            Log.d("aes_tag", "msg decrypted, length " + msg.length());
        } catch (Exception e) {
            e.printStackTrace();
            // Any decryption failure becomes ret_code=-1 and ret_msg=server error, so callers
            // still receive JSON with those two keys.
            msg = "ret_code=-1&ret_msg=server error";
        }

        JSONObject json = QueryStringBuilder.convertToJSON(msg);
        Log.d(TAG, "json keys are " + json.names());

        super.onReponse(json.toString());
    }

    private String buildMsg(NameValueCollection parameters) {
        QueryStringBuilder queryStringBuilder = new QueryStringBuilder(parameters);
        String queryString = queryStringBuilder.toString();
        Log.d(TAG, "queryString length is " + queryString.length());
        String encrypted = "";
        try {
            AES aes = new AES(AES_KEY);
            encrypted = aes.encrypt(queryString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    private String buildSign(String ver, String time, String msg) {
        // Formats ver, time, encrypted msg and SIGN_KEY in that order, hashes the result with
        // MD5Formatter, then AES-encrypts the hash; if encryption throws, sign is empty.
        String rawSign = StringUtils.format("{0}{1}{2}{3}", ver, time, msg, SIGN_KEY);
        rawSign = MD5Formatter.encrypt(rawSign);
        String sign = "";
        try {
            AES aes = new AES(AES_KEY);
            sign = aes.encrypt(rawSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
}
