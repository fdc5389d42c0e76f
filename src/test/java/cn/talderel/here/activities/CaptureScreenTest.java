/*
 * Tests the message capture screen reached through the message screen's menu and share buttons.
 * shareMessage posts a fresh message and builds the capture screen from the intent.
 * captureSavesPng taps capture and checks the saved file on disk. The Baidu test also checks the
 * shown position, the address lookup, touch handling and manual coordinates. The Google test
 * changes the saved map type before the screen is built, because the type is read at creation.
 */
package cn.talderel.here.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.talderel.here.R;
import cn.talderel.here.TestSupport;
import cn.talderel.here.fragments.SimpleBaiduMapFragment;
import cn.talderel.here.fragments.SimpleGoogleMapFragment;

import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The capture screen, opened from the message screen's share entry.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureScreenTest {

    /** Posts a message as a new user and opens its capture screen through the message screen's share entry. */
    static MessageCaptureActivity shareMessage(double lat, double lng, String address) throws Exception {
        // Each call signs in a new user, so "my messages" contains only the message posted next.
        TestSupport.signIn();
        MessageScreenTest.postMessage(lat, lng, address, false, false);
        MessageActivity screen = MessageScreenTest.openFromMyMessages(null);
        screen.findViewById(R.id.menu_btn).performClick();
        screen.findViewById(R.id.share_btn).performClick();
        return Robolectric.buildActivity(MessageCaptureActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** Taps capture and checks the PNG it saved under HereApp/ and the path it shows. */
    static void captureSavesPng(MessageCaptureActivity capture) throws Exception {
        TextView shown = (TextView) capture.findViewById(R.id.image_dir);
        capture.findViewById(R.id.capture_btn).performClick();
        TestSupport.await(() -> shown.getText().length() > 0);
        String text = shown.getText().toString();
        // The shown text surrounds the path with other words, so the path is taken from its first
        // slash to the end, and the text is then rebuilt with file_saved_to to check the whole
        // message.
        File png = new File(text.substring(text.indexOf('/')));
        assertEquals(capture.getString(R.string.file_saved_to, png.getPath()), text);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "HereApp"), png.getParentFile());
        // The PNG signature holds the ASCII letters "PNG" at bytes 1 to 3, so reading those three
        // bytes tells that a PNG was written.
        assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3, "ISO-8859-1"));
    }

    @Test
    public void showsMessageOnStillMapLooksUpAddressMovesAndCaptures() throws Exception {
        long n = System.nanoTime();
        // Spreads runs over a 0.2-degree square so each run posts at a new position. For example,
        // n % 2000 = 1234 gives latitude 39.9234.
        double lat = 39.8 + n % 2000 / 10000.0, lng = 116.3 + n / 2000 % 2000 / 10000.0;
        MessageCaptureActivity capture = shareMessage(lat, lng, "");
        assertEquals("Hello here", ((TextView) capture.findViewById(R.id.msg_text)).getText().toString());
        SimpleBaiduMapFragment map = (SimpleBaiduMapFragment) capture.getFragmentManager().findFragmentById(R.id.map_fragment);
        assertEquals(new LatLng(lat, lng).toString(), map.getBaiduMap().getMapStatus().target.toString());
        TextView address = (TextView) capture.findViewById(R.id.address);
        // Posting with an empty address makes the screen look one up, and the lookup finishes
        // asynchronously.
        TestSupport.await(() -> address.getText().toString().equals("Tiananmen Square, Dongcheng District, Beijing, China"));

        // a drag does not move the still map, nor does a position that is no number; a number does
        View mapView = map.getView();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The pointer goes down at (50, 50) and then moves and lifts at (250, 250), a
            // 200-pixel drag.
            float at = action == MotionEvent.ACTION_DOWN ? 50 : 250;
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0));
        }
        ((TextView) capture.findViewById(R.id.latitude)).setText("north");
        ((TextView) capture.findViewById(R.id.longitude)).setText("121.49");
        capture.findViewById(R.id.go_to_position).performClick();
        // Neither the drag nor the non-numeric latitude changed the map target.
        assertEquals(new LatLng(lat, lng).toString(), map.getBaiduMap().getMapStatus().target.toString());
        ((TextView) capture.findViewById(R.id.latitude)).setText("31.24");
        capture.findViewById(R.id.go_to_position).performClick();
        // With both fields numeric, the go button centres the map on 31.24, 121.49.
        assertEquals(new LatLng(31.24, 121.49).toString(), map.getBaiduMap().getMapStatus().target.toString());

        captureSavesPng(capture);
    }

    @Test
    public void googleMapTypeShowsMessageOnGoogleMap() throws Exception {
        // Map type 2 selects the Google map fragment. It must be stored before the capture screen
        // is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("PREFS_MAP_TYPE", 2).commit();
        MessageCaptureActivity capture = shareMessage(48.8584, 2.2945, "Champ de Mars");
        Fragment map = capture.getFragmentManager().findFragmentById(R.id.map_fragment);
        // The Google map moves its camera asynchronously, so the test waits on the latitude and
        // then checks the longitude exactly.
        TestSupport.await(() -> ((SimpleGoogleMapFragment) map).getMap().getCameraPosition().target.latitude == 48.8584);
        assertEquals(2.2945, ((SimpleGoogleMapFragment) map).getMap().getCameraPosition().target.longitude, 0);
        // A posted non-empty address is shown as given rather than looked up.
        assertEquals("Champ de Mars", ((TextView) capture.findViewById(R.id.address)).getText().toString());
        captureSavesPng(capture);
    }
}
