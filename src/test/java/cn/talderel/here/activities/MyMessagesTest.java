/*
 * Posts 22 messages as a fresh user, then reaches MyMessageActivity through the main screen's
 * button and checks its paging: a first page of 20, newest first; a failed next-page load that
 * leaves the list as it was; the rest loaded when the list is scrolled to its end; opening a row;
 * and deleting one after the confirm dialog, checked against get_my_messages.php.
 */
package cn.talderel.here.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * My messages, from the main screen's drawer entry: the list, more on scrolling, a row
 * opens the message, a long press deletes it after confirming.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMessagesTest {

    @Test
    public void myMessagesListPagesOpensAndDeletes() throws Exception {
        TestSupport.signIn();
        // The content is numbered mine1 to mine22, and the list shows the newest, mine22, first.
        for (int i = 1; i <= 22; i++) {
            HttpUtil.post("http://app.example/new_message.php", "token=" + LoginPrefs.getToken()
                    + "&latitude=30&longitude=100&content=mine" + i + "&address=&private=0&image=0", "");
        }
        // The main screen is built without a location fix and serves only as the way to the
        // my-messages button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_msg_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.msg_list);
        // A page holds 20 rows, so 22 messages fill one page and leave 2 for the next.
        TestSupport.await(() -> list.getCount() == 20);
        assertEquals("mine22", ((TextView) list.getChildAt(0).findViewById(R.id.msg_text)).getText().toString());

        TestSupport.offline(() -> {
            // With the network off, the load must end with loading false and no rows added; the
            // scroll below then fetches the same page successfully.
            screen.loadMessages(); // the next page fails to load
            TestSupport.await(() -> !screen.loading);
        });
        assertEquals(20, list.getCount());
        // Selecting the last row of the first page starts the next load, which brings the
        // remaining 2, with the oldest, mine1, at position 21.
        list.setSelection(19); // scrolled to the end of the first page
        TestSupport.await(() -> list.getCount() == 22);
        assertEquals("mine1", ((MessageItem) list.getItemAtPosition(21)).getContent());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("mine22", ((MessageItem) open.getParcelableExtra("EXTRA_MSG")).getContent());

        String uid = ((MessageItem) list.getItemAtPosition(0)).getMessageUid();
        // The long-click listener is called directly with row 0's view and position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.confirm_delete), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> list.getCount() == 21); // not a full page: no more loading at the end
        assertEquals("mine21", ((MessageItem) list.getItemAtPosition(0)).getContent());
        String mine = HttpUtil.post("http://app.example/get_my_messages.php", "token=" + LoginPrefs.getToken(), "");
        // The check looks for the compact "messageUid":"…" form in the raw JSON text of the
        // backend's list.
        assertFalse(mine.contains("\"messageUid\":\"" + uid + "\""));
    }
}
