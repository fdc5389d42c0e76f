// Stand-in for Google Maps' CameraUpdate: a change to the camera, made by CameraUpdateFactory and
// applied by GoogleMap.moveCamera and animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    // Zoom levels of 256-pixel tiles: 0 shows the whole world in one tile.
    private static final float MIN_ZOOM = 0;
    private static final float MAX_ZOOM = 21;

    /** New target, or null to keep the camera's. */
    private final LatLng target;
    /** New zoom, or NaN to keep the camera's. */
    private final float zoom;
    /** Added to the zoom. */
    private final float zoomBy;

    CameraUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    CameraPosition applyTo(CameraPosition camera) {
        LatLng newTarget = target != null ? target : camera.target;
        float newZoom = (Float.isNaN(zoom) ? camera.zoom : zoom) + zoomBy;
        return new CameraPosition(newTarget, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom)));
    }
}
