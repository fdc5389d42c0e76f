// Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map): an icon on the map at a position,
// added by BaiduMap.addOverlay and taken off again by remove.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final BaiduMap map;
    final LatLng position;
    final BitmapDescriptor icon;

    Marker(BaiduMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
    }

    public void remove() {
        map.removeMarker(this);
    }
}
