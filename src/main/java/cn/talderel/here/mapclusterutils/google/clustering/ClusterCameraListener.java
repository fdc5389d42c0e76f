package cn.talderel.here.mapclusterutils.google.clustering;

/**
 * Marks the fragments that host a GoogleClusterManager. The manager keeps it but reports camera
 * changes to its MainActivity instead.
 */
public interface ClusterCameraListener
{
}
