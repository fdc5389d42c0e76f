/*
 * End-to-end tests of bookmarking against the backend. One user posts, a second user stars the
 * first on the user page, and the test checks that the backend, the bookmarked-messages list and
 * the bookmarks list all reflect the star. A second test checks that starring requires a sign-in
 * and that a refused change puts the star back. The helpers read the star's drawable, query the
 * backend directly, and read a list row once it has been laid out.
 */
package cn.talderel.here.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
 * The star on a user page, the bookmarked users list and their messages list.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Comparing constant states tells whether the star shows the filled drawable, because two
     * separately loaded copies of one drawable resource share a constant state.
     */
    static boolean starred(ImageView star) {
        return star.getDrawable().getConstantState() == star.getContext().getDrawable(R.drawable.ic_star_white_24dp).getConstantState();
    }

    /**
     * Turns checked exceptions into AssertionError so the call can be used inside an await
     * condition, which cannot throw them.
     */
    static String backendBookmarks(String token) {
        try {
            return HttpUtil.post("http://app.example/get_bookmark.php", "token=" + token, "");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String text(ListView list, int position, int id) {
        // List rows only exist as child views once the list has laid them out, so the helper waits
        // for the row before reading its text view.
        TestSupport.await(() -> list.getChildCount() > position);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void starBookmarksAUserListedWithTheirMessages() {
        // The first signed-in user is the author whose name the bookmark list must later show. The
        // message they post is the one the bookmark should bring in.
        String author = TestSupport.signIn(), name = LoginPrefs.getUserData().name;
        UserPageTest.post("bookmarked " + author);
        // A second fresh user becomes the reader, so the author is not bookmarking themselves.
        TestSupport.signIn();
        String token = LoginPrefs.getToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bm_user_msg_btn).performClick();
        BMUserMessageActivity messages = Robolectric.buildActivity(BMUserMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The messages screen is opened before any bookmark exists. Once its first load has
        // finished, it must be empty.
        TestSupport.await(() -> messages.jsonMessages != null);
        ListView messageList = messages.findViewById(R.id.list);
        assertEquals(0, messageList.getCount());

        ImageView star = UserPageTest.openUserPage(author).headerView.findViewById(R.id.bookmark);
        assertFalse(starred(star));
        star.performClick();
        assertTrue(starred(star));
        // Clicking the star switches its drawable straight away, but the backend change is
        // asynchronous, so the test polls the backend until the author's uid appears.
        TestSupport.await(() -> backendBookmarks(token).contains("\"userUid\":\"" + author + "\""));

        // The open messages screen does not update itself, so its refresh button has to be pressed
        // to pick up the new bookmark.
        messages.findViewById(R.id.fresh_btn).performClick();
        TestSupport.await(() -> messageList.getCount() == 1);
        assertEquals("bookmarked " + author, text(messageList, 0, R.id.msg_text));

        main.findViewById(R.id.my_bookmark_btn).performClick();
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView users = bookmarks.findViewById(R.id.bookmark_list);
        TestSupport.await(() -> users.getCount() == 1);
        assertEquals(name, text(users, 0, R.id.user_name));
        shadowOf(users).performItemClick(0);
        Intent open = shadowOf(bookmarks).getNextStartedActivity();
        UserActivity page = Robolectric.buildActivity(UserActivity.class, open).setup().get();
        TestSupport.await(() -> page.headerView != null);
        assertEquals(name, ((TextView) page.headerView.findViewById(R.id.user_name)).getText().toString());
        // A user page opened from the bookmarks list shows the star already on for that user.
        assertTrue(starred(page.headerView.findViewById(R.id.bookmark)));
    }

    @Test
    public void starNeedsSignInAndRevertsWhenTheChangeFails() {
        String author = TestSupport.signIn();
        // Clearing the prefs signs the reader out while the author's page can still be opened.
        LoginPrefs.clearUserPrefs();
        UserActivity page = UserPageTest.openUserPage(author);
        ImageView star = page.headerView.findViewById(R.id.bookmark);
        star.performClick();
        // Clicking the star while signed out leads to the sign-in screen and a please_login toast,
        // and the star stays off.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        TestSupport.await(() -> page.getString(R.string.please_login).equals(TestSupport.toastText()));
        assertFalse(starred(star));

        TestSupport.signIn();
        ImageView star2 = UserPageTest.openUserPage(author).headerView.findViewById(R.id.bookmark);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("PREFS_LOGIN_TOKEN", "expired").commit(); // the backend refuses it
        star2.performClick();
        // The refused change shows modify_fail, and the star goes back to off.
        TestSupport.await(() -> page.getString(R.string.modify_fail).equals(TestSupport.toastText()));
        assertFalse(starred(star2));
    }
}
