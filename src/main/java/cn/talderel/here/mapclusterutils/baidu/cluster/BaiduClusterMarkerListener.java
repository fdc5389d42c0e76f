/*
 * Receives the taps that BaiduClusterManager traces back to a multi-item cluster or to a single
 * item it drew.
 */
package cn.talderel.here.mapclusterutils.baidu.cluster;

/**
 * Told which cluster or lone item was tapped. The return value is handed back to the map as the
 * marker click's result.
 */
public interface BaiduClusterMarkerListener {
    public boolean onClusterClick(BaiduCluster cluster);
    public boolean onItemClick(BaiduClusterItem item);
}
