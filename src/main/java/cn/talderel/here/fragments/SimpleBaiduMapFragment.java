/*
 * Hosts a Baidu map as a MapController, with gestures, zoom controls and the location layer off,
 * so the map only moves when setCenter is called. A center requested before the view exists is
 * stored and applied in onCreateView. onCreateView also inflates one marker view, which every
 * BaiduLocationItem fills when it builds its icon. Snapshots go through BaiduSnapshotCallback, and
 * item taps return openMessage's result.
 */
package cn.talderel.here.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talderel.here.R;
import cn.talderel.here.mapclusterutils.BitmapCallback;
import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduCluster;
import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduClusterCameraListener;
import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduClusterItem;
import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduClusterMarkerListener;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;

/**
 * Baidu Maps MapController. Most operations do nothing, and getMapBounds returns null.
 */
public class SimpleBaiduMapFragment extends MapFragment implements MapController, BaiduClusterCameraListener, BaiduClusterMarkerListener,
        BaiduMap.OnMapLoadedCallback {

    /**
     * This and longitude hold the last center passed to setCenter, so onCreateView can apply it
     * later.
     */
    private double latitude;
    private double longitude;
    private double zoomLevel;
    /**
     * Taken from the MapFragment in onCreateView; null before then.
     */
    MapView mapView = null;
    /**
     * Set when setCenter arrives before the view exists; onCreateView then applies the stored
     * center.
     */
    private boolean pendingCenter = false;
    /**
     * Assigned in onCreateView and again in onMapLoaded; setCenter checks it for null to tell
     * whether the view exists yet.
     */
    BaiduMap baiduMap;
    /**
     * The one view that every BaiduLocationItem of this fragment renders into; null until
     * onCreateView.
     */
    LinearLayout markerView;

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
        // Once the map exists the camera moves right away, and pendingCenter is left as it was.
        if (this.baiduMap != null) {
            // Uses a fixed zoom of 20; the zoomLevel argument is only stored.
            this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(this.latitude, this.longitude), 20));
        } else {
            // The flag is never reset, so every later onCreateView, for example after the view is
            // recreated, animates to the latest stored center.
            pendingCenter = true;
        }
    }

    @Override
    public void takeSnapshot(BitmapCallback callback) {
        // Wraps the caller's callback together with this fragment for the Baidu snapshot call.
        BaiduSnapshotCallback snapshotCallback = new BaiduSnapshotCallback(this, callback);
        // baiduMap is assigned in onCreateView, so calling this earlier throws
        // NullPointerException.
        baiduMap.snapshot(snapshotCallback);
    }

    @Override
    public void loadMessages(JSONArray jsonArray) {

    }

    /**
     * True is passed back through onItemClick to the cluster manager, which hands it to the map as
     * the marker click result.
     */
    public boolean openMessage(BaiduLocationItem item) {
        return true;
    }

    @Override
    public boolean onClusterClick(BaiduCluster cluster) {
        // When this fragment is a manager's marker listener, true is handed back to the map as the
        // click result, and no other action follows.
        return true;
    }

    @Override
    public boolean onItemClick(BaiduClusterItem item) {
        // The cast assumes every item given to the manager is a BaiduLocationItem; any other type
        // throws ClassCastException.
        return openMessage((BaiduLocationItem) item);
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getMapView below reads the view that this superclass call has just created.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mapView = getMapView();
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        // Points of interest stay on the map while the my-location dot stays off.
        baiduMap.showMapPoi(true);
        baiduMap.setMyLocationEnabled(false);
        // With gestures off, the map moves only through code.
        baiduMap.getUiSettings().setAllGesturesEnabled(false);
        // Applies a center that was requested before the view existed.
        if (pendingCenter) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 20));
        }
        // One marker view is shared by all items. Its holder is kept in the tag so buildIcon can
        // skip findViewById.
        markerView = (LinearLayout) inflater.inflate(R.layout.map_message, null);
        // The holder records this fragment as its owner.
        SimpleMessageViewHolder holder = new SimpleMessageViewHolder(this);
        holder.headImage = (ImageView) markerView.findViewById(R.id.user_head_photo);
        holder.messageText = (TextView) markerView.findViewById(R.id.msg_text);
        markerView.setTag(holder);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onMapLoaded() {
        // Re-reads the map from the fragment once it has loaded and turns the location layer off
        // again.
        baiduMap = getBaiduMap();
        baiduMap.setMyLocationEnabled(false);
    }
}
