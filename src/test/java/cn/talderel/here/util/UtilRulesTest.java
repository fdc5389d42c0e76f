/*
 * Runs under Robolectric and drives the app's helpers through their public calls. TimeFormatter
 * labels are checked against a pinned default zone. ImageCache keeps a file in a folder named by
 * its key, and that file counts only when its name equals its byte length. Other tests cover a
 * multipart profile-photo upload with its download into that cache, ImageLoader's handling of a
 * failed key, and StreamUtil's line reading. The network tests sign in first and poll asynchronous
 * callbacks with TestSupport.await.
 */
package cn.talderel.here.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.TestSupport;
import cn.talderel.here.account.LoginPrefs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The helpers under every list row, image and upload: time labels, image cache, streams, forms. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void timeAgoStepsFromJustNowToADate() {
        Context context = MyApplication.getContext();
        TimeZone saved = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // A zone where it is now noon on the 15th of this month, so each step lands on the day it names
        Calendar noon = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        noon.set(Calendar.DATE, 15);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        noon.set(Calendar.MILLISECOND, 0);
        // noon is today's instant in UTC moved to 12:00 on the 15th, so its difference from now is
        // an offset under which the wall clock now reads noon on the 15th. That offset is at most
        // about 15 days, 1.3e9 ms, which fits the int.
        TimeZone.setDefault(new SimpleTimeZone((int) (noon.getTimeInMillis() - now), "noon"));
        try {
            long minute = 60000, hour = 60 * minute;
            // Just under a minute is just now. From 61 s the label counts whole minutes, rounded
            // down, so 59 min 59 s gives 59.
            assertEquals(context.getString(R.string.just_now), TimeFormatter.formatTimeAgo(now - 59000));
            assertEquals(String.format(context.getString(R.string.n_minutes_ago), 1), TimeFormatter.formatTimeAgo(now - 61000));
            assertEquals(String.format(context.getString(R.string.n_minutes_ago), 59), TimeFormatter.formatTimeAgo(now - hour + 1000));
            assertEquals(String.format(context.getString(R.string.n_hours_ago), 1), TimeFormatter.formatTimeAgo(now - hour - 1000));
            assertEquals(String.format(context.getString(R.string.n_hours_ago), 11), TimeFormatter.formatTimeAgo(now - 12 * hour + minute));
            // From here the label follows calendar days, not elapsed time. 12 h 1 min back is
            // 23:59 on the 14th, so yesterday, and 35 h 59 min back is 00:01 on the 14th, still
            // yesterday.
            assertEquals(context.getString(R.string.yesterday), TimeFormatter.formatTimeAgo(now - 12 * hour - minute));
            assertEquals(context.getString(R.string.yesterday), TimeFormatter.formatTimeAgo(now - 36 * hour + minute));
            // A day earlier than yesterday in the same year shows only month and day, here 23:59
            // on the 13th.
            assertEquals(String.format("%02d-13", noon.get(Calendar.MONTH) + 1), TimeFormatter.formatTimeAgo(now - 36 * hour - minute));
            // Built in the pinned zone, where month index 2 is March; a different year puts the
            // year in front.
            assertEquals("2001 03-04", TimeFormatter.formatTimeAgo(new GregorianCalendar(2001, 2, 4, 12, 0).getTimeInMillis()));
            // A year back: the same day of the month as today, then as yesterday
            Calendar lastYear = (Calendar) noon.clone();
            lastYear.add(Calendar.YEAR, -1);
            // Steps back by the calendar length of the year, 365 or 366 days, so the instant is
            // noon on the 15th a year ago in the same fixed zone.
            long yearAgo = now - (noon.getTimeInMillis() - lastYear.getTimeInMillis());
            String date = String.format("%d %02d-", lastYear.get(Calendar.YEAR), lastYear.get(Calendar.MONTH) + 1);
            assertEquals(date + "15", TimeFormatter.formatTimeAgo(yearAgo));
            assertEquals(date + "14", TimeFormatter.formatTimeAgo(yearAgo - 24 * hour));
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void aCachedFileCountsOnlyWhenItsLengthMatchesItsName() throws Exception {
        // A fresh key per run keeps this folder apart from other cache entries.
        String key = "k" + System.nanoTime();
        File directory = new File(MyApplication.getContext().getExternalCacheDir(), key);
        directory.mkdirs();
        File whole = new File(directory, "3");
        Files.write(whole.toPath(), new byte[] {1, 2, 3});
        assertEquals(whole, ImageCache.getCachedFile(key));
        File cut = new File(directory, "4");
        whole.renameTo(cut);
        // Renamed to 4 while still holding 3 bytes, the file no longer counts, and the returned
        // File points at nothing.
        assertFalse(ImageCache.getCachedFile(key).exists());
        new File(directory, "0").createNewFile();
        assertFalse(ImageCache.getCachedFile(key).exists());
        // Both mismatched files, the 4 and the empty 0, are gone afterwards, so getCachedFile
        // deletes the files it rejects.
        assertEquals(0, directory.list().length);
    }

    /** The profile photo upload's multipart form, then the photo's download into the image cache. */
    @Test
    public void anUploadedPhotoComesBackWholeIntoAFileNamedAfterItsLength() throws Exception {
        TestSupport.signIn();
        byte[] photo = new byte[5000];
        new Random(8).nextBytes(photo);
        File file = new File(MyApplication.getContext().getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), photo);
        MultipartRequest request = new MultipartRequest("http://app.example/upload_profile_image.php");
        request.addParam("token", LoginPrefs.getToken());
        request.addFile("photo", file);
        JSONObject answer = new JSONObject(new String(request.execute(), UTF_8));
        assertEquals(1, answer.getInt("status"));

        String key = answer.getString("userHead");
        AtomicReference<String> result = new AtomicReference<>();
        ImageLoadListener listener = new ImageLoadListener() {
            public void onSuccess(String url, String k, Object tag) {
                result.set("done");
            }

            public void onProgress(String url, String k, Object tag, float progress) {
            }

            public void onError(String url, String k, Object tag, int code) {
                result.set("error " + code);
            }

            public void onException(String url, String k, Object tag, Exception e, int code) {
                result.set(e.toString());
            }
        };
        ImageCache.loadImage("http://app.example/profile_image/" + key, key, null, listener);
        // The download completes asynchronously, so await polls until a callback has recorded an
        // outcome.
        TestSupport.await(() -> result.get() != null);
        assertEquals("done", result.get());
        File cached = ImageCache.getCachedFile(key);
        // The name equals the length, so the whole 5000-byte photo arrived, and its bytes match
        // the upload.
        assertEquals("5000", cached.getName());
        assertArrayEquals(photo, Files.readAllBytes(cached.toPath()));

        ConnectivityManager connectivity = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the second load can only be served from the cache. Asserting
        // right after the call shows that a cache hit calls onSuccess before loadImage returns.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        result.set(null);
        ImageCache.loadImage("http://app.example/profile_image/" + key, key, null, listener);
        assertEquals("done", result.get()); // offline, from the cache
    }

    /** A failed download frees its key, so the image is asked for again on the next submit. */
    @Test
    public void aFailedImageLoadCanBeRetried() {
        TestSupport.signIn();
        String key = "k" + System.nanoTime();
        // This load has no callback, and its key is not on the backend, so it fails.
        ImageLoader.submit(key, new ImageRequest("http://app.example/profile_image/" + key, null)); // not on the backend
        AtomicReference<String> result = new AtomicReference<>();
        ImageRequest retry = new ImageRequest("http://app.example/profile_image/" + LoginPrefs.getUserData().head, result::set);
        // The same key is submitted again until the retry's callback fires. The test expects this
        // to happen once the failed load has released the key.
        TestSupport.await(() -> {
            ImageLoader.submit(key, retry);
            return result.get() != null;
        });
    }

    @Test
    public void streamsAreReadAsLinesEndedByNewlinesGzippedOrNot() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write("{\"a\":1}\r\nb".getBytes(UTF_8));
        }
        // Both paths turn \r\n into \n and end every line, the last one included, with \n. The
        // flag says whether to gunzip first.
        assertEquals("{\"a\":1}\nb\n", StreamUtil.readTextMaybeGzip(new ByteArrayInputStream(zipped.toByteArray()), true));
        assertEquals("{\"a\":1}\nb\n", StreamUtil.readTextMaybeGzip(new ByteArrayInputStream("{\"a\":1}\r\nb".getBytes(UTF_8)), false));
        // readText decodes UTF-8, so characters that take three bytes each come through unchanged.
        assertEquals("\u5730\u70b9\nb\n", StreamUtil.readText(new ByteArrayInputStream("\u5730\u70b9\r\nb".getBytes(UTF_8))));
    }
}
