/*
 * Point subtype returned by MercatorProjection.toPoint. It adds no state or behaviour.
 */
package cn.talderel.here.mapclusterutils.google.projection;

import cn.talderel.here.mapclusterutils.google.geometry.Point;

/** A point in the projection. */
@Deprecated
public class ProjectionPoint extends Point
{
    public ProjectionPoint(double x, double y)
    {
        super(x, y);
    }
}
