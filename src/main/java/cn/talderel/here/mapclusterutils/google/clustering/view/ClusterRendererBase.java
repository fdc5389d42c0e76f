/*
 * Turns a list of GoogleCluster groups into Google map markers and keeps two marker maps, so
 * GoogleClusterManager can trace a tapped marker back to what it shows. Each render replaces every
 * earlier marker. Subclasses pick the icons and decide whether a multi-item group collapses into
 * one marker.
 */
package cn.talderel.here.mapclusterutils.google.clustering.view;

import android.content.Context;

import cn.talderel.here.mapclusterutils.google.clustering.GoogleCluster;
import cn.talderel.here.mapclusterutils.google.clustering.GoogleClusterItem;
import cn.talderel.here.mapclusterutils.google.clustering.GoogleClusterManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws GoogleClusterManager's groups as markers and remembers which marker shows which cluster or
 * item. Subclasses fill in each marker's icon.
 */
public abstract class ClusterRendererBase
{
    /**
     * These are kept for subclasses, which build icons with the context.
     */
    protected final Context context;
    protected final GoogleMap map;
    protected final GoogleClusterManager clusterManager;

    /**
     * Holds only the markers drawn for collapsed clusters; it is cleared and refilled on each
     * render.
     */
    private final Map<Marker, GoogleCluster> clusterMarkers = new HashMap<Marker, GoogleCluster>();
    /**
     * Holds the markers for lone items and for the members of clusters drawn item by item.
     */
    private final Map<Marker, GoogleClusterItem> itemMarkers = new HashMap<Marker, GoogleClusterItem>();

    public ClusterRendererBase(Context context, GoogleMap map, GoogleClusterManager clusterManager)
    {
        this.context = context;
        this.map = map;
        this.clusterManager = clusterManager;
    }

    /** Sets the icon of a marker that shows one item. */
    protected abstract void bindItem(GoogleClusterItem item, MarkerOptions markerOptions);

    /** Sets the icon of a marker that shows a whole cluster. */
    protected abstract void bindCluster(GoogleCluster cluster, MarkerOptions markerOptions);

    /** Whether a cluster of several items is drawn as one marker rather than one per item. */
    protected abstract boolean shouldRenderCluster(GoogleCluster cluster);

    /**
     * Removes the markers drawn before and adds the new ones: a lone item as itself, a cluster as
     * one marker at its position when shouldRenderCluster says so, else each of its items.
     */
    public void render(List<GoogleCluster> clusters)
    {
        // After removal both maps are emptied, so lookups for old markers return null.
        for (Marker marker : clusterMarkers.keySet()) {
            marker.remove();
        }
        for (Marker marker : itemMarkers.keySet()) {
            marker.remove();
        }
        clusterMarkers.clear();
        itemMarkers.clear();

        for (GoogleCluster cluster : clusters) {
            // shouldRenderCluster is asked only about groups of two or more, so a one-item group
            // is always drawn as its item.
            if (cluster.getSize() > 1 && shouldRenderCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                bindCluster(cluster, options);
                // The key is the marker that addMarker returns, which the manager later looks up
                // when a marker is tapped.
                clusterMarkers.put(map.addMarker(options), cluster);
            } else {
                // A cluster that is not collapsed gets one marker per item, each at the item's own
                // position rather than the cluster's.
                for (GoogleClusterItem item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    bindItem(item, options);
                    itemMarkers.put(map.addMarker(options), item);
                }
            }
        }
    }

    /** The cluster a marker shows, or null when it shows a single item or is not this renderer's. */
    public GoogleCluster getCluster(Marker marker)
    {
        return clusterMarkers.get(marker);
    }

    /** The item a marker shows, or null when it shows a cluster or is not this renderer's. */
    public GoogleClusterItem getItem(Marker marker)
    {
        return itemMarkers.get(marker);
    }
}
