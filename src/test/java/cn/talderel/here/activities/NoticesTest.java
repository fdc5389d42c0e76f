/*
 * Drives the notice flow end to end against the backend. One signed-in user posts a message, and a
 * second user replies to it through direct backend calls. The poster's main screen, notice list
 * and message screen are then checked in order. Each screen is built from the intent the previous
 * one started, so the steps must run in this sequence. The backend helper turns failures into
 * assertion errors, which lets it run inside the lambdas given to TestSupport.await.
 */
package cn.talderel.here.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.talderel.here.R;
import cn.talderel.here.TestSupport;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A reply to the user's message shows the new-notice button on the main screen; the
 * notice list opens the message by id and deletes the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Test
    public void replyNoticeOpensMessageAndIsDeleted() throws Exception {
        TestSupport.signIn();
        // The first signed-in user's token is kept for the reply. The second signIn makes
        // LoginPrefs hold the poster, who is the one expected to receive the notice.
        String replier = LoginPrefs.getToken();
        TestSupport.signIn();
        // nanoTime makes the text unique per run, so the exact match on the message screen can't
        // hit an older message. Spaces become '+' for the form-encoded body.
        String content = "notice me " + System.nanoTime();
        String messageUid = new JSONObject(backend("new_message.php", "token=" + LoginPrefs.getToken()
                + "&latitude=30&longitude=100&content=" + content.replace(' ', '+') + "&address=&private=0&image=0"))
                .getString("messageUid");
        // The reply is sent as the first user, and the main screen below must then count exactly
        // one notice for the poster.
        backend("new_message_reply.php", "token=" + replier + "&messageUid=" + messageUid + "&toUid=&content=hi");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View noticeButton = main.findViewById(R.id.new_notice_btn);
        TestSupport.await(() -> noticeButton.getVisibility() == View.VISIBLE);
        assertEquals(String.format(main.getString(R.string.new_notice_pattern), 1),
                ((TextView) main.findViewById(R.id.new_notice_text)).getText().toString());

        noticeButton.performClick();
        assertEquals(View.GONE, noticeButton.getVisibility());
        Intent intent = shadowOf(main).getNextStartedActivity();
        UserNoticeActivity notices = Robolectric.buildActivity(UserNoticeActivity.class, intent).setup().get();
        ListView list = notices.findViewById(R.id.notice_list);
        assertEquals(1, list.getCount());
        assertEquals(notices.getString(R.string.new_notice_type_1_pattern), ((TextView) list.getChildAt(0)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The clicked row leaves the adapter at once. Its deletion on the backend is checked only
        // at the end of the test.
        assertEquals(0, list.getAdapter().getCount());
        Intent open = shadowOf(notices).getNextStartedActivity();
        // In this flow EXTRA_MSG carries the message uid as a plain string.
        assertEquals(messageUid, open.getStringExtra("EXTRA_MSG"));
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        TextView text = message.findViewById(R.id.msg_text);
        TestSupport.await(() -> content.equals(text.getText().toString()));
        // Polls until the poster's notice list comes back empty, which shows the deletion reached
        // the backend.
        TestSupport.await(() -> backend("get_user_notice.php", "token=" + LoginPrefs.getToken()).contains("\"notices\":[]"));
    }

    /**
     * Checked exceptions from HttpUtil.post become AssertionError, so the call can sit inside an
     * await lambda, as on the last line of the test.
     */
    private static String backend(String php, String data) {
        try {
            return HttpUtil.post("http://app.example/" + php, data, "");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
