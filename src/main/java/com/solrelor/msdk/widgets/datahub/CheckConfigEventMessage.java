/*
 * Builds a signed datahub event with code 000003 that reports the SDK config. Its data field is a
 * JSON string with the app and channel ids, currency code, datahub flag and domain, and its extras
 * name the game, channel, OS and device from the datahub global config and device service.
 */
package com.solrelor.msdk.widgets.datahub;

import android.util.Log;

import com.solrelor.datahub.core.GlobelConfig;
import com.solrelor.datahub.core.WorkContext;
import com.solrelor.datahub.events.SignedEventMessage;
import com.solrelor.datahub.events.signing.SigningMethodManager;
import com.solrelor.datahub.os.IDeviceManager;
import com.solrelor.msdk.TDreamMSDKConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckConfigEventMessage extends SignedEventMessage {

    public CheckConfigEventMessage(TDreamMSDKConfig msdkConfig) {
        // Event code, default signing method and key go to the superclass first, because Java
        // requires the super call before any other statement.
        super("000003", SigningMethodManager.getDefaultMethod(), "YOUR_SIGNING_KEY");

        WorkContext workContext = WorkContext.getInstance();
        GlobelConfig globelConfig = workContext.getGlobelConfig();
        IDeviceManager deviceManger = (IDeviceManager) workContext.getService(IDeviceManager.class);
        //data
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("AppID", msdkConfig.getAppId());
            jsonData.put("ChannelID", msdkConfig.getChannelId());
            jsonData.put("CurrencyCode", msdkConfig.getCurrencyCode());
            jsonData.put("AdDataOpened", msdkConfig.getDataHubEnabled());
            jsonData.put("Domain", msdkConfig.getDomain());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("jsonData_tag","jsonData is "+jsonData.toString());
        setData(jsonData.toString());
        //data_ext
        addDataExtra("game_id", globelConfig.appId);
        addDataExtra("ch_id", globelConfig.channelId);
        addDataExtra("os", String.valueOf(GlobelConfig.Android)); //1:android
        addDataExtra("device_id", deviceManger.getDeviceInfo().SN);
    }
}
