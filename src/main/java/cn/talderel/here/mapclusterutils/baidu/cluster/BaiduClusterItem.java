/*
 * Links Baidu map items to the cluster manager: it gives a position for grouping and placing, and
 * an icon that is built on demand.
 */
package cn.talderel.here.mapclusterutils.baidu.cluster;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * Something BaiduClusterManager puts on the map. buildIcon is called each time the item, or a
 * cluster it leads, gets a marker.
 */
public interface BaiduClusterItem {
    public LatLng getPosition();
    public BitmapDescriptor buildIcon();
}
