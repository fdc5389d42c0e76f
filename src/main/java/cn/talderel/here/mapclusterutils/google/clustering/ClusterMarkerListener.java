/*
 * Receives taps that GoogleClusterManager traces back through the renderer; returning true stops
 * the map's default marker behaviour.
 */
package cn.talderel.here.mapclusterutils.google.clustering;

/**
 * Told by GoogleClusterManager when a cluster marker or a single item's marker is tapped. The
 * return value is handed back to the map as the click result.
 */
public interface ClusterMarkerListener
{
    public boolean onClusterClicked(GoogleCluster cluster);

    public boolean onItemClicked(GoogleClusterItem item);
}
