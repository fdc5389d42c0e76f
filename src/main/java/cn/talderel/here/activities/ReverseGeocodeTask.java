/*
 * Fallback reverse-geocoding job started by GeocodeResultListener when the map SDK returns no
 * address. It queries the geocoding web service for the coordinates of MessageCaptureActivity's
 * message, with the device locale as the language, and on an OK status posts the first result's
 * formatted_address as what 4 to the activity's handler. Other statuses and failures are only
 * logged, so the address text stays unchanged.
 */
package cn.talderel.here.activities;

import android.os.Bundle;
import android.os.Message;

import java.util.Locale;

import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

import org.json.JSONObject;

class ReverseGeocodeTask implements Runnable {

    final GeocodeResultListener listener;

    ReverseGeocodeTask(GeocodeResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // The coordinates are read through listener.activity.message when the task runs, not
            // when it was created.
            JSONObject addressObject = JsonParser.parseObject(HttpUtil.get("http://maps.googleapis.com/maps/api/geocode/json?latlng=" + listener.activity.message.getLatitude() + "," + listener.activity.message.getLongitude(), "", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()));
            if (addressObject.getString("status").equals("OK")) {
                Message message = new Message();
                message.what = 4;
                Bundle bundle = new Bundle();
                bundle.putString("address", addressObject.getJSONArray("results").getJSONObject(0).getString("formatted_address"));
                message.setData(bundle);
                listener.activity.handler.sendMessage(message);
            }
        } catch (HttpStatusException e) {
            LogUtil.writeInfoLog("NewMessage/Geocoding", "Internet connectino exception");
        } catch (Exception e) {
            LogUtil.writeInfoLog("NewMessage/Geocoding", "Exception");
        }
    }
}
