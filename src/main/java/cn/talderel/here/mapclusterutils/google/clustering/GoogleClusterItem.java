/*
 * Covers anything the cluster manager places on the Google map, which needs only a position from
 * it.
 */
package cn.talderel.here.mapclusterutils.google.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * An item GoogleClusterManager groups and draws on the Google map.
 */
public interface GoogleClusterItem
{
    public LatLng getPosition();
}
