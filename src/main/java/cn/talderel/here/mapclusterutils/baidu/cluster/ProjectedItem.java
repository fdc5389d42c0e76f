/*
 * Ties a Baidu item to its pixel point for one cluster() pass; equality is Object identity, which
 * the manager's grouped set relies on.
 */
package cn.talderel.here.mapclusterutils.baidu.cluster;

import cn.talderel.here.mapclusterutils.google.cluster.QuadTreeItem;
import cn.talderel.here.mapclusterutils.google.geometry.Point;

/**
 * An item with its point in screen pixels at the zoom being clustered, as stored in the QuadTree.
 */
class ProjectedItem implements QuadTreeItem {
    final BaiduClusterItem item;
    private final Point point;

    ProjectedItem(BaiduClusterItem item, Point point) {
        this.item = item;
        this.point = point;
    }

    @Override
    public Point getPoint() {
        return point;
    }
}
