/*
 * Holds one group of Baidu items and works out the marker position as the plain mean of their
 * latitudes and longitudes.
 */
package cn.talderel.here.mapclusterutils.baidu.cluster;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Two or more items drawn as one marker, placed at the average of their positions and showing the
 * first item's icon.
 */
public class BaiduCluster {
    private final List<BaiduClusterItem> items;

    BaiduCluster(List<BaiduClusterItem> items) {
        this.items = items;
    }

    public List<BaiduClusterItem> getItems() {
        return items;
    }

    LatLng getPosition() {
        // For example, items at (39.0, 116.0) and (39.2, 116.4) give (39.1, 116.2). An empty list
        // would divide zero by zero and give NaN, but the manager only builds clusters of two or
        // more items.
        double latitude = 0, longitude = 0;
        for (BaiduClusterItem item : items) {
            latitude += item.getPosition().latitude;
            longitude += item.getPosition().longitude;
        }
        return new LatLng(latitude / items.size(), longitude / items.size());
    }
}
