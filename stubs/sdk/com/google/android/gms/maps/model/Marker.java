// Stand-in for Google Maps' model.Marker: a marker on the map, removable. The map stand-in
// (GoogleMap.addMarker and its view) makes it, draws its icon centred on its point and hit-tests it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

public class Marker {
    private final LatLng position;
    private final Bitmap icon;
    private final List<Marker> mapMarkers;
    private final View mapView;

    /** Made by the map stand-in, which keeps mapMarkers and draws them in mapView. */
    public Marker(MarkerOptions options, List<Marker> mapMarkers, View mapView) {
        position = options.position;
        icon = options.icon != null ? options.icon.bitmap : null;
        this.mapMarkers = mapMarkers;
        this.mapView = mapView;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        mapMarkers.remove(this);
        mapView.invalidate();
    }

    /**
     * Used by the map stand-in: draws the icon centred on the marker's view pixel (x, y), only the
     * part that lies on the canvas.
     */
    public void draw(Canvas canvas, float x, float y) {
        // Unlike Google Maps, which shows its default marker when no icon is given, a marker
        // without an icon draws nothing here and cannot be tapped.
        if (icon == null) {
            return;
        }
        // The icon is centred on the point, whereas Google Maps anchors a marker at its bottom
        // centre by default.
        int left = Math.round(x - icon.getWidth() / 2f);
        int top = Math.round(y - icon.getHeight() / 2f);
        Rect onCanvas = new Rect(left, top, left + icon.getWidth(), top + icon.getHeight());
        if (onCanvas.intersect(0, 0, canvas.getWidth(), canvas.getHeight())) {
            Rect inIcon = new Rect(onCanvas);
            inIcon.offset(-left, -top);
            canvas.drawBitmap(icon, inIcon, onCanvas, null);
        }
    }

    /** Used by the map stand-in: whether (touchX, touchY) lies on the icon centred on (x, y). */
    public boolean iconContains(float x, float y, float touchX, float touchY) {
        return icon != null
                && Math.abs(touchX - x) <= icon.getWidth() / 2f
                && Math.abs(touchY - y) <= icon.getHeight() / 2f;
    }
}
