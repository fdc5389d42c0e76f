// Stand-in for Google Maps' Projection: the Web Mercator projection of one camera onto a view of a
// given size, with 256-pixel tiles (the world is 256 * 2^zoom pixels wide) and the camera target
// at the view's centre.
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {
    private final int width;
    private final int height;
    private final double worldSize;
    private final double centreX;
    private final double centreY;

    Projection(CameraPosition camera, int width, int height) {
        this.width = width;
        this.height = height;
        worldSize = 256 * Math.pow(2, camera.zoom);
        centreX = worldX(camera.target);
        centreY = worldY(camera.target);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreen(0, height), fromScreen(width, 0)));
    }

    /** The view pixel of a position. */
    PointF toScreen(LatLng latLng) {
        return new PointF((float) (worldX(latLng) - centreX + width / 2.0),
                (float) (worldY(latLng) - centreY + height / 2.0));
    }

    /** The position under a view pixel. */
    LatLng fromScreen(double x, double y) {
        double worldX = centreX + x - width / 2.0;
        double worldY = centreY + y - height / 2.0;
        double longitude = worldX / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * worldY / worldSize)));
        return new LatLng(latitude, longitude);
    }

    private double worldX(LatLng latLng) {
        return (latLng.longitude + 180) / 360 * worldSize;
    }

    private double worldY(LatLng latLng) {
        double sinLat = Math.sin(Math.toRadians(latLng.latitude));
        return (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
    }
}
