/*
 * Builds a signed datahub event with code 000002. Its JSON data carries only the app and channel
 * ids from the SDK config, under the short keys appid and chid. The extras identify the game,
 * channel, OS and device from the datahub config.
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

public class SyncConfigEventMessage extends SignedEventMessage {

    public SyncConfigEventMessage(TDreamMSDKConfig msdkConfig) {
        // The superclass gets the event code, default signing method and key before the data is
        // built.
        super("000002", SigningMethodManager.getDefaultMethod(), "YOUR_SIGNING_KEY");

        WorkContext workContext = WorkContext.getInstance();
        GlobelConfig globelConfig = workContext.getGlobelConfig();
        IDeviceManager deviceManger = (IDeviceManager) workContext.getService(IDeviceManager.class);
        //data
        JSONObject jsonData = new JSONObject();
        try {
            // Only these two ids are sent, unlike the check-config event, which also sends the
            // currency, the datahub flag and the domain.
            jsonData.put("appid", msdkConfig.getAppId());
            jsonData.put("chid", msdkConfig.getChannelId());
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
