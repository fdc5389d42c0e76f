/*
 * Converts between latitude/longitude and Web Mercator coordinates, scaled to a square whose side
 * is scale. x grows eastward and y grows southward.
 */
package cn.talderel.here.mapclusterutils.google.projection;

import com.google.android.gms.maps.model.LatLng;

import cn.talderel.here.mapclusterutils.google.geometry.Point;

public class MercatorProjection
{

    final double scale;

    public MercatorProjection(double scale)
    {
        this.scale = scale;
    }

    public ProjectionPoint toPoint(LatLng latLng)
    {
        // Longitude 0 maps to 0.5 and longitude 180 maps to 1.0 before scaling.
        double x = latLng.longitude / 360 + .5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        // The equator gives 0.5, and northern latitudes give smaller y.
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;

        return new ProjectionPoint(x * scale, y * scale);
    }

    public LatLng toLatLng(Point point)
    {
        double x = point.x / scale - 0.5;
        double lng = x * 360;

        double y = .5 - (point.y / scale);
        // Inverse of the y formula in toPoint: y 0.5 gives exp(0) = 1, atan 45°, doubled 90°, so
        // latitude 0.
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new LatLng(lat, lng);
    }
}
