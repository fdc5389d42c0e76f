/*
 * A Robolectric shadow of the listener-based Geocoder lookups. Both lookups call the listener
 * before returning, on the caller's thread. Reverse lookups always succeed, with a single address
 * line built from the coordinates. Name lookups consult the static PLACES map, which tests fill in
 * and which persists across tests in the same JVM.
 */
package cn.talderel.here;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device geocoder for tests (Robolectric's finds nothing): a position's address is
 * "Test Road, LAT, LNG"; a name is found when a test put it in PLACES.
 */
@Implements(Geocoder.class)
public class TestGeocoder {
    /** Place names the geocoder knows, each with its latitude and longitude. */
    public static final Map<String, double[]> PLACES = new ConcurrentHashMap<>();

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
        Address address = new Address(Locale.getDefault());
        // The line uses Java's default double formatting, so 31.24, 121.49 gives "Test Road,
        // 31.24, 121.49". The max argument is ignored.
        address.setAddressLine(0, "Test Road, " + latitude + ", " + longitude);
        listener.onGeocode(List.of(address));
    }

    @Implementation
    protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        // The lookup is by exact name, case included. Index 0 is the latitude and index 1 the
        // longitude.
        double[] place = PLACES.get(name);
        if (place != null) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(place[0]);
            address.setLongitude(place[1]);
            found.add(address);
        }
        // An unknown name gives an empty list rather than an error, so callers see a search with
        // no results.
        listener.onGeocode(found);
    }
}
