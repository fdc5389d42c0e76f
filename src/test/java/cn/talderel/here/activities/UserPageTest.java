/*
 * Builds another user's page from real data. The author sets a signature and posts two messages
 * through the app's own screens. A second user then signs in and opens the author's page. The
 * header and list rows are checked, and a click on a row must open the message screen with that
 * message attached. The post and page-opening helpers each wait until their screen has done its
 * work.
 */
package cn.talderel.here.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.talderel.here.MessageItem;
import cn.talderel.here.R;
import cn.talderel.here.TestSupport;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.activities.userinfoedit.UserSignatureEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another user's page with photo, name, description, star and messages; a row opens one.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    /** Leaves a message as the signed-in user through the new-message screen, at a place of its own. */
    static void post(String text) {
        // Coordinates vary with the clock: latitude 20 to 50 and longitude 80 to 130. For example,
        // n = 123456789 gives 20 + 6.789 and 80 + 23.456.
        long n = System.nanoTime();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMessageActivity.class)
                .putExtra("latitude", 20 + n % 30000 / 1000.0).putExtra("longitude", 80 + n / 1000 % 50000 / 1000.0)
                .putExtra("altitude", 0.0).putExtra("addr", "Place " + n);
        NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class, intent).setup().get();
        ((TextView) screen.findViewById(R.id.text)).setText(text);
        screen.findViewById(R.id.submit_btn).performClick();
        // The screen finishes once the message is saved, so a following post always comes after
        // it.
        TestSupport.await(screen::isFinishing);
    }

    /** Opens the user page of uid through UserActivity.start (as an author name does) and waits for it. */
    static UserActivity openUserPage(String uid) {
        // A plain Activity is the caller, so the page depends only on what UserActivity.start puts
        // in the intent.
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        UserActivity.start(from, uid);
        UserActivity page = Robolectric.buildActivity(UserActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The page is returned only after headerView is set, which the header checks need.
        TestSupport.await(() -> page.headerView != null);
        return page;
    }

    @Test
    public void userPageShowsTheUserAndTheirMessagesAndARowOpensOne() {
        String author = TestSupport.signIn();
        String name = LoginPrefs.getUserData().name;
        // Built without an intent, the signature screen saves for the signed-in author.
        UserSignatureEditActivity edit = Robolectric.buildActivity(UserSignatureEditActivity.class).setup().get();
        ((TextView) edit.findViewById(R.id.text_field)).setText("Hello from " + name);
        edit.findViewById(R.id.save).performClick();
        TestSupport.await(edit::isFinishing);
        post("older " + author);
        post("newer " + author);

        // A second sign-in switches to another user, who then views the author's page.
        TestSupport.signIn();
        UserActivity page = openUserPage(author);
        View header = page.headerView;
        assertEquals(name, ((TextView) header.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Hello from " + name, ((TextView) header.findViewById(R.id.user_description)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.bookmark).getVisibility());
        ImageView photo = header.findViewById(R.id.head_photo);
        TestSupport.await(() -> photo.getDrawable() != null);

        ListView list = page.findViewById(R.id.list);
        assertEquals(3, list.getCount()); // the header and two messages, newest first
        // getCount counts adapter items, but the rows must also be laid out before getChildAt can
        // read them.
        TestSupport.await(() -> list.getChildCount() == 3);
        assertEquals("newer " + author, ((TextView) list.getChildAt(1).findViewById(R.id.msg_text)).getText().toString());
        assertEquals("older " + author, ((TextView) list.getChildAt(2).findViewById(R.id.msg_text)).getText().toString());

        // Position 2 is the older message, because position 0 is the header.
        shadowOf(list).performItemClick(2);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        // Unlike the notice flow, EXTRA_MSG here carries a whole MessageItem.
        MessageItem message = open.getParcelableExtra("EXTRA_MSG");
        assertNotNull(message);
        assertEquals("older " + author, message.getContent());
    }
}
