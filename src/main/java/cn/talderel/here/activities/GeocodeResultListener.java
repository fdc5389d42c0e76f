/*
 * Receives the map SDK's geocoder callbacks for MessageCaptureActivity. A reverse lookup with a
 * usable address is passed to the activity's handler as what 4 with an "address" extra; a null,
 * failed or empty result starts ReverseGeocodeTask on a new thread instead, which posts the same
 * message if it succeeds.
 */
package cn.talderel.here.activities;

import android.os.Bundle;
import android.os.Message;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class GeocodeResultListener implements OnGetGeoCoderResultListener {

    final MessageCaptureActivity activity;

    GeocodeResultListener(MessageCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR)
            ;
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Fall back to the Google geocoding service when Baidu gives no address
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAddress() == null || result.getAddress().length() == 0) {
            // The fallback runs on its own thread because it makes a blocking HTTP request; the
            // return keeps the failed result from being posted.
            new Thread(new ReverseGeocodeTask(this)).start();
            return;
        }

        Message message = new Message();
        message.what = 4;
        Bundle bundle = new Bundle();
        bundle.putString("address", result.getAddress());
        message.setData(bundle);
        activity.handler.sendMessage(message);
    }
}
