package cn.talderel.here.mapclusterutils.google.cluster;

import cn.talderel.here.mapclusterutils.google.geometry.Point;

/**
 * Items stored in QuadTree. The point is read at insert, on every split and during search.
 */
public interface QuadTreeItem
{
    /**
     Get projected point.
     @return point projected in base coordinate system
     */
    public Point getPoint();
}
