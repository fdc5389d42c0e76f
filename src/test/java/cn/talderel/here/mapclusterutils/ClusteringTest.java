/*
 * Places three items on one latitude at set pixel offsets, then taps the rendered map to learn how
 * each cluster manager grouped them. This is done at the starting zoom and again one level closer.
 * Each manager gets map events through listeners set on the map. Taps are reported through a
 * marker listener that writes the tapped field, which tap clears and returns. lng converts a pixel
 * offset at zoom 15 to a longitude, so the item positions match the offsets given for the class.
 */
package cn.talderel.here.mapclusterutils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduCluster;
import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduClusterItem;
import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduClusterManager;
import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduClusterMarkerListener;
import cn.talderel.here.mapclusterutils.google.clustering.ClusterMarkerListener;
import cn.talderel.here.mapclusterutils.google.clustering.GoogleCluster;
import cn.talderel.here.mapclusterutils.google.clustering.GoogleClusterItem;
import cn.talderel.here.mapclusterutils.google.clustering.GoogleClusterManager;
import cn.talderel.here.mapclusterutils.google.clustering.view.ClusterRendererBase;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The grouping distance of the map markers. Three items on one latitude, at these
 * screen x offsets from the map's centre at zoom 15: A -20, B +70 (90 px from A), C -130 (110 px
 * from A). Baidu groups within 100 px per axis, Google within 50 px (used one zoom level lower,
 * where the same items lie half as far apart); one level closer the distances double.
 */
@RunWith(RobolectricTestRunner.class)
public class ClusteringTest {
    /**
     * The map centre. Every item shares this latitude, so only the x offsets matter.
     */
    static final double LAT = 30, LNG = 110;
    /**
     * Set by the marker listeners to a cluster's item list as text, or to an item's name. It stays
     * null if a tap reached no marker.
     */
    String tapped;

    static double lng(double px) {
        // The world is 256 * 2^15 = 8388608 px wide at zoom 15, so one pixel is 360 / 8388608
        // degrees. B at 70 px therefore lies about 0.0030 degrees east.
        return LNG + px * 360 / (256 * Math.pow(2, 15));
    }

    @Test
    public void baiduGroupsItemsWithin100PxAndSplitsThemOneZoomCloser() {
        com.baidu.mapapi.map.MapFragment fragment = new com.baidu.mapapi.map.MapFragment();
        Activity activity = host(fragment);
        BaiduMap map = fragment.getBaiduMap();
        BaiduClusterManager manager = new BaiduClusterManager(activity, map);
        // The manager has to receive status changes to recluster, and marker clicks to call the
        // listener below.
        map.setOnMapStatusChangeListener(manager);
        map.setOnMarkerClickListener(manager);
        manager.setMarkerListener(new BaiduClusterMarkerListener() {
            public boolean onClusterClick(BaiduCluster cluster) {
                // getItems as text, such as "[A, B]", is compared directly in the assertions.
                tapped = cluster.getItems().toString();
                return true;
            }

            public boolean onItemClick(BaiduClusterItem item) {
                tapped = item.toString();
                return true;
            }
        });
        // At zoom 15, A and B are 90 px apart, within 100, while C is 110 px from A.
        manager.addItems(List.of(new BaiduItem("A", -20), new BaiduItem("B", 70), new BaiduItem("C", -130)));

        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new com.baidu.mapapi.model.LatLng(LAT, LNG), 15));
        View view = fragment.getView();
        // The middle of A at -20 and B at 70 is (-20 + 70) / 2 = 25 px.
        assertEquals("[A, B]", tap(view, 25)); // the cluster's marker stands at the middle of its items
        assertEquals("C", tap(view, -130));
        map.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        // One level closer the offsets double, to A at -40 and B at 140. They are 180 px apart, so
        // each is tapped alone.
        assertEquals("A", tap(view, -40));
        assertEquals("B", tap(view, 140));
    }

    @Test
    public void googleGroupsItemsWithin50PxAndSplitsThemOneZoomCloser() {
        com.google.android.gms.maps.MapFragment fragment = new com.google.android.gms.maps.MapFragment();
        Activity activity = host(fragment);
        GoogleMap map = fragment.getMap();
        GoogleClusterManager manager = new GoogleClusterManager(activity, map);
        // Every item and cluster gets a blank 20 by 20 icon. shouldRenderCluster returning true
        // makes even a two-item cluster show as one marker.
        manager.setRenderer(new ClusterRendererBase(activity, map, manager) {
            protected void bindItem(GoogleClusterItem item, MarkerOptions options) {
                options.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
            }

            protected void bindCluster(GoogleCluster cluster, MarkerOptions options) {
                bindItem(null, options);
            }

            protected boolean shouldRenderCluster(GoogleCluster cluster) {
                return true;
            }
        });
        map.setOnCameraChangeListener(manager);
        map.setOnMarkerClickListener(manager);
        manager.setMarkerListener(new ClusterMarkerListener() {
            public boolean onClusterClicked(GoogleCluster cluster) {
                tapped = cluster.getItems().toString();
                return true;
            }

            public boolean onItemClicked(GoogleClusterItem item) {
                tapped = item.toString();
                return true;
            }
        });
        manager.addItems(List.of(new GoogleItem("A", -20), new GoogleItem("B", 70), new GoogleItem("C", -130)));

        // Zoom 14 halves the offsets to A -10, B 35 and C -65. A and B are then 45 px apart,
        // within 50, while C is 55 px from A.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT, LNG), 14));
        View view = fragment.getView();
        assertEquals("[A, B]", tap(view, -10)); // the cluster's marker stands at its first item
        assertEquals("C", tap(view, -65));
        // Back at zoom 15, A is at -20 and B at 70. They are 90 px apart, so they split.
        map.moveCamera(CameraUpdateFactory.zoomIn());
        assertEquals("A", tap(view, -20));
        assertEquals("B", tap(view, 70));
    }

    static Activity host(Fragment map) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        // The fragment is committed at once, before start and resume, so its view exists by the
        // time the activity becomes visible.
        controller.get().getFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        controller.start().resume().visible();
        // Runs any work posted during setup before the first camera move.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Taps the map at x pixels right of its centre and returns what the marker listener was told. */
    String tap(View map, double x) {
        tapped = null;
        // The tap point is x px right of the view's centre, on its middle row, which is where the
        // centre latitude lies.
        float px = (float) (map.getWidth() / 2.0 + x), py = map.getHeight() / 2f;
        // A down and an up at the same point, both at time 0, form one tap.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
        return tapped;
    }

    /** An item named after its letter, on the centre's latitude, x pixels east of it at zoom 15. */
    static class Item {
        final String name;
        final double x;

        Item(String name, double x) {
            this.name = name;
            this.x = x;
        }

        public String toString() {
            return name;
        }
    }

    static class BaiduItem extends Item implements BaiduClusterItem {
        BaiduItem(String name, double x) {
            super(name, x);
        }

        public com.baidu.mapapi.model.LatLng getPosition() {
            return new com.baidu.mapapi.model.LatLng(LAT, lng(x));
        }

        public com.baidu.mapapi.map.BitmapDescriptor buildIcon() {
            // A view with a 20 by 20 minimum size is turned into the marker icon.
            View icon = new View(RuntimeEnvironment.getApplication());
            icon.setMinimumWidth(20);
            icon.setMinimumHeight(20);
            return com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(icon);
        }
    }

    static class GoogleItem extends Item implements GoogleClusterItem {
        GoogleItem(String name, double x) {
            super(name, x);
        }

        public LatLng getPosition() {
            return new LatLng(LAT, lng(x));
        }
    }
}
