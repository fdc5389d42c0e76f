/*
 * Looks up a typed address with the Google geocoding web service off the main thread. Back on the
 * main thread, it moves MainActivity's map to the first match or warns that nothing was found.
 * doInBackground takes the address as its first parameter and calls geocode. onPostExecute passes
 * the result to showLocation, which hides the loading indicator in both cases.
 */
package cn.talderel.here.activities;

import android.os.AsyncTask;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

import com.baidu.mapapi.model.LatLng;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

class GeocodingTask extends AsyncTask {

    final MainActivity activity;

    GeocodingTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the location of results[0] only when the service reports status OK; any other
     * status, an HTTP error or a parse error yields null. The third argument to HttpUtil.get is
     * built from the default locale as language-country, e.g. en-US.
     */
    public LatLng geocode(String... params) {
        // results[0].geometry.location
        try {
            JSONObject jsonObj = JsonParser
                    .parseObject(HttpUtil
                            .get("http://maps.googleapis.com/maps/api/geocode/json?address="
                                    + URLEncoder.encode(params[0], "UTF-8"),
                                    "",
                                    Locale.getDefault().getLanguage()
                                    + "-"
                                    + Locale.getDefault().getCountry()));
            // Only the first result is used, even when the service returns several candidates.
            if (jsonObj.getString("status").equals("OK")) {
                JSONObject geometry = jsonObj.getJSONArray("results")
                        .getJSONObject(0).getJSONObject("geometry");
                geometry = geometry.getJSONObject("location");
                double latitude = geometry.getDouble("lat");
                double longitude = geometry.getDouble("lng");
                return new LatLng(latitude, longitude);
            }

        } catch (HttpStatusException e) {
            LogUtil.writeInfoLog("NewMessage/Geocoding",
                    "Internet connectino exception");
        } catch (Exception e) {
            LogUtil.writeInfoLog("NewMessage/Geocoding",
                    "Exception " + e.getMessage());
        }

        return null;
    }

    public void showLocation(LatLng result) {
        activity.hideLoading();
        if (result == null) {
            MyApplication.showWarning(activity.getString(R.string.cannot_find_destination));
        } else {
            if (activity.mapFragment != null) {
                // animateTo takes longitude first, the reverse of the order used by the LatLng
                // constructor.
                activity.mapFragment.animateTo(result.longitude, result.latitude);
            }
        }
    }

    @Override
    public Object doInBackground(Object... params) {
        return geocode((String) params[0]);
    }

    @Override
    public void onPostExecute(Object point) {
        showLocation((LatLng) point);
    }

}
