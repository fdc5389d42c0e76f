// Stand-in for Google Maps' OnMapReadyCallback: told by MapFragment.getMapAsync once the map exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
