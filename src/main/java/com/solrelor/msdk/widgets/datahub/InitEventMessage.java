/*
 * Builds a signed datahub event with code 000001 that marks SDK start-up. Its data field holds a
 * JSON string with the screen width, the screen height and the event name sdk_init. Its extras
 * name the game, channel, OS and device.
 */
package com.solrelor.msdk.widgets.datahub;

import android.util.Log;

import com.solrelor.datahub.core.GlobelConfig;
import com.solrelor.datahub.core.WorkContext;
import com.solrelor.datahub.events.SignedEventMessage;
import com.solrelor.datahub.events.signing.SigningMethodManager;
import com.solrelor.datahub.os.IDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InitEventMessage extends SignedEventMessage {

    public InitEventMessage() {
        // The superclass receives the event code, default signing method and key before any field
        // is filled.
        super("000001", SigningMethodManager.getDefaultMethod(), "YOUR_SIGNING_KEY");

        WorkContext workContext = WorkContext.getInstance();
        GlobelConfig globelConfig = workContext.getGlobelConfig();
        IDeviceManager deviceManger = (IDeviceManager) workContext.getService(IDeviceManager.class);
        //data
        JSONObject jsonData = new JSONObject();
        try {
            // Screen size is read from the device manager service that the work context looks up
            // by interface class.
            jsonData.put("scr_width", deviceManger.getDeviceInfo().Device_Width);
            jsonData.put("scr_height", deviceManger.getDeviceInfo().Device_Height);
            jsonData.put("event", "sdk_init");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON is logged before it is set as the data, so every value reaches the debug
        // log.
        Log.d("jsonData_tag","jsonData is "+jsonData.toString());
        setData(jsonData.toString());
        //data_ext
        addDataExtra("game_id", globelConfig.appId);
        addDataExtra("ch_id", globelConfig.channelId);
        addDataExtra("os", String.valueOf(GlobelConfig.Android)); //1:android
        addDataExtra("device_id", deviceManger.getDeviceInfo().SN);
    }
}
