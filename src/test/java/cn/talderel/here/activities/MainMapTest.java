/*
 * Drives the main map screen under Robolectric against the backend. Each test posts messages over
 * HTTP, plants a GPS last-known location and launches MainActivity, then checks toasts, the notice
 * button, the title address, the map's status and the screens that map taps start. The helpers
 * form one flow: launchAt plants the fix and waits until the map sits at zoom 20 with nearby
 * messages loaded, and tap turns a longitude offset into a pixel offset at the current zoom and
 * retaps until a screen starts. signIn picks fresh coordinates before each test, so one test's
 * posts stay apart from earlier data.
 */
package cn.talderel.here.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.talderel.here.MessageItem;
import cn.talderel.here.R;
import cn.talderel.here.TestGeocoder;
import cn.talderel.here.TestSupport;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.fragments.BaiduMapFragment;
import cn.talderel.here.util.HttpUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.time.Duration;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main map from the location fix, its controls, the destination search and
 * opening messages from the map (Baidu map stand-in; the device geocoder is TestGeocoder).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class MainMapTest {
    /** A place of this test's own inside China, away from other tests' data. */
    double lat, lng;

    /**
     * Runs before every test and draws a random place with latitude in [20, 50) and longitude in
     * [80, 130); for example, nextDouble values of 0.5 give 35, 105. Signing in here means
     * LoginPrefs already holds a token when the test body posts.
     */
    @Before
    public void signIn() {
        Random random = new Random(System.nanoTime());
        lat = 20 + random.nextDouble() * 30;
        lng = 80 + random.nextDouble() * 50;
        TestSupport.signIn();
    }

    @Test
    public void fixShowsNearbyMessagesAddressAndNotices() throws Exception {
        // The first launch is one degree north, where this run has posted nothing, so it gets the
        // deserted_area toast; the posts below come after it, so this launch sees none of them.
        MainActivity empty = launchAt(lat + 1, lng);
        TestSupport.await(() -> empty.getString(R.string.deserted_area).equals(TestSupport.toastText()));

        String uid = postMessage(LoginPrefs.getToken(), lat, lng, "hello");
        // The nanoTime uid makes a new second account, and its reply to the message gives the
        // signed-in author one notice for the next launch.
        String other = post("weibo_login.php", "loginType=weibo&loginToken=t&uid=w" + System.nanoTime())
                .getJSONObject("userDatas").getString("token");
        post("new_message_reply.php", "token=" + other + "&messageUid=" + uid + "&toUid=&content=hi");

        MainActivity main = launchAt(lat, lng);
        TestSupport.await(() -> main.findViewById(R.id.new_notice_btn).getVisibility() == View.VISIBLE);
        // The count of 1 comes from that single reply.
        assertEquals(main.getString(R.string.new_notice_pattern, 1), text(main.findViewById(R.id.new_notice_text)));
        // The address is what the geocoder shadow named in @Config returns for this fix, with the
        // coordinates printed as Java formats a double.
        assertEquals("Test Road, " + lat + ", " + lng, text(main.findViewById(R.id.title_address)));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment_layout) instanceof BaiduMapFragment);
        // The map centres on the fix exactly, to 1e-9 degrees on both axes.
        assertEquals(lat, map(main).getMapStatus().target.latitude, 1e-9);
        assertEquals(lng, map(main).getMapStatus().target.longitude, 1e-9);
        // A tap at offset 0, the map centre, lands on the one posted message and opens it with
        // that message as EXTRA_MSG.
        assertEquals(uid, ((MessageItem) tap(main, 0).getParcelableExtra("EXTRA_MSG")).getMessageUid());
    }

    @Test
    public void controlsZoomRecentreReloadAndOpenDrawer() throws Exception {
        MainActivity main = launchAt(lat, lng);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(drawerOpen(drawer));
        // only the first launch opens it by itself
        DrawerLayout later = launchAt(lat, lng).findViewById(R.id.drawer_layout);
        assertFalse(drawerOpen(later));
        drawer.closeDrawers();
        assertFalse(drawerOpen(drawer));
        // Both the menu button and, below, the hardware MENU key open the closed drawer.
        main.findViewById(R.id.menu_btn).performClick();
        assertTrue(drawerOpen(drawer));
        drawer.closeDrawers();
        assertFalse(drawerOpen(drawer));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(drawerOpen(drawer));

        // launchAt left the map at zoom 20, so one zoom-in gives 21 and eight zoom-outs step back
        // to 13 (21 − 8). The drag distance below is computed for zoom 13.
        main.findViewById(R.id.zoom_in_btn).performClick();
        assertEquals(21, map(main).getMapStatus().zoom, 0);
        for (int i = 0; i < 8; i++) {
            main.findViewById(R.id.zoom_out_btn).performClick();
        }
        assertEquals(13, map(main).getMapStatus().zoom, 0);

        // two messages close together 0.1 degrees east, then a drag there
        String near = postMessage(LoginPrefs.getToken(), lat, lng + 0.1, "near");
        postMessage(LoginPrefs.getToken(), lat, lng + 0.104, "next");
        MapView view = ((BaiduMapFragment) main.mapFragment).getMapView();
        // At zoom z one degree of longitude spans 256·2^z/360 pixels, so 0.1 degrees at zoom 13 is
        // 0.1/360·256·8192 ≈ 582.5 px. Dragging from x ≈ 592.5 back to 10 therefore shifts the map
        // centre 0.1 degrees east, onto the posted messages.
        float x = 10 + (float) (0.1 / 360 * 256 * Math.pow(2, 13)), y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        // The drag starts a reload at once, which shows the progress view.
        assertEquals(View.VISIBLE, main.progressView.getVisibility());
        // Five seconds of main-looper time let the work scheduled after the drag run, and only
        // then is the hidden progress view awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.await(() -> main.progressView.getVisibility() == View.GONE);
        // they came as one cluster, which zooming in splits
        assertEquals(ClusterMsgsActivity.class.getName(), tap(main, 0.002).getComponent().getClassName());
        // Three zoom-ins reach zoom 16, where the same gap is about 186 px, so a tap at the centre
        // hits the near message alone.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.zoom_in_btn).performClick();
        }
        assertEquals(near, ((MessageItem) tap(main, 0).getParcelableExtra("EXTRA_MSG")).getMessageUid());

        // The my-location button moves the map back to the original fix.
        main.findViewById(R.id.go_to_my_location_btn).performClick();
        assertTrue(at(main, lat, lng));
    }

    @Test
    public void searchMovesMapToPlaceOrWarns() throws Exception {
        // No assertion follows: the search on a screen built without a planted last-known location
        // only has to run without throwing.
        search(Robolectric.buildActivity(MainActivity.class).setup().get(), "Anywhere"); // before any location fix
        MainActivity main = launchAt(lat, lng);
        TestSupport.await(() -> main.getString(R.string.deserted_area).equals(TestSupport.toastText()));
        EditText input = main.findViewById(R.id.destination_input);
        // The first click only reveals the destination input and searches nothing.
        main.findViewById(R.id.location_search_btn).performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        // Sending from the keyboard with no text gives the empty-destination toast.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestSupport.await(() -> main.getString(R.string.error_empty_destination_text).equals(TestSupport.toastText()));
        // A name the geocoder doesn't know, made unique by lat, gives cannot_find_destination.
        input.setText("Nowhere " + lat);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestSupport.await(() -> main.getString(R.string.cannot_find_destination).equals(TestSupport.toastText()));

        String place = "Place " + lat;
        // The name is registered in TestGeocoder.PLACES so the geocoder answers it; putting lat in
        // the name keeps runs from sharing entries.
        TestGeocoder.PLACES.put(place, new double[] {lat + 0.3, lng + 0.3});
        search(main, place);
        TestSupport.await(() -> at(main, lat + 0.3, lng + 0.3));

        // A fix outside China, with the search expected to centre the map within 1e-6 degrees of
        // these coordinates.
        MainActivity abroad = launchAt(48, 5);
        search(abroad, "Eiffel Tower");
        TestSupport.await(() -> at(abroad, 48.8584, 2.2945));
    }

    @Test
    public void clusterOpensItsListAndRowOpensMessage() throws Exception {
        postMessage(LoginPrefs.getToken(), lat, lng, "first");
        // The two messages are 0.00005 degrees apart, about 37.3 px at the launch zoom of 20. The
        // tap at the midpoint, about 18.6 px east of centre, hits the cluster they form.
        postMessage(LoginPrefs.getToken(), lat, lng + 0.00005, "second");
        MainActivity main = launchAt(lat, lng);
        Intent cluster = tap(main, 0.000025);
        assertEquals(ClusterMsgsActivity.class.getName(), cluster.getComponent().getClassName());

        // The cluster intent is passed on unchanged, so the list screen shows the messages the map
        // grouped.
        ClusterMsgsActivity list = Robolectric.buildActivity(ClusterMsgsActivity.class, cluster).setup().get();
        ListView rows = list.findViewById(R.id.msg_list);
        assertEquals(2, rows.getCount());
        String row0 = text(rows.getChildAt(0).findViewById(R.id.msg_text));
        String row1 = text(rows.getChildAt(1).findViewById(R.id.msg_text));
        // Row order isn't fixed, so either order passes; row1 is kept to check the message opened
        // from it.
        assertTrue(row0.equals("first") && row1.equals("second") || row0.equals("second") && row1.equals("first"));
        shadowOf(rows).performItemClick(1);
        Intent message = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(row1, ((MessageItem) message.getParcelableExtra("EXTRA_MSG")).getContent());
    }

    // ---- helpers ----

    /** Starts the main screen with a GPS fix at the given place; waits for its map and messages. */
    static MainActivity launchAt(double latitude, double longitude) {
        // The last-known GPS location is planted before the activity is built, so it is already in
        // place when setup() runs the activity's creation.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment being set, zoom 20 and a non-null nearbyMessages together mark the map as
        // ready with the nearby load answered. The callers' pixel arithmetic assumes that zoom.
        TestSupport.await(() -> main.mapFragment != null && map(main).getMapStatus().zoom == 20 && main.nearbyMessages != null);
        return main;
    }

    /** Opens the search input, types the place and presses the search button again. */
    static void search(MainActivity main, String place) {
        // The same button is clicked twice: the first click reveals the input, and the second,
        // with text set, runs the search.
        main.findViewById(R.id.location_search_btn).performClick();
        ((EditText) main.findViewById(R.id.destination_input)).setText(place);
        main.findViewById(R.id.location_search_btn).performClick();
    }

    /**
     * True when the map centre is within 1e-6 degrees of the point on both axes; callers poll it
     * because the map may move only after a delay.
     */
    static boolean at(MainActivity main, double latitude, double longitude) {
        LatLng target = map(main).getMapStatus().target;
        return Math.abs(target.latitude - latitude) < 1e-6 && Math.abs(target.longitude - longitude) < 1e-6;
    }

    /** Draws the drawer's frames for a second (Robolectric draws none by itself). */
    static boolean drawerOpen(DrawerLayout drawer) {
        // Sixty frames of 16 ms give about 0.96 s of looper time. computeScroll steps the drawer's
        // slide each frame, so isDrawerOpen reads the settled state; only the right-hand drawer is
        // checked.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        return drawer.isDrawerOpen(Gravity.RIGHT);
    }

    static BaiduMap map(MainActivity main) {
        // Fails with ClassCastException unless the screen's map fragment is a BaiduMapFragment.
        return ((BaiduMapFragment) main.mapFragment).getBaiduMap();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Taps the map dLng degrees east of its centre, again until the messages are loaded and the
     * tap opens a screen; returns that screen.
     */
    static Intent tap(MainActivity main, double dLng) {
        MapView view = ((BaiduMapFragment) main.mapFragment).getMapView();
        // The pixel offset is dLng·256·2^zoom/360 at the zoom when tap is called; for example,
        // 0.000025 degrees at zoom 20 is about 18.6 px east of centre. y stays on the horizontal
        // centre line.
        float x = view.getWidth() / 2f + (float) (dLng / 360 * 256 * Math.pow(2, map(main).getMapStatus().zoom));
        float y = view.getHeight() / 2f;
        // The empty loop pops queued intents until none is left, so the first intent found after
        // tapping belongs to the tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens opened before the tap (the sign-in's) are not its answer
        }
        // A one-slot array carries the intent out of the lambda, which can capture only
        // effectively final locals.
        Intent[] opened = new Intent[1];
        // Each retry sends a full down/up pair at the same point, because nothing may be there to
        // tap until the nearby messages arrive; await stops at the first started screen.
        TestSupport.await(() -> {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            return (opened[0] = shadowOf(main).getNextStartedActivity()) != null;
        });
        return opened[0];
    }

    static JSONObject post(String php, String data) throws Exception {
        // The base host is fixed and the reply is parsed as one JSON object, so a body that isn't
        // JSON makes the call throw.
        return new JSONObject(HttpUtil.post("http://app.example/" + php, data, ""));
    }

    static String postMessage(String token, double latitude, double longitude, String text) throws Exception {
        // The fields are joined without URL encoding, so the text must already be URL-safe, as the
        // callers' single words are. The returned messageUid identifies the post for later taps
        // and replies.
        return post("new_message.php", "token=" + token + "&latitude=" + latitude + "&longitude=" + longitude
                + "&content=" + text + "&address=&private=0&image=0").getString("messageUid");
    }
}
