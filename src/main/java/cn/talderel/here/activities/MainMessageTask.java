/*
 * Fetches messages around a point off the UI thread. It posts the token, center and deltas, stores
 * the returned array on the activity and sends message 1 so the handler draws it. A non-success
 * status, HTTP errors and other exceptions are only logged, and the map is left as it was.
 */
package cn.talderel.here.activities;

import org.json.JSONObject;

import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

class MainMessageTask implements Runnable {
    final MainActivity activity;
    /**
     * The region is captured at construction, so later changes to the activity's stored region do
     * not alter this request.
     */
    final double longitude;
    final double latitude;
    final double deltaLng;
    final double deltaLat;

    MainMessageTask(MainActivity a, double pLongitude, double pLatitude, double pDeltaLng, double pDeltaLat) {
        activity = a;
        longitude = pLongitude;
        latitude = pLatitude;
        deltaLng = pDeltaLng;
        deltaLat = pDeltaLat;
    }

    @Override
    public void run() {
        try {
            // NaN deltas are sent as "0". For example, (120.1, 30.2, NaN, NaN) posts
            // deltaLng=0&deltaLat=0.
            JSONObject result = JsonParser.parseObject(HttpUtil.post("https://app.example/get_message.php", "token=" + LoginPrefs.getToken() + "&longitude=" + longitude + "&latitude=" + latitude + "&deltaLng=" + (Double.isNaN(deltaLng) ? "0" : String.valueOf(deltaLng)) + "&deltaLat=" + (Double.isNaN(deltaLat) ? "0" : String.valueOf(deltaLat)), "token=" + LoginPrefs.getToken()));
            if (LoginPrefs.handleLoginResult(result.getInt("status"))) {
                activity.nearbyMessages = result.getJSONArray("messages");
                activity.handler.sendEmptyMessage(1);
            } else {
                LogUtil.writeInfoLog("MainActivity", "URL get_message.php status=" + result.getInt("status"));
            }
        } catch (HttpStatusException e) {
            LogUtil.writeErrorMessage("MainActivity", "Internet failed code=" + e.statusCode);
        } catch (Exception e) {
            LogUtil.writeErrorLog("MainActivity", "Exception", e);
        }
    }
}
