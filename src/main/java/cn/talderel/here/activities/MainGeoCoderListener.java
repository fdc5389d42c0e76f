/*
 * Receives the forward geocoding result of a destination search. It clears the loading view and,
 * if a location was found and a map exists, animates the map there.
 */
package cn.talderel.here.activities;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class MainGeoCoderListener implements OnGetGeoCoderResultListener {
    final MainActivity activity;

    MainGeoCoderListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Loading is hidden before the error check, so it also clears when the search fails.
        activity.hideLoading();

        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            MyApplication.showWarning(activity.getString(R.string.cannot_find_destination));
            return;
        }
        if (activity.mapFragment != null) {
            // The argument order here is longitude first, then latitude.
            activity.mapFragment.animateTo(result.getLocation().longitude, result.getLocation().latitude);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
    }
}
