// Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode): each lookup asks
// android.location.Geocoder (its GeocodeListener form, with the context given to
// SDKInitializer.initialize) from a thread of its own and answers the listener on the main thread.
// Nothing found, a geocoder error, or no initialised SDK all answer RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The city, when not empty, is added to the name asked for. */
    public void geocode(final GeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = option.address;
                if (option.city != null && option.city.length() > 0) {
                    name = name + ", " + option.city;
                }
                Geocoder geocoder = geocoder();
                if (geocoder == null) {
                    deliver(new GeoCodeResult(null));
                    return;
                }
                try {
                    geocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
                        @Override
                        public void onGeocode(List<Address> addresses) {
                            LatLng location = null;
                            if (!addresses.isEmpty() && addresses.get(0).hasLatitude() && addresses.get(0).hasLongitude()) {
                                location = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
                            }
                            deliver(new GeoCodeResult(location));
                        }

                        @Override
                        public void onError(String message) {
                            deliver(new GeoCodeResult(null));
                        }
                    });
                } catch (IllegalArgumentException e) {
                    deliver(new GeoCodeResult(null));
                }
            }
        }).start();
    }

    public void reverseGeoCode(final ReverseGeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Geocoder geocoder = geocoder();
                if (geocoder == null) {
                    deliver(new ReverseGeoCodeResult(null));
                    return;
                }
                try {
                    geocoder.getFromLocation(option.location.latitude, option.location.longitude, 1, new Geocoder.GeocodeListener() {
                        @Override
                        public void onGeocode(List<Address> addresses) {
                            String address = null;
                            if (!addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                                address = addresses.get(0).getAddressLine(0);
                            }
                            deliver(new ReverseGeoCodeResult(address));
                        }

                        @Override
                        public void onError(String message) {
                            deliver(new ReverseGeoCodeResult(null));
                        }
                    });
                } catch (IllegalArgumentException e) {
                    deliver(new ReverseGeoCodeResult(null));
                }
            }
        }).start();
    }

    /** Results not yet delivered are dropped. */
    public void destroy() {
        listener = null;
    }

    /** A Geocoder on the context given to SDKInitializer, or null before it was initialised. */
    private static Geocoder geocoder() {
        Context context = SDKInitializer.getContext();
        return context == null ? null : new Geocoder(context);
    }

    /** Hands the result to the listener on the main thread. */
    private void deliver(final SearchResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (l == null) {
                    return;
                }
                if (result instanceof GeoCodeResult) {
                    l.onGetGeoCodeResult((GeoCodeResult) result);
                } else {
                    l.onGetReverseGeoCodeResult((ReverseGeoCodeResult) result);
                }
            }
        });
    }
}
