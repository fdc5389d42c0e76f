/*
 * Immutable pair of projected coordinates, with a toString that prints both values.
 */
package cn.talderel.here.mapclusterutils.google.geometry;

public class Point
{
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }


    @Override
    public String toString() {
        return "Point{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
