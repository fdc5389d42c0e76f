/*
 * Hosts a Baidu map that shows messages from a JSON array as clustered markers and answers the
 * map-control calls of MapController. onCreateView connects a BaiduClusterManager to the map.
 * loadMessages rebuilds the cluster items and asks ImageLoader for any head or message image not
 * yet cached. Each finished download comes back through onResult, which batches reloads either at
 * once or through a RefreshTask on a Timer. Both routes post to MapHandler, so loadMessages runs
 * again and the rebuilt icons pick up the new files.
 */
package cn.talderel.here.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.talderel.here.activities.ClusterMsgsActivity;
import cn.talderel.here.activities.MainActivity;
import cn.talderel.here.activities.MessageActivity;
import cn.talderel.here.mapclusterutils.BitmapCallback;
import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduCluster;
import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduClusterCameraListener;
import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduClusterItem;
import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduClusterManager;
import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduClusterMarkerListener;
import cn.talderel.here.util.ImageCache;
import cn.talderel.here.util.ImageLoader;
import cn.talderel.here.util.ImageRequest;
import cn.talderel.here.util.LogUtil;
import cn.talderel.here.util.ResultCallback;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class BaiduMapFragment extends MapFragment implements ResultCallback, MapController, BaiduClusterCameraListener, BaiduClusterMarkerListener, BaiduMap.OnMapLoadedCallback {

    BaiduClusterManager clusterManager;
    BaiduMap baiduMap;
    MapView mapView = null;

    /**
     * Last location from setCenter, reused by onMapLoaded and moveToMyLocation.
     */
    private double latitude;
    private double longitude;
    @SuppressWarnings("FieldCanBeLocal")
    private double accuracy;
    /**
     * Becomes true only at the end of onMapLoaded, so the zoom-to-location step runs on the first
     * load only.
     */
    private boolean mapLoaded = false;
    /**
     * Latest array given to loadMessages, kept so reloads from MapHandler and onMapLoaded can
     * rebuild the markers.
     */
    JSONArray messages;
    /**
     * lastRefreshTime, pendingUpdates and refreshTask are also written by RefreshTask from the
     * Timer thread.
     */
    long lastRefreshTime = 0;
    int pendingUpdates = 0;
    TimerTask refreshTask;
    private Timer timer = new Timer();
    MapHandler handler;

    List items = null;

    @Override
    public MapBounds getMapBounds() {
        // Stays null until onCreateView has set baiduMap. Each half span is half the box size: a
        // northeast corner at latitude 40.0 and a southwest corner at 39.0 give a latHalfSpan of
        // 0.5 around the center.
        MapBounds retVal = null;
        if (baiduMap != null) {
            retVal = new MapBounds();
            MapStatus mapStatus = baiduMap.getMapStatus();
            LatLng center = mapStatus.bound.getCenter();
            LatLng northeast = mapStatus.bound.northeast;
            LatLng southwest = mapStatus.bound.southwest;
            retVal.centerLng = center.longitude;
            retVal.centerLat = center.latitude;
            retVal.lngHalfSpan = Math.abs(northeast.longitude - southwest.longitude) / 2.0;
            retVal.latHalfSpan = Math.abs(northeast.latitude - southwest.latitude) / 2.0;
        }
        return retVal;
    }

    @Override
    public void animateTo(double lng, double lat) {
        if (baiduMap != null) {
            // Arguments arrive as longitude then latitude, while LatLng takes latitude first.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
        }
    }

    @Override
    public void setCenter(double latitude, double longitude, double accuracy) {
        // The location is stored even when the map is not ready, so onMapLoaded can apply it
        // later; the marker direction is fixed at 100.
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        MyLocationData locationData = new MyLocationData.Builder()
                .direction(100)
                .latitude(this.latitude)
                .longitude(this.longitude)
                .build();
        if (baiduMap != null) {
            baiduMap.setMyLocationData(locationData);
        }
    }

    @Override
    public void takeSnapshot(BitmapCallback callback) {
        // not supported
    }

    @Override
    public void onResult(String json) {
        // reload at once after more than 4 results if the last reload is over 2s old, otherwise once after 2s
        pendingUpdates++;
        // Example: a fifth result arriving 3000 ms after the last reload triggers an immediate
        // reload and cancels any pending task. A second result, or any result within 2000 ms of
        // the last reload, only makes sure that one task is scheduled.
        if (pendingUpdates > 4 && System.currentTimeMillis() - lastRefreshTime > 2000) {
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            handler.sendEmptyMessage(1);
            lastRefreshTime = System.currentTimeMillis();
            pendingUpdates = 0;
        } else if (refreshTask == null) {
            refreshTask = new RefreshTask(this);
            timer.schedule(refreshTask, 2000);
        }
    }

    @Override
    public void loadMessages(JSONArray globalMessages) {
        messages = globalMessages;
        // Every call replaces all cluster items with those from the given array.
        this.clusterManager.clearItems();
        items = new ArrayList();
        for (int i = 0; i < globalMessages.length(); i++) {
            try {
                // A message without user.userHead is skipped entirely. A message that lacks image
                // is still added, because the add comes first, but it gets no image request, since
                // the exception ends that pass of the loop.
                String userHeadUrl = globalMessages.getJSONObject(i).getJSONObject("user").getString("userHead");
                items.add(new BaiduMessageItem(globalMessages.getJSONObject(i)));
                if (!ImageCache.getCachedFile(userHeadUrl).exists()) {
                    // Only files missing from ImageCache are requested. This fragment is the
                    // callback, so each finished download feeds onResult and leads to a later
                    // reload.
                    ImageLoader.submit(userHeadUrl, new ImageRequest("http://app.example/profile_image/" + userHeadUrl, this));
                }
                String imageUrl = globalMessages.getJSONObject(i).getString("image");
                // Message images are cached and fetched under the name with a -medium suffix,
                // which is the name BaiduMessageItem.buildIcon looks up.
                if (imageUrl.length() > 0 && !ImageCache.getCachedFile(imageUrl + "-medium").exists()) {
                    ImageLoader.submit(imageUrl + "-medium", new ImageRequest("http://cdn.example/" + imageUrl + "-medium", this));
                }
            }catch (JSONException e) {
                LogUtil.writeErrorLog("BaiduMapFragment", "JSONException", e);
            }
        }
        this.clusterManager.addItems(items);
        this.clusterManager.cluster();
    }

    public boolean openMessage(BaiduMessageItem item) {
        MessageActivity.startWithMessage(getActivity(), item);
        return true;
    }

    @Override
    public boolean onClusterClick(BaiduCluster baiduCluster) {
        // Every item in the cluster must be a BaiduMessageItem, or toArray throws
        // ArrayStoreException.
        ClusterMsgsActivity.start(getActivity(), baiduCluster.getItems().toArray(new BaiduMessageItem[baiduCluster.getItems().size()]));
        return true;
    }

    @Override
    public boolean onItemClick(BaiduClusterItem baiduClusterItem) {
        return openMessage((BaiduMessageItem)baiduClusterItem);
    }

    @Override
    public void moveToMyLocation() {
        if (baiduMap != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        }
    }

    @Override
    public void zoomIn() {
        if (baiduMap != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        }
    }

    @Override
    public void zoomOut() {
        if (baiduMap != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MapHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mapView = this.getMapView();
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        this.clusterManager = new BaiduClusterManager(getActivity(), baiduMap);
        this.clusterManager.setMarkerListener(this);
        this.clusterManager.setCameraListener(this);
        // The hosting activity must be a MainActivity here and in onMapLoaded, or the casts throw
        // ClassCastException.
        this.clusterManager.setHost(((MainActivity)getActivity()));
        baiduMap.setOnMapStatusChangeListener(this.clusterManager);
        baiduMap.setOnMarkerClickListener(this.clusterManager);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onMapLoaded() {
        // Re-reads the map from the fragment and applies the stored location, since setCenter may
        // have run before the map existed.
        baiduMap = getBaiduMap();
        baiduMap.setMyLocationEnabled(true);
        MyLocationData locationData = new MyLocationData.Builder()
                .direction(100)
                .latitude(this.latitude)
                .longitude(this.longitude)
                .build();
        baiduMap.setMyLocationData(locationData);
        if (!mapLoaded) {
            // Zooms to level 20 centered on the stored location, which is still 0,0 if setCenter
            // has not run.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(this.latitude, this.longitude), 20f));
        }
        // Messages that arrived before the map loaded are placed now.
        if (this.messages != null) {
            loadMessages(this.messages);
        }
        this.mapLoaded = true;
        ((MainActivity)getActivity()).onMapReady();
    }
}
