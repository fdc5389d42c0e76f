/*
 * Tests the image viewer opened from a message photo. The test posts a message with an image and
 * waits for the thumbnail, then taps it. The viewer must download the large image, show 100% and
 * hide the progress text, then show the cached file. An image key the backend lacks must give a
 * download_image_error toast with the progress hidden.
 */
package cn.talderel.here.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.talderel.here.R;
import cn.talderel.here.TestSupport;
import cn.talderel.here.util.ImageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The image viewer, opened by tapping a message's photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Test
    public void photoOpensLargeImageAfterDownloadAndFailedDownloadSaysSo() throws Exception {
        TestSupport.signIn();
        long n = System.nanoTime();
        // The last argument asks postMessage for a photo, and the returned JSON's key names the
        // message's images. Positions fall between 25 and 35 degrees north so runs do not overlap.
        String key = MessageScreenTest.postMessage(25 + n % 1000 / 100.0, 105 + n / 1000 % 1000 / 100.0, "Road", false, true).getString("key");
        MessageActivity screen = MessageScreenTest.openFromMyMessages(key);
        View photo = screen.findViewById(R.id.msg_image);
        // The photo view appears only once its thumbnail has loaded.
        TestSupport.await(() -> photo.getVisibility() == View.VISIBLE);
        photo.performClick();

        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView progress = (TextView) viewer.findViewById(R.id.download_progress);
        TestSupport.await(() -> progress.getVisibility() == View.GONE);
        assertEquals("100%", progress.getText().toString());
        // The viewer shows the cached file named after the key with "-large" appended. The test
        // reads the image view's private uri field to confirm that file is what is set.
        assertEquals(Uri.fromFile(ImageCache.getCachedFile(key + "-large")), ReflectionHelpers.getField(viewer.imageView, "uri"));

        // an image the backend does not have
        ImageActivity.start(screen, "img" + n);
        ImageActivity failed = Robolectric.buildActivity(ImageActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TestSupport.await(() -> failed.getString(R.string.download_image_error).equals(TestSupport.toastText()));
        assertEquals(View.GONE, failed.findViewById(R.id.download_progress).getVisibility());
    }
}
