// Stand-in for the Baidu map SDK's LatLngBounds (com.baidu.mapapi.model): the visible area of the
// map, given by its north-east and south-west corners.
package com.baidu.mapapi.model;

public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    /** Made by the BaiduMap stand-in from the view's size and the map status. */
    public LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    /** The midpoint of the two corners. */
    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2,
                (northeast.longitude + southwest.longitude) / 2);
    }
}
