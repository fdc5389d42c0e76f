/*
 * Immutable axis-aligned rectangle with cached midpoints, used by the quadtree to route points and
 * prune searches. Point and rectangle containment include the edges, while intersects is strict,
 * so rectangles that share only an edge do not intersect.
 */
package cn.talderel.here.mapclusterutils.google.geometry;

public class Bounds
{
    public final double minX;
    public final double maxX;
    public final double minY;
    public final double maxY;

    public final double midX;
    public final double midY;

    public Bounds(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        // Cached because quadtree routing and splitting read them on every insert, e.g. minX 0,
        // maxX 1 gives midX 0.5.
        midX = (minX + maxX) / 2;
        midY = (minY + maxY) / 2;
    }

    public boolean contains(double x, double y) {
        return minX <= x && x <= maxX && minY <= y && y <= maxY;
    }

    public boolean intersects(double minX, double maxX, double minY, double maxY) {
        return this.minX < maxX && minX < this.maxX && this.minY < maxY && minY < this.maxY;
    }

    public boolean intersects(Bounds bounds) {
        return intersects(bounds.minX, bounds.maxX, bounds.minY, bounds.maxY);
    }

    public boolean contains(Point point) {
        return contains(point.x, point.y);
    }

    public boolean contains(Bounds bounds)
    {
        return bounds.minX >= minX && bounds.maxX <= maxX && bounds.minY >= minY && bounds.maxY <= maxY;
    }
}
