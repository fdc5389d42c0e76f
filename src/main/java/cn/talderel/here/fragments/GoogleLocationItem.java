/*
 * Cluster item that gives the Google clustering utilities a map position through getPosition.
 */
package cn.talderel.here.fragments;

import cn.talderel.here.mapclusterutils.google.clustering.GoogleClusterItem;

import com.google.android.gms.maps.model.LatLng;

public class GoogleLocationItem implements GoogleClusterItem {
    private LatLng position;

    @Override
    public LatLng getPosition() {
        return position;
    }
}
