/*
 * Keeps a flat list of items, and on each cluster() call projects them to pixels at the current
 * zoom, indexes them in a QuadTree and groups neighbours greedily with a square search. It then
 * removes every marker it drew before and adds one marker per group, recording what each marker
 * stands for so onMarkerClick can route taps to the marker listener. onMapStatusChangeFinish calls
 * cluster() again only when the zoom has changed, and it always reports the visible area to the
 * host. Items added or cleared only show on the map after the next cluster().
 */
package cn.talderel.here.mapclusterutils.baidu.cluster;

import android.content.Context;

import cn.talderel.here.activities.MainActivity;
import cn.talderel.here.mapclusterutils.google.cluster.QuadTree;
import cn.talderel.here.mapclusterutils.google.geometry.Bounds;
import cn.talderel.here.mapclusterutils.google.geometry.Point;
import cn.talderel.here.mapclusterutils.google.projection.MercatorProjection;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Puts items on a Baidu map, grouping those that lie close together on screen into one cluster
 * marker. It is the map's status change and marker click listener itself.
 */
public class BaiduClusterManager implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    /**
     * Items up to this many screen pixels away from a group's first item, on each axis, join its
     * group.
     */
    private static final double CLUSTER_DISTANCE = 100;

    private final Context context;
    /**
     * The manager adds markers to this map and reads its zoom from it.
     */
    private final BaiduMap baiduMap;
    /**
     * Order matters here, because items earlier in the list start groups first and take neighbours
     * away from later ones.
     */
    private final List<BaiduClusterItem> items = new ArrayList<BaiduClusterItem>();
    /**
     * The cluster or lone item each drawn marker stands for, so a tap can be traced back and the
     * next cluster() can remove the markers.
     */
    private final Map<Marker, Object> markers = new HashMap<Marker, Object>();
    /**
     * When this is null, onMarkerClick returns false for every marker.
     */
    private BaiduClusterMarkerListener markerListener;
    private BaiduClusterCameraListener cameraListener;
    /**
     * Receives the visible area after each settled status; when it is null, nothing is reported.
     */
    private MainActivity host;
    /**
     * The zoom level of the last clustering. NaN until cluster() first runs, so the first settled
     * map status always clusters.
     */
    private float clusteredZoom = Float.NaN;

    public BaiduClusterManager(Context context, BaiduMap baiduMap) {
        this.context = context;
        this.baiduMap = baiduMap;
    }

    public void setMarkerListener(BaiduClusterMarkerListener listener) {
        this.markerListener = listener;
    }

    public void setCameraListener(BaiduClusterCameraListener listener) {
        this.cameraListener = listener;
    }

    public void setHost(MainActivity host) {
        this.host = host;
    }

    /**
     * Markers already drawn stay until the next cluster().
     */
    public void clearItems() {
        items.clear();
    }

    public void addItems(Collection<? extends BaiduClusterItem> newItems) {
        items.addAll(newItems);
    }

    /**
     * Groups the items at the map's current zoom and replaces the markers drawn before. Each item,
     * in the order added, that is not yet in a group starts one and takes in every ungrouped item
     * within CLUSTER_DISTANCE of it.
     */
    public void cluster() {
        // Recording the zoom here is what lets onMapStatusChangeFinish skip regrouping while the
        // zoom stays the same.
        clusteredZoom = baiduMap.getMapStatus().zoom;
        // The world is 256 * 2^zoom pixels wide at this zoom, as on screen.
        double scale = 256 * Math.pow(2, clusteredZoom);
        // At zoom 3 the scale is 256 * 2^3 = 2048, so the projection and the tree both span 0 to
        // 2048 pixels on each axis.
        MercatorProjection projection = new MercatorProjection(scale);
        QuadTree tree = new QuadTree(0, scale, 0, scale);
        List<ProjectedItem> projected = new ArrayList<ProjectedItem>();
        for (BaiduClusterItem item : items) {
            LatLng position = item.getPosition();
            // The Baidu LatLng is copied into a Google LatLng because the shared projection takes
            // that type; the numbers pass through unchanged.
            ProjectedItem projectedItem = new ProjectedItem(item,
                    projection.toPoint(new com.google.android.gms.maps.model.LatLng(position.latitude, position.longitude)));
            projected.add(projectedItem);
            // Each item goes into the list, which fixes the grouping order, and into the tree,
            // which answers the neighbour searches.
            tree.add(projectedItem);
        }

        List<List<BaiduClusterItem>> groups = new ArrayList<List<BaiduClusterItem>>();
        // The set works by identity, because ProjectedItem keeps Object's equals and hashCode, so
        // two items at the same spot are still separate entries.
        Set<ProjectedItem> grouped = new HashSet<ProjectedItem>();
        for (ProjectedItem projectedItem : projected) {
            // An item already taken in by an earlier group neither starts a group nor searches.
            if (grouped.contains(projectedItem)) {
                continue;
            }
            // The item itself comes first even if the tree dropped it (a point beyond the poles'
            // cut-off), so it still gets a marker.
            List<BaiduClusterItem> group = new ArrayList<BaiduClusterItem>();
            group.add(projectedItem.item);
            grouped.add(projectedItem);
            Point point = projectedItem.getPoint();
            // This is a 200 by 200 pixel square around the leader. For example, a leader at (500,
            // 300) takes ungrouped items with x from 400 to 600 and y from 200 to 400.
            Bounds searchBounds = new Bounds(point.x - CLUSTER_DISTANCE, point.x + CLUSTER_DISTANCE,
                    point.y - CLUSTER_DISTANCE, point.y + CLUSTER_DISTANCE);
            // The search also returns the leader and items that are already grouped, and
            // grouped.add rejects them, so each item ends up in exactly one group. Neighbours of a
            // neighbour are not pulled in: with A at x 0, B at 90 and C at 180, A takes B, and C
            // starts its own group.
            for (Object found : tree.search(searchBounds)) {
                ProjectedItem neighbour = (ProjectedItem) found;
                if (grouped.add(neighbour)) {
                    group.add(neighbour.item);
                }
            }
            groups.add(group);
        }

        // All old markers go before any new one is added, so nothing from an earlier zoom is left
        // on the map.
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        for (List<BaiduClusterItem> group : groups) {
            // For a lone marker the map keeps the item itself, and for a group it keeps a
            // BaiduCluster; onMarkerClick tells these apart with instanceof.
            if (group.size() == 1) {
                BaiduClusterItem item = group.get(0);
                Marker marker = baiduMap.addOverlay(new MarkerOptions().position(item.getPosition()).icon(item.buildIcon()));
                markers.put(marker, item);
            } else {
                BaiduCluster cluster = new BaiduCluster(group);
                // Only the leader builds an icon for a group marker; the other members never draw
                // one for it.
                Marker marker = baiduMap.addOverlay(new MarkerOptions().position(cluster.getPosition()).icon(group.get(0).buildIcon()));
                markers.put(marker, cluster);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // This is null for markers the manager did not add, and false is then returned, leaving
        // the tap unhandled here.
        Object tapped = markers.get(marker);
        if (markerListener == null || tapped == null) {
            return false;
        }
        if (tapped instanceof BaiduCluster) {
            return markerListener.onClusterClick((BaiduCluster) tapped);
        }
        return markerListener.onItemClick((BaiduClusterItem) tapped);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        // Only the settled status matters.
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        // Only the settled status matters.
    }

    /**
     * Clusters again when the zoom changed, then hands the visible area to the host as its centre
     * and half-spans, e.g. a bound from longitude 116.0 to 116.4 gives a longitude half-span of
     * 0.2.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // A pan at the same zoom skips regrouping, because the pixel distances between items do
        // not change.
        if (status.zoom != clusteredZoom) {
            cluster();
        }
        if (host != null) {
            LatLng center = status.bound.getCenter();
            // The arguments go longitude first, then latitude, then the two half-spans in that
            // same order.
            host.updateLocation(center.longitude, center.latitude,
                    Math.abs(status.bound.northeast.longitude - status.bound.southwest.longitude) / 2.0,
                    Math.abs(status.bound.northeast.latitude - status.bound.southwest.latitude) / 2.0);
        }
    }
}
