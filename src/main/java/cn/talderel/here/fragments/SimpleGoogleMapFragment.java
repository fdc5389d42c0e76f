/*
 * Shows a fixed, non-interactive Google map centered on a given point, whose image can be captured
 * through takeSnapshot. Gestures, toolbar, zoom controls and the location layer are off, and most
 * MapController operations do nothing or return null. setCenter moves the camera at once when the
 * map exists. Otherwise it sets a flag, so onMapReady moves to that center after its default
 * camera move. takeSnapshot hands the map image to the caller's BitmapCallback through
 * GoogleSnapshotCallback.
 */
package cn.talderel.here.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.talderel.here.MyApplication;
import cn.talderel.here.mapclusterutils.BitmapCallback;
import cn.talderel.here.mapclusterutils.google.clustering.ClusterCameraListener;
import cn.talderel.here.mapclusterutils.google.clustering.ClusterMarkerListener;
import cn.talderel.here.mapclusterutils.google.clustering.GoogleCluster;
import cn.talderel.here.mapclusterutils.google.clustering.GoogleClusterItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;

public class SimpleGoogleMapFragment extends MapFragment implements MapController, ClusterCameraListener, ClusterMarkerListener, OnMapReadyCallback {
    private double latitude;
    private double longitude;
    private double zoomLevel;
    private GoogleMap map;
    private Context context;
    /**
     * Set when setCenter runs before the map is ready. onMapReady then moves to the stored center.
     */
    private boolean pendingCenter = false;

    @Override
    public MapBounds getMapBounds() {
        return null;
    }

    @Override
    public void animateTo(double lng, double lat) {

    }

    @Override
    public void setCenter(double latitude, double longitude, double zoomLevel) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoomLevel = zoomLevel;
        if (map != null) {
            // Zoom is fixed at 18 here, and the zoomLevel argument is only stored.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.latitude, this.longitude), 18));
        } else {
            pendingCenter = true;
        }
    }

    @Override
    public void takeSnapshot(BitmapCallback callback) {
        GoogleSnapshotCallback snapshotCallback = new GoogleSnapshotCallback(this, callback);
        // Requires onMapReady to have run, since map is used here without a null check.
        map.snapshot(snapshotCallback);
    }

    @Override
    public void loadMessages(JSONArray jsonArray) {

    }

    /**
     * Reports the tap as handled and does nothing else.
     */
    public boolean openItem(GoogleLocationItem item) {
        return true;
    }

    @Override
    public boolean onClusterClicked(GoogleCluster cluster) {
        // Consumes cluster taps without any action.
        return true;
    }

    @Override
    public boolean onItemClicked(GoogleClusterItem item) {
        // The cast requires the tapped item to be a GoogleLocationItem.
        return openItem((GoogleLocationItem) item);
    }


    @Override
    public void moveToMyLocation() {

    }

    @Override
    public void zoomIn() {

    }

    @Override
    public void zoomOut() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = MyApplication.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The map loads asynchronously. Any setCenter call made meanwhile is deferred through
        // pendingCenter.
        getMapAsync(this);
        return v;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setMyLocationEnabled(false);
        // Default camera at a fixed point and zoom 18, replaced just below if setCenter has
        // already run.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.365751, 127.360867), 18));
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        // With all gestures off, the user cannot pan, zoom or rotate away from the given center.
        map.getUiSettings().setAllGesturesEnabled(false);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (pendingCenter) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18));
        }
    }
}
