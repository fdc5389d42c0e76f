package cn.talderel.here.mapclusterutils.baidu.cluster;

/**
 * Marks a listener for map movements. The manager keeps it but calls nothing on it; the visible
 * area goes to the host activity instead.
 */
public interface BaiduClusterCameraListener {
}
