/*
 * Pairs an item with its pixel point for one grouping pass. It keeps Object's identity equality,
 * so the manager's grouped set tells entries apart even when their positions are equal.
 */
package cn.talderel.here.mapclusterutils.google.clustering;

import cn.talderel.here.mapclusterutils.google.cluster.QuadTreeItem;
import cn.talderel.here.mapclusterutils.google.geometry.Point;

/**
 * An item with its projected point, as stored in the QuadTree for one clustering pass.
 */
class ClusterPoint implements QuadTreeItem
{
    final GoogleClusterItem item;
    private final Point point;

    ClusterPoint(GoogleClusterItem item, Point point)
    {
        this.item = item;
        this.point = point;
    }

    @Override
    public Point getPoint()
    {
        return point;
    }
}
