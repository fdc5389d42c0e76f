/*
 * Posts a new message end to end. The test plants a GPS fix, opens NewMessageActivity from the
 * intent the main screen's add button starts for result, and checks the address lookup, a locally
 * refused submit, a backend-refused submit, picking and removing a photo, the private toggle and a
 * successful send. It then compares the backend's first listed message and its medium image with
 * what was sent. pickPhoto answers the screen's GET_CONTENT request with a file URI, as a picker
 * would.
 */
package cn.talderel.here.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.talderel.here.R;
import cn.talderel.here.TestSupport;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new message from the main screen's add button, with a photo and the private flag.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMessageTest {

    @Test
    public void addButtonPostsMessageWithPhotoAndBackendHoldsIt() throws Exception {
        TestSupport.signIn();
        long n = System.nanoTime(); // a place of its own within 0.3 degrees of Tiananmen Square
        // lat lies in [39.6, 40.2), taken from n mod 60000 scaled by 1e-5, and lng likewise from
        // n/7, so the two don't move in step; for example, n mod 60000 = 12345 gives lat 39.72345.
        double lat = 39.6 + (n % 60000) / 1e5, lng = 116.1 + (n / 7 % 60000) / 1e5;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        Context app = RuntimeEnvironment.getApplication();
        // The fix is planted before MainActivity is built so that creation finds it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> main.getString(R.string.deserted_area).equals(TestSupport.toastText())); // fix and nearby load done

        main.findViewById(R.id.add_new_btn).performClick();
        // The add button starts its screen for a result, so the intent is taken from the
        // for-result queue.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class, intent).setup().get();
        TextView address = screen.findViewById(R.id.loc_addr), text = screen.findViewById(R.id.text);
        // no address with the fix: looked up through the geocoding web API (nearest place)
        TestSupport.await(() -> address.getText().toString().startsWith("Tiananmen Square"));
        // The latitude appears exactly as String.valueOf prints the double.
        assertEquals(String.valueOf(lat), ((TextView) screen.findViewById(R.id.loc_lat)).getText().toString());

        // With no text at all, the screen refuses locally and shows error_empty_content.
        screen.findViewById(R.id.submit_btn).performClick();
        TestSupport.await(() -> screen.getString(R.string.error_empty_content).equals(TestSupport.toastText()));
        text.setText("  "); // passes the app's check, the backend refuses it
        screen.findViewById(R.id.submit_btn).performClick();
        TestSupport.await(() -> "发送失败".equals(TestSupport.toastText()));
        // A failed send leaves the screen open for another try.
        assertFalse(screen.isFinishing());

        // A 40×30 RGB PNG is made with the JVM's ImageIO and placed in the app cache, so a file
        // URI can point at it.
        File png = new File(app.getCacheDir(), "pick.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        View photo = screen.findViewById(R.id.photo);
        pickPhoto(screen, png);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // While a photo is shown, the photo button removes it instead of opening the picker.
        screen.findViewById(R.id.photo_btn).performClick();
        assertEquals(View.GONE, photo.getVisibility());
        pickPhoto(screen, png);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // Turns the private flag on; the backend must then report isPrivate as 1.
        screen.findViewById(R.id.is_private_btn).performClick();

        String content = "new message " + System.nanoTime();
        text.setText(content);
        screen.findViewById(R.id.submit_btn).performClick();
        // The progress dialog is captured right after submit, but its text is read only after
        // success, when it must read 100%.
        TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.progress_text);
        TestSupport.await(() -> "发送成功".equals(TestSupport.toastText()));
        // The screen finishes with RESULT_OK for the main screen's request.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.sending) + " 100%", progress.getText().toString());

        // Index 0 of the user's list is taken as the message just sent.
        JSONObject message = new JSONObject(HttpUtil.post("http://app.example/get_my_messages.php",
                "token=" + LoginPrefs.getToken(), "")).getJSONArray("messages").getJSONObject(0);
        assertEquals(content, message.getString("messageContent"));
        assertEquals(1, message.getInt("isPrivate"));
        assertEquals(lat, message.getDouble("latitude"), 1e-9);
        // The stored address is the one the screen looked up.
        assertEquals(address.getText().toString(), message.getString("messageAddress"));
        // The stored image key plus "-medium" fetches the uploaded picture, which must still be
        // 40×30.
        try (InputStream in = new URL("http://images.example/" + message.getString("image") + "-medium").openStream()) {
            BufferedImage uploaded = ImageIO.read(in);
            assertTrue(uploaded.getWidth() == 40 && uploaded.getHeight() == 30);
        }
    }

    /**
     * With no photo shown, the photo button starts an ACTION_GET_CONTENT request, and the result
     * is delivered back to the screen with the PNG's file URI as its data.
     */
    private static void pickPhoto(NewMessageActivity screen, File png) {
        screen.findViewById(R.id.photo_btn).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }
}
