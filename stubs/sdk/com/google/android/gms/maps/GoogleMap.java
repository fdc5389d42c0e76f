// Stand-in for Google Maps' GoogleMap: the camera, markers, listeners, my-location fix and snapshot
// of one map view. No tiles and no Play services: the view draws a plain background and the
// markers' icons centred on their projected points (see MapView).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    final MapView view;
    /** In drawing order: the last one is on top. */
    final List<Marker> markers = new ArrayList<Marker>();
    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled = false;

    GoogleMap(Context context) {
        this.context = context;
        view = new MapView(context, this);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Applies the update and tells the OnCameraChangeListener. */
    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        view.invalidate();
        cameraSettled();
    }

    /** Jumps like moveCamera: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The projection of the current camera onto the view at its current size. */
    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * This only sets a flag. Google Maps also draws the my-location dot and throws
     * SecurityException when location permission is missing, and this stub checks no permission
     * here.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The newer of the GPS and network providers' last known fixes of Android's LocationManager
     * while my-location is enabled, else null.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gps == null || (network != null && network.getTime() > gps.getTime())) {
            return network;
        }
        return gps;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in has one plain look, so the type changes nothing. */
    public void setMapType(int type) {
    }

    /** Draws the view, at its current size, into a new bitmap and hands it over at once. */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    /** Moves the camera so the map follows a finger dragged by (dx, dy) pixels. */
    void panBy(float dx, float dy) {
        Projection projection = getProjection();
        LatLng target = projection.fromScreen(view.getWidth() / 2.0 - dx, view.getHeight() / 2.0 - dy);
        // Keeps the longitude within -180..180 when the drag crosses the antimeridian.
        double longitude = ((target.longitude + 180) % 360 + 360) % 360 - 180;
        camera = new CameraPosition(new LatLng(target.latitude, longitude), camera.zoom);
        view.invalidate();
    }

    void cameraSettled() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    void markerTapped(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }
}
