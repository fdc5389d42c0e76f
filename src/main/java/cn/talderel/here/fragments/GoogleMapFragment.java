/*
 * Hosts a Google map that shows messages from a JSON array as clustered markers and moves the
 * camera on request. loadMessages keeps the array, builds one cluster item per message, and queues
 * downloads for avatars and pictures not yet in ImageCache. Each download request is given this
 * fragment as its ResultCallback. onResult batches redraws through the handler: a redraw goes out
 * at once when enough results pile up after a quiet spell, and otherwise after a two-second timer.
 * Until onMapReady runs, map and clusterManager are null, so camera and loading calls only record
 * state, and onMapReady later applies it.
 */
package cn.talderel.here.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.talderel.here.MyApplication;
import cn.talderel.here.activities.ClusterMsgsActivity;
import cn.talderel.here.activities.MainActivity;
import cn.talderel.here.activities.MessageActivity;
import cn.talderel.here.mapclusterutils.BitmapCallback;
import cn.talderel.here.mapclusterutils.google.clustering.ClusterCameraListener;
import cn.talderel.here.mapclusterutils.google.clustering.ClusterMarkerListener;
import cn.talderel.here.mapclusterutils.google.clustering.GoogleCluster;
import cn.talderel.here.mapclusterutils.google.clustering.GoogleClusterItem;
import cn.talderel.here.mapclusterutils.google.clustering.GoogleClusterManager;
import cn.talderel.here.util.ImageCache;
import cn.talderel.here.util.ImageLoader;
import cn.talderel.here.util.ImageRequest;
import cn.talderel.here.util.ResultCallback;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class GoogleMapFragment extends MapFragment implements ResultCallback, MapController, ClusterCameraListener, ClusterMarkerListener,
        OnMapReadyCallback {

    /**
     * Set after the first onMapReady, so camera setup and the replay of cachedMessages happen once
     * even if the callback fires again.
     */
    private boolean mapReady = false;
    /**
     * Recorded by setCenter. The first camera move in onMapReady and the fallback in
     * moveToMyLocation read latitude and longitude.
     */
    private double latitude;
    private double longitude;
    private double zoomLevel;
    /**
     * Null until onMapReady, so every camera method checks it and does nothing before then.
     */
    private GoogleMap map;
    Context context;
    /**
     * Last array passed to loadMessages. It is stored even before the map is ready, and
     * GoogleMapHandler re-reads it to redraw.
     */
    JSONArray cachedMessages = null;


    /**
     * Created in onMapReady. Before that, loadMessages only caches the array for replay.
     */
    GoogleClusterManager clusterManager;
    /**
     * Rebuilt from scratch on every loadMessages call.
     */
    List clusterItems = null;
    /**
     * Receives message 1 as the redraw request. It is created in onCreate, so onResult depends on
     * onCreate having run.
     */
    GoogleMapHandler handler;
    /**
     * The pending delayed redraw, or null. onResult schedules a new one only when this is null, so
     * at most one is pending.
     */
    TimerTask refreshTask;
    /**
     * Time of the last redraw request in milliseconds, checked against a 2000 ms window in
     * onResult.
     */
    long lastRefreshTime = 0;
    /**
     * Results counted since the last redraw. It is reset to zero whenever a redraw is sent.
     */
    int pendingRequests = 0;
    /**
     * Runs ReloadTimerTask on the timer's own thread.
     */
    private Timer timer = new Timer();

    // Renders the view into a bitmap usable as a marker icon
    public static BitmapDescriptor toBitmapDescriptor(View view) {
        if (view == null) {
            return null;
        }
        // UNSPECIFIED specs let the view take its natural content size. Laying it out at the
        // origin then gives the drawing cache a size to render at.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }
        // Dropping the cache makes the next call rebuild it from the view's current content, since
        // the renderer rebinds the same view for each marker.
        view.destroyDrawingCache();

        return descriptor;
    }


    @Override
    public MapBounds getMapBounds() {
        // Returns null before the map is ready.
        MapBounds bounds = null;
        if (map != null) {
            bounds = new MapBounds();
            LatLng cameraCenter = map.getCameraPosition().target;
            LatLng northeast = map.getProjection().getVisibleRegion().latLngBounds.northeast;
            LatLng southwest = map.getProjection().getVisibleRegion().latLngBounds.southwest;

            bounds.centerLng = cameraCenter.longitude;
            bounds.centerLat = cameraCenter.latitude;
            // Half spans are half the visible box in degrees. For example, a northeast longitude
            // of 116.5 and a southwest longitude of 116.3 give a lngHalfSpan of 0.1.
            bounds.lngHalfSpan = Math.abs(northeast.longitude - southwest.longitude) / 2;
            bounds.latHalfSpan = Math.abs(northeast.latitude - southwest.latitude) / 2;
        }

        return bounds;
    }


    @Override
    public void animateTo(double lng, double lat) {
        if (map != null) {
            // The arguments arrive as (lng, lat), but LatLng takes latitude first, hence the swap.
            map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        }
    }

    @Override
    public void setCenter(double lat, double lng, double zoom) {
        longitude = lng;
        latitude = lat;
        zoomLevel = zoom;
    }

    @Override
    public void takeSnapshot(BitmapCallback callback) {
    }

    @Override
    public void onResult(String result) {
        // Example: the fifth result that arrives more than 2000 ms after the last redraw sends a
        // redraw at once. Any earlier result instead arms a single 2000 ms timer, if none is
        // pending.
        pendingRequests++;
        if ((pendingRequests > 4) && (System.currentTimeMillis() - lastRefreshTime > 2000)) {
            // The immediate redraw cancels any pending timer, so the same batch is not redrawn
            // twice.
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            handler.sendEmptyMessage(1);
            lastRefreshTime = System.currentTimeMillis();
            pendingRequests = 0;
        } else if (refreshTask == null) {
            refreshTask = new ReloadTimerTask(this);
            timer.schedule(refreshTask, 2000);
        }
    }

    @Override
    public void loadMessages(JSONArray jsonArray) {
        // Stored before the null check so that onMapReady can replay an array that arrived early.
        cachedMessages = jsonArray;
        if (clusterManager != null) {
            try {
                clusterItems = new ArrayList();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every element must have user.userHead and image strings. A missing key
                    // throws a JSONException, which is caught below before clearItems, so the
                    // manager keeps its previous items for the whole array.
                    String userHead = jsonArray.getJSONObject(i).getJSONObject("user").getString("userHead");
                    clusterItems.add(new GoogleMessageItem(jsonArray.getJSONObject(i)));
                    // Only files not already cached are queued. Avatars are stored under their own
                    // name and pictures under the name plus -medium, the same keys
                    // MessageClusterRenderer reads.
                    if (!ImageCache.getCachedFile(userHead).exists()) {
                        //no such file, then download it
                        ImageLoader.submit(userHead, new ImageRequest("http://app.example/profile_image/" + userHead, this));
                    }
                    String imageName = jsonArray.getJSONObject(i).getString("image");
                    // An empty image name means the message has no picture, so nothing is fetched.
                    if (imageName.length() > 0 && !ImageCache.getCachedFile(imageName + "-medium").exists()) {
                        ImageLoader.submit(imageName + "-medium", new ImageRequest(
                                "http://media.example/" + imageName + "-medium", this));
                    }
                }

                // Clearing before adding leaves the manager holding exactly this array's items.
                // Re-clustering then refreshes the markers.
                clusterManager.clearItems();
                clusterManager.addItems(clusterItems);
                clusterManager.cluster();
            } catch (Exception e) {
                Log.e("GoogleMapFragment", "Exception", e);
            }
        }
    }

    /**
     * Opens the message screen for one item and returns true to mark the tap as handled.
     */
    public boolean openMessage(GoogleMessageItem item) {
        MessageActivity.startWithMessage(getActivity(), item);
        return true;
    }

    @Override
    public boolean onClusterClicked(GoogleCluster cluster) {
        // Passes every item of the tapped cluster to the cluster message list. The typed array
        // requires each item to be a GoogleMessageItem.
        ClusterMsgsActivity.start(getActivity(),
                cluster.getItems().toArray(new GoogleMessageItem[cluster.getItems().size()]));
        return true;
    }

    @Override
    public boolean onItemClicked(GoogleClusterItem item) {
        return openMessage((GoogleMessageItem) item);
    }


    @Override
    public void moveToMyLocation() {
        if (map != null) {
            // Prefers the device fix from the map's location layer. Without one, it falls back to
            // the center given to setCenter.
            if (map.getMyLocation() != null) {
                map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude())));
            } else {
                map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
            }
        }
    }

    @Override
    public void zoomIn() {
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }

    @Override
    public void zoomOut() {
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.zoomOut());
        }
    }

    public Location getMyLocation() {
        if (map != null) {
            return map.getMyLocation();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context, used later by the cluster manager and by the renderer to inflate
        // its layouts.
        context = MyApplication.getContext();
        handler = new GoogleMapHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The map loads asynchronously, and onMapReady runs later on this fragment.
        getMapAsync(this);
        return v;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The manager must exist before the renderer, because the MessageClusterRenderer
        // constructor reads clusterManager and the map from this fragment.
        clusterManager = new GoogleClusterManager(context, googleMap);
        clusterManager.setRenderer(new MessageClusterRenderer(this));
        clusterManager.setActivity((MainActivity) getActivity());
        // The cluster manager takes the map's camera and marker events and is given this fragment
        // as its marker and camera listener.
        map.setOnCameraChangeListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);

        clusterManager.setMarkerListener(this);
        clusterManager.setCameraListener(this);


        if (!mapReady) {
            map.setMyLocationEnabled(true);
            // Starts at the setCenter position with a fixed zoom of 18. Latitude and longitude are
            // still 0.0 if setCenter has not run.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18));
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Replays messages that were loaded before the map existed.
            if (cachedMessages != null) {
                loadMessages(cachedMessages);
            }
            mapReady = true;
        }
        ((MainActivity) getActivity()).onMapReady();
    }
}
