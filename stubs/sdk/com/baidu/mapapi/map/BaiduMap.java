// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map): the state of one MapView (centre,
// zoom, markers, location layer) and its listeners. Positions are projected with Web Mercator onto
// a world of 256 * 2^zoom view pixels; the centre (target) is at the middle of the view.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    boolean myLocationEnabled = false;
    MyLocationData myLocationData;
    private boolean loaded = false;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        double cx = toX(target.longitude);
        double cy = toY(target.latitude);
        double halfWidth = view.getWidth() / 2.0;
        double halfHeight = view.getHeight() / 2.0;
        LatLngBounds bound = new LatLngBounds(
                new LatLng(toLat(cy - halfHeight), toLng(cx + halfWidth)),
                new LatLng(toLat(cy + halfHeight), toLng(cx - halfWidth)));
        return new MapStatus(target, zoom, bound);
    }

    /** Applies the update at once (no animation) and tells the status listener start, change, finish. */
    public void animateMapStatus(MapStatusUpdate update) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(getMapStatus());
        }
        if (update.target != null) {
            target = update.target;
        }
        float newZoom = Float.isNaN(update.zoom) ? zoom + update.zoomBy : update.zoom;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        view.invalidate();
        if (statusListener != null) {
            MapStatus status = getMapStatus();
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    /** Called at once when the view has already been laid out, else after its first layout. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    /**
     * Takes MarkerOptions and returns a Marker here; the Baidu SDK's addOverlay takes any
     * OverlayOptions and returns an Overlay that callers cast.
     */
    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Draws the view into a bitmap and hands it over on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /** This stand-in draws no points of interest, so there is nothing to show or hide. */
    public void showMapPoi(boolean show) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    void removeMarker(Marker marker) {
        markers.remove(marker);
        view.invalidate();
    }

    void mapLoaded() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    boolean gesturesEnabled() {
        return uiSettings.gesturesEnabled;
    }

    void statusChangeStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(getMapStatus());
        }
    }

    /** Moves the centre by the given view pixels and tells the status listener of the change. */
    void panBy(float dx, float dy) {
        double lng = toLng(toX(target.longitude) + dx);
        // Keeps the longitude within -180..180 when the map is dragged round the world.
        lng = lng - 360 * Math.floor((lng + 180) / 360);
        target = new LatLng(toLat(toY(target.latitude) + dy), lng);
        view.invalidate();
        if (statusListener != null) {
            statusListener.onMapStatusChange(getMapStatus());
        }
    }

    void statusChangeFinish() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    /** Tells the marker listener of the topmost marker whose icon holds the view point. */
    void tap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Bitmap icon = marker.icon.bitmap;
            float left = screenX(marker.position) - icon.getWidth() / 2f;
            float top = screenY(marker.position) - icon.getHeight() / 2f;
            if (x >= left && x < left + icon.getWidth() && y >= top && y < top + icon.getHeight()) {
                if (markerListener != null) {
                    markerListener.onMarkerClick(marker);
                }
                return;
            }
        }
    }

    float screenX(LatLng position) {
        return (float) (view.getWidth() / 2.0 + toX(position.longitude) - toX(target.longitude));
    }

    float screenY(LatLng position) {
        return (float) (view.getHeight() / 2.0 + toY(position.latitude) - toY(target.latitude));
    }

    private double worldSize() {
        return 256 * Math.pow(2, zoom);
    }

    private double toX(double longitude) {
        return (longitude / 360 + 0.5) * worldSize();
    }

    private double toY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    private double toLng(double x) {
        return (x / worldSize() - 0.5) * 360;
    }

    private double toLat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize()))));
    }
}
