/*
 * Builds a signed datahub event for a new registration. It is sent with event code 000001, the
 * same code as the init event, and is told apart by the event value register in its JSON data.
 * That data also holds the screen size and the user id. The extras name the game, channel, OS and
 * device.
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

public class RegisterEventMessage extends SignedEventMessage {

    public RegisterEventMessage(String userId) {
        super("000001", SigningMethodManager.getDefaultMethod(), "YOUR_SIGNING_KEY");

        WorkContext workContext = WorkContext.getInstance();
        GlobelConfig globelConfig = workContext.getGlobelConfig();
        IDeviceManager deviceManger = (IDeviceManager) workContext.getService(IDeviceManager.class);
        //data
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("scr_width", deviceManger.getDeviceInfo().Device_Width);
            jsonData.put("scr_height", deviceManger.getDeviceInfo().Device_Height);
            jsonData.put("event", "register");
            // JSONObject.put with a null value removes the key, so a null userId leaves u_id out
            // of the data.
            jsonData.put("u_id", userId);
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
