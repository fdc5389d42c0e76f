// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): start() reads Android's
// last known fix (GPS provider, else network provider) and, when the option asks for it, the first
// address line android.location.Geocoder (its GeocodeListener form) gives for it, then delivers one
// BDLocation on the main thread to the registered listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Reads only Android's last known fix and delivers a single location per call, so nothing
     * comes when the device has no cached fix; the Baidu client locates afresh, and repeats at the
     * option's scan span when that is 1000 ms or more.
     */
    public void start() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        int type = 61;
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            type = 161;
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (fix == null) {
            deliver(new BDLocation(62, 0, 0, false, 0, null));
        } else if (!option.needAddress) {
            deliver(new BDLocation(type, fix.getLatitude(), fix.getLongitude(), fix.hasAltitude(), fix.getAltitude(), null));
        } else {
            final int locType = type;
            final Location location = fix;
            new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    String address = null;
                    if (!addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                        address = addresses.get(0).getAddressLine(0);
                    }
                    deliver(new BDLocation(locType, location.getLatitude(), location.getLongitude(),
                            location.hasAltitude(), location.getAltitude(), address));
                }

                @Override
                public void onError(String message) {
                    deliver(new BDLocation(locType, location.getLatitude(), location.getLongitude(),
                            location.hasAltitude(), location.getAltitude(), null));
                }
            });
        }
    }

    public void stop() {
        started = false;
    }

    /** Hands the location to the listeners on the main thread, unless stop() came first. */
    private void deliver(final BDLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
