/*
 * Projects the items to pixels with MercatorProjection at the camera's zoom and indexes them in a
 * QuadTree. Groups are then formed by a square search around each ungrouped item, in the order the
 * items were added. Drawing markers and mapping them back to clusters or items is left to a
 * ClusterRendererBase, which must be set before cluster() for anything to appear and before taps
 * for them to be routed.
 */
package cn.talderel.here.mapclusterutils.google.clustering;

import android.content.Context;

import cn.talderel.here.activities.MainActivity;
import cn.talderel.here.mapclusterutils.google.cluster.QuadTree;
import cn.talderel.here.mapclusterutils.google.clustering.view.ClusterRendererBase;
import cn.talderel.here.mapclusterutils.google.geometry.Bounds;
import cn.talderel.here.mapclusterutils.google.geometry.Point;
import cn.talderel.here.mapclusterutils.google.projection.MercatorProjection;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups the items by their distance on screen at the map's current zoom and has the renderer draw
 * one marker per group. It is the map's camera and marker listener: a settled camera regroups when
 * the zoom changed and hands the visible area to MainActivity, and a tapped marker goes to the
 * marker listener.
 */
public class GoogleClusterManager implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener
{
    /**
     * Half the side of the square, in screen pixels, around a group's first item: the items inside
     * it join the group, so a group's items lie within 100 pixels of each other on each axis.
     */
    private static final double GROUP_HALF_SIZE = 50;
    /** Side of a map tile in pixels at zoom 0. */
    private static final double TILE_SIZE = 256;

    private final GoogleMap map;
    /**
     * Insertion order decides which items lead groups and so where the group markers stand.
     */
    private final List<GoogleClusterItem> items = new ArrayList<GoogleClusterItem>();
    /**
     * Null until setRenderer is called; cluster() still groups the items then but draws nothing.
     */
    private ClusterRendererBase renderer;
    /**
     * Receives the visible area on each camera change; when it is null, nothing is reported.
     */
    private MainActivity activity;
    /**
     * When this is null, every tap returns false.
     */
    private ClusterMarkerListener markerListener;
    // Kept for the hosting fragment; nothing is reported to it.
    private ClusterCameraListener cameraListener;
    /**
     * Zoom of the last grouping; NaN before the first, so the first settled camera always groups.
     */
    private float clusteredZoom = Float.NaN;

    public GoogleClusterManager(Context context, GoogleMap map)
    {
        this.map = map;
    }

    public void setRenderer(ClusterRendererBase renderer)
    {
        this.renderer = renderer;
    }

    public void setActivity(MainActivity activity)
    {
        this.activity = activity;
    }

    public void setMarkerListener(ClusterMarkerListener listener)
    {
        markerListener = listener;
    }

    public void setCameraListener(ClusterCameraListener listener)
    {
        cameraListener = listener;
    }

    public void clearItems()
    {
        items.clear();
    }

    public void addItems(Collection<? extends GoogleClusterItem> newItems)
    {
        items.addAll(newItems);
    }

    /**
     * Groups the items at the current zoom and redraws their markers. Items are taken in the order
     * they were added; each one not yet in a group starts a group holding every ungrouped item
     * whose projected point lies in the square around it.
     */
    public void cluster()
    {
        // Stored before grouping so that onCameraChange can compare later zooms against it.
        clusteredZoom = map.getCameraPosition().zoom;
        // At zoom 10 the scale is 256 * 1024 = 262144 pixels per side, for both the projection and
        // the tree.
        double scale = TILE_SIZE * Math.pow(2, clusteredZoom);
        MercatorProjection projection = new MercatorProjection(scale);
        QuadTree tree = new QuadTree(0, scale, 0, scale);
        List<ClusterPoint> points = new ArrayList<ClusterPoint>();
        for (GoogleClusterItem item : items) {
            ClusterPoint point = new ClusterPoint(item, projection.toPoint(item.getPosition()));
            points.add(point);
            tree.add(point);
        }

        // The set works by identity, because ClusterPoint keeps Object's equals and hashCode.
        Set<ClusterPoint> grouped = new HashSet<ClusterPoint>();
        List<GoogleCluster> clusters = new ArrayList<GoogleCluster>();
        for (ClusterPoint point : points) {
            // add returns false for an item an earlier group has already taken, and that item is
            // skipped. For a new item, add marks it before the search, so the search cannot add it
            // a second time.
            if (!grouped.add(point)) {
                continue;
            }
            // The marker is anchored at the leader's own position, not at an average of the group.
            GoogleCluster cluster = new GoogleCluster(point.item.getPosition());
            cluster.add(point.item);
            Point p = point.getPoint();
            // For example, a leader at (1000, 400) takes ungrouped items with x from 950 to 1050
            // and y from 350 to 450, so an item 60 pixels away on x goes to another group.
            Bounds square = new Bounds(p.x - GROUP_HALF_SIZE, p.x + GROUP_HALF_SIZE,
                    p.y - GROUP_HALF_SIZE, p.y + GROUP_HALF_SIZE);
            // The unchecked cast holds because this tree is built in this method and only ever
            // receives ClusterPoints.
            for (ClusterPoint neighbour : (Collection<ClusterPoint>) tree.search(square)) {
                if (grouped.add(neighbour)) {
                    cluster.add(neighbour.item);
                }
            }
            // Every item ends up in exactly one cluster, and a cluster may hold just one item.
            clusters.add(cluster);
        }

        // Without a renderer the grouping is worked out and then thrown away.
        if (renderer != null) {
            renderer.render(clusters);
        }
    }

    @Override
    public void onCameraChange(CameraPosition position)
    {
        // This is an exact float comparison, so any zoom change, even a fractional one, regroups,
        // while pans and tilts keep the current markers.
        if (position.zoom != clusteredZoom) {
            cluster();
        }
        if (activity != null) {
            // The half-spans become get_message.php's deltaLng and deltaLat.
            LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
            // For example, visible longitudes from 116.0 to 116.4 give a longitude half-span of
            // 0.2.
            activity.updateLocation(position.target.longitude, position.target.latitude,
                    Math.abs(bounds.northeast.longitude - bounds.southwest.longitude) / 2,
                    Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) / 2);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Returning false lets the map run its default marker click behaviour.
        if (renderer == null || markerListener == null) {
            return false;
        }
        // Cluster markers are checked first; render puts each marker into only one of the
        // renderer's two maps.
        GoogleCluster cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return markerListener.onClusterClicked(cluster);
        }
        GoogleClusterItem item = renderer.getItem(marker);
        if (item != null) {
            return markerListener.onItemClicked(item);
        }
        // Markers the renderer did not draw fall through to the map's default handling.
        return false;
    }
}
