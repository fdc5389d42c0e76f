/*
 * Tests the history screen from the main screen's drawer. The test posts 21 messages at one fresh
 * position and makes that the last known GPS fix, so the main screen's map centres there. It then
 * checks the coordinates the history screen receives, newest-first paging of 20 rows, that a
 * failed page load keeps the list and can be retried by scrolling, and that a row opens the
 * message screen.
 */
package cn.talderel.here.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.talderel.here.MessageItem;
import cn.talderel.here.R;
import cn.talderel.here.TestSupport;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * History, from the main screen's drawer entry: the visible area's past messages, more on
 * scrolling, a row opens the message.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void historyListsAreaMessagesPagesAndOpensOne() throws Exception {
        TestSupport.signIn();
        long n = System.nanoTime();
        // Spreads runs over about 30 by 50 degrees so earlier runs' messages are not in view. For
        // example, n % 3000000 = 1234567 gives latitude 32.34567.
        double lat = 20 + (n % 3000000) / 1e5, lng = 80 + (n / 7 % 5000000) / 1e5;
        for (int i = 1; i <= 21; i++) {
            // Messages are posted straight to the backend in order, so past21 is the newest.
            HttpUtil.post("http://app.example/new_message.php", "token=" + LoginPrefs.getToken() + "&latitude=" + lat
                    + "&longitude=" + lng + "&content=past" + i + "&address=&private=0&image=0", "");
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The map fragment is set asynchronously, and the history button needs it for the visible
        // area.
        TestSupport.await(() -> main.mapFragment != null);

        main.findViewById(R.id.history_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The 1e-3 tolerance allows for the map centre not being exactly the fix.
        assertEquals(lat, intent.getDoubleExtra("DATA_LATITUDE", 0), 1e-3);
        assertEquals(lng, intent.getDoubleExtra("DATA_LONGITUDE", 0), 1e-3);
        HistoryMessageActivity screen = Robolectric.buildActivity(HistoryMessageActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.msg_list);
        // The first page holds 20 messages, newest first, so the oldest, past1, is held back.
        TestSupport.await(() -> list.getCount() == 20);
        assertEquals("past21", ((TextView) list.getChildAt(0).findViewById(R.id.msg_text)).getText().toString());

        TestSupport.offline(() -> {
            screen.loadMore(); // the next page fails to load
            // Waiting until loading is false means the failed request has ended before the proxy
            // port is restored.
            TestSupport.await(() -> !screen.loading);
        });
        assertEquals(20, list.getCount());
        list.setSelection(19); // scrolled to the end of the first page
        // Scrolling to the last row starts the next page again, which now succeeds and appends
        // past1 at position 20.
        TestSupport.await(() -> list.getCount() == 21);
        assertEquals("past1", ((MessageItem) list.getItemAtPosition(20)).getContent());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        // The started message screen gets the clicked item as a parcelable under EXTRA_MSG.
        assertEquals("past21", ((MessageItem) open.getParcelableExtra("EXTRA_MSG")).getContent());
    }
}
