/*
 * Checks that views reused for another message lose the previous message's pictures when the new
 * ones are not in the image cache. Only the first message's photo and thumbnail are written into
 * the cache, under keys made unique per run. The list adapter then rebinds a recycled row, and the
 * Baidu marker builder rebuilds its shared view, for the second message. A second test runs
 * LoadImageTask on a key with no cached file and checks that the view keeps no drawable.
 */
package cn.talderel.here.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.TestSupport;
import cn.talderel.here.fragments.BaiduMessageItem;
import cn.talderel.here.fragments.GoogleMessageItem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A list row or map marker view bound again for another message shows none of the last message's
 * pictures while the new ones are not cached yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ReusedImageViewsTest {

    /** A message by a user with the given photo, with the given image. */
    static JSONObject message(String head, String image) throws Exception {
        // Holds only the fields the row and marker read: a fixed position, the image key, and a
        // user with a name and photo key.
        return new JSONObject().put("latitude", 30).put("longitude", 100).put("image", image)
                .put("user", new JSONObject().put("userName", "n").put("userHead", head));
    }

    /** Leaves a PNG in the image cache under the key, as a finished download does. */
    static void cache(String key) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG is enough to give a decodable picture.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        File directory = new File(MyApplication.getContext().getExternalCacheDir(), key);
        directory.mkdirs();
        // The entry is a directory named by the key, holding one file named after the byte count
        // of the PNG.
        Files.write(new File(directory, String.valueOf(png.size())).toPath(), png.toByteArray());
    }

    @Test
    public void aReusedRowOrMarkerDropsTheLastMessagesPictures() throws Exception {
        String n = "r" + System.nanoTime();
        cache(n + "head");
        // Only the "-medium" variant of the image is cached, and that is enough for the thumbnail
        // to show.
        cache(n + "image-medium");
        // next refers to a photo and an image that were never cached.
        JSONObject shown = message(n + "head", n + "image"), next = message(n + "other", n + "missing");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageListAdapter adapter = new MessageListAdapter(activity, Arrays.asList(new GoogleMessageItem(shown), new GoogleMessageItem(next)));
        View row = adapter.getView(0, null, new ListView(activity));
        ImageView avatar = row.findViewById(R.id.user_head_photo), thumbnail = row.findViewById(R.id.msg_image);
        assertNotNull(avatar.getDrawable());
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        // The row is passed back as convertView, so the same ImageViews are rebound for next.
        adapter.getView(1, row, new ListView(activity));
        assertNull(avatar.getDrawable());
        assertEquals(View.GONE, thumbnail.getVisibility());

        new BaiduMessageItem(shown).buildIcon();
        // The marker view is a static field shared by every BaiduMessageItem, read here by
        // reflection.
        Field shared = BaiduMessageItem.class.getDeclaredField("cachedView");
        shared.setAccessible(true);
        LinearLayout marker = (LinearLayout) shared.get(null);
        assertNotNull(((ImageView) marker.findViewById(R.id.user_head_photo)).getDrawable());
        assertNotNull(((ImageView) marker.findViewById(R.id.msg_image)).getDrawable());
        new BaiduMessageItem(next).buildIcon();
        assertNull(((ImageView) marker.findViewById(R.id.user_head_photo)).getDrawable());
        assertNull(((ImageView) marker.findViewById(R.id.msg_image)).getDrawable());
    }

    /** A thumbnail whose cached file is gone by the time it is decoded is left as it was. */
    @Test
    public void aThumbnailWhoseFileIsGoneIsLeftUnset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView thumbnail = new ImageView(activity);
        // The tag equals the key given to execute, and cache() is never called for that key, so no
        // file exists when the task reads it.
        thumbnail.setTag("gone-medium");
        LoadImageTask task = new LoadImageTask(new MessageListAdapter(activity, new ArrayList()), thumbnail);
        task.execute(new String[] {"gone-medium"});
        // Waits on the task status, since the result reaches the view only after the background
        // work.
        TestSupport.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(thumbnail.getDrawable());
    }
}
