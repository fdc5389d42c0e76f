/*
 * Handles location fixes for the main screen, using only fixes with one of four accepted type
 * codes. The first accepted fix adds a map fragment, chosen by the PREFS_MAP_TYPE preference, and
 * requests nearby messages. Every accepted fix recenters the map, resets the stored region to that
 * point and updates the title address. The activity's locating flag records that the first-fix
 * setup has run.
 */
package cn.talderel.here.activities;

import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.talderel.here.R;
import cn.talderel.here.fragments.BaiduMapFragment;
import cn.talderel.here.fragments.GoogleMapFragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

class MainLocationListener implements BDLocationListener {
    final MainActivity activity;

    MainLocationListener(MainActivity a) {
        activity = a;
    }

    @Override
    public synchronized void onReceiveLocation(BDLocation location) {
        int type = location.getLocType();
        // A fix of any other type leaves all state unchanged.
        if (type == 61 || type == 65 || type == 68 || type == 161) {
            activity.currentLocation = location;

            if (!activity.locating) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                // Map type 0 chooses automatically, 1 forces BaiduMapFragment and any other value
                // forces GoogleMapFragment.
                if (prefs.getInt("PREFS_MAP_TYPE", 0) == 0) {
                    // GoogleMapFragment is used only when getLocationWhere() is 0 and Play
                    // services reports SUCCESS; otherwise BaiduMapFragment is used.
                    if (location.getLocationWhere() == 0 && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
                        activity.googleMapFragment = new GoogleMapFragment();
                        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                        transaction.add(R.id.fragment_layout, activity.googleMapFragment);
                        transaction.commit();
                        activity.mapFragment = activity.googleMapFragment;
                    } else {
                        activity.baiduMapFragment = new BaiduMapFragment();
                        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                        transaction.add(R.id.fragment_layout, activity.baiduMapFragment);
                        transaction.commit();
                        activity.mapFragment = activity.baiduMapFragment;
                    }
                } else if (prefs.getInt("PREFS_MAP_TYPE", 0) == 1) {
                    activity.baiduMapFragment = new BaiduMapFragment();
                    FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                    transaction.add(R.id.fragment_layout, activity.baiduMapFragment);
                    transaction.commit();
                    activity.mapFragment = activity.baiduMapFragment;
                } else {
                    activity.googleMapFragment = new GoogleMapFragment();
                    FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                    transaction.add(R.id.fragment_layout, activity.googleMapFragment);
                    transaction.commit();
                    activity.mapFragment = activity.googleMapFragment;
                }
                // The NaN deltas are sent as 0 by MainMessageTask.
                activity.requestMessages(activity.currentLocation.getLongitude(), activity.currentLocation.getLatitude(), Double.NaN, Double.NaN);
                activity.hideLoading();
            }

            if (activity.mapFragment != null) {
                activity.lastLatitude = activity.currentLocation.getLatitude();
                activity.lastLongitude = activity.currentLocation.getLongitude();
                // The fixed 0.02 spans replace any stored region. For example, a fix at latitude
                // 30.0 stores lastLatitude 30.0 and lastDeltaLat 0.02, which later reloads such as
                // MainAnimationListener's then use.
                activity.lastDeltaLng = 0.02;
                activity.lastDeltaLat = 0.02;
                // setCenter takes latitude first, unlike requestMessages.
                activity.mapFragment.setCenter(location.getLatitude(), location.getLongitude(), location.getAltitude());
            }

            if (activity.currentLocation.hasAddr()) {
                activity.titleAddress.setText(activity.currentLocation.getAddrStr());
            } else {
                // Cleared so that an address from an earlier fix is not left showing.
                activity.titleAddress.setText("");
            }
            // Set after the first-fix block, so later fixes skip fragment creation and the initial
            // request.
            activity.locating = true;
        }
    }
}
