/*
 * Checks the message detail screen against the backend. Helpers post a message over HTTP
 * (optionally uploading a photo), create a second account, post replies as it and read back the
 * replies the backend holds, and the tests compare the screen with that data. The first test opens
 * the message from the user's own list and walks through replying, deleting the user's own replies
 * and the menu. The second reaches the message from the notice screen, using the notice array that
 * get_user_notice.php returns. LoginPrefs supplies the token for every request made as the
 * signed-in user.
 */
package cn.talderel.here.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talderel.here.R;
import cn.talderel.here.TestSupport;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.MultipartRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The message screen, opened from the user's message list and from a notice.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageScreenTest {

    /** Posts a message as the signed-in user; with a photo, uploads a small PNG to the upload host. */
    static JSONObject postMessage(double lat, double lng, String address, boolean priv, boolean photo) throws Exception {
        // The content goes out as Hello+here, which form decoding turns into the "Hello here" the
        // tests expect. The address is URL-encoded because it holds spaces. The response carries
        // messageUid and, for a photo, the token and key the upload needs.
        JSONObject posted = new JSONObject(HttpUtil.post("http://app.example/new_message.php", "token=" + LoginPrefs.getToken()
                + "&latitude=" + lat + "&longitude=" + lng + "&content=Hello+here&address=" + URLEncoder.encode(address, "UTF-8")
                + "&private=" + (priv ? 1 : 0) + "&image=" + (photo ? 1 : 0), ""));
        if (photo) {
            // A blank 64×48 PNG is written to a temp file and sent as a multipart upload under the
            // key the post returned; any status other than 200 fails the test at once.
            File png = File.createTempFile("photo", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MultipartRequest upload = new MultipartRequest("http://upload.example/");
            upload.addParam("token", posted.getString("token"));
            upload.addParam("key", posted.getString("key"));
            upload.addFile("file", png);
            upload.execute();
            assertEquals(200, upload.getResponseCode());
        }
        return posted;
    }

    /** Opens the user's newest message from their message list. */
    static MessageActivity openFromMyMessages(String imageKey) {
        // Built without an intent, the screen loads the signed-in user's own messages, and row 0
        // is taken as the newest.
        MyMessageActivity mine = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.msg_list);
        TestSupport.await(() -> list.getChildCount() > 0);
        if (imageKey != null) { // the row shows its downloaded photo (opening it earlier would drop the screen's own load)
            TestSupport.await(() -> (imageKey + "-medium").equals(list.getChildAt(0).findViewById(R.id.msg_image).getTag()));
        }
        // The started intent is replayed into a real MessageActivity, so the screen gets exactly
        // what the list passed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return Robolectric.buildActivity(MessageActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
    }

    /** Another user, signed in on the backend only (userUid, userName, token). */
    static JSONObject otherUser() throws Exception {
        // A fresh uid on every call means a new account, so its replies never match a user from an
        // earlier test.
        return new JSONObject(HttpUtil.post("http://app.example/weibo_login.php", "loginType=weibo&loginToken=t&uid=w"
                + System.nanoTime(), "")).getJSONObject("userDatas");
    }

    static void replyAs(JSONObject user, String messageUid) throws Exception {
        // An empty toUid makes this a reply to the message itself; the backend then reports an
        // empty replyTo, which replyAt renders as "uid//content".
        HttpUtil.post("http://app.example/new_message_reply.php", "token=" + user.getString("token")
                + "&messageUid=" + messageUid + "&content=hi&toUid=", "");
    }

    static JSONArray backendReplies(String messageUid) throws Exception {
        // Sent with an empty token; the message's replies come back under "replies", in the order
        // the tests index them.
        return new JSONObject(HttpUtil.post("http://app.example/get_message_reply.php",
                "token=&messageUid=" + messageUid, "")).getJSONArray("replies");
    }

    /** A reply the backend holds, as "from/to/content". */
    static String replyAt(JSONArray held, int i) throws Exception {
        JSONObject reply = held.getJSONObject(i);
        return reply.getString("replyFrom") + "/" + reply.getString("replyTo") + "/" + reply.getString("content");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMessageTakesRepliesAndDeletesOwnReply() throws Exception {
        JSONObject b = otherUser();
        String uidB = b.getString("userUid"), nameB = b.getString("userName");
        String uidA = TestSupport.signIn(), nameA = LoginPrefs.getUserData().name;
        long n = System.nanoTime();
        // The coordinates vary per run: lat is 25 + (n mod 1000)/100 and lng is 105 + ((n/1000)
        // mod 1000)/100, so n = 123456789 gives 32.89, 109.56. The message is private and has a
        // photo, so the lock and the image must show.
        JSONObject posted = postMessage(25 + n % 1000 / 100.0, 105 + n / 1000 % 1000 / 100.0, "1 Quiet Road", true, true);
        String messageUid = posted.getString("messageUid");
        // The other user's reply is made before anything else, so it is row 0 on screen and reply
        // 0 on the backend.
        replyAs(b, messageUid);

        // Passing the key makes the opener wait for the row's photo first.
        MessageActivity screen = openFromMyMessages(posted.getString("key"));
        LinearLayout replies = (LinearLayout) screen.findViewById(R.id.reply_list);
        // Waits until both the single reply and the photo are in place before any field is read.
        TestSupport.await(() -> replies.getChildCount() == 1 && screen.findViewById(R.id.msg_image).getVisibility() == View.VISIBLE);
        assertEquals(nameA, text(screen, R.id.user_name));
        assertEquals("Hello here", text(screen, R.id.msg_text));
        // The message was posted moments earlier, so its time reads just_now.
        assertEquals(screen.getString(R.string.just_now), text(screen, R.id.msg_time));
        assertEquals("1 Quiet Road", text(screen, R.id.msg_address));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lock_img).getVisibility());
        assertEquals(nameB + ": hi", ((TextView) replies.getChildAt(0)).getText().toString());

        // a blank reply is refused; a reply to the message, then one to the replier
        TextView input = (TextView) screen.findViewById(R.id.reply_text);
        screen.findViewById(R.id.reply_text_btn).performClick();
        // Text of spaces only counts as empty and gives the error toast.
        input.setText("  ");
        screen.findViewById(R.id.reply_btn).performClick();
        TestSupport.await(() -> screen.getString(R.string.error_empty_reply_text).equals(TestSupport.toastText()));
        input.setText("to all");
        // With no reply row chosen, the reply goes to the message and becomes row 1.
        screen.findViewById(R.id.reply_btn).performClick();
        TestSupport.await(() -> replies.getChildCount() == 2);
        // Clicking row 0, the other user's reply, aims the next reply at that user and says so in
        // the hint.
        replies.getChildAt(0).performClick();
        assertEquals(screen.getString(R.string.reply_to) + " " + nameB, input.getHint().toString());
        input.setText("to you");
        screen.findViewById(R.id.reply_btn).performClick();
        TestSupport.await(() -> replies.getChildCount() == 3);
        assertEquals(nameA + " " + screen.getString(R.string.reply_to_connecter) + " " + nameB + ": to you",
                ((TextView) replies.getChildAt(2)).getText().toString());
        // The backend holds all three in screen order: the other user's reply, the signed-in
        // user's reply to the message with an empty replyTo, and that user's reply to the other
        // user.
        JSONArray held = backendReplies(messageUid);
        assertEquals(3, held.length());
        assertEquals(uidA + "//to all", replyAt(held, 1));
        assertEquals(uidA + "/" + uidB + "/to you", replyAt(held, 2));

        // delete one's own reply after confirming
        replies.getChildAt(1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> replies.getChildCount() == 2);
        held = backendReplies(messageUid);
        assertEquals(2, held.length());
        // The later reply has moved up to index 1.
        assertEquals(uidA + "/" + uidB + "/to you", replyAt(held, 1));
        replies.getChildAt(1).performLongClick(); // the reply that followed it, now in its place
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> replies.getChildCount() == 1);
        assertEquals(1, backendReplies(messageUid).length());

        // the author's name opens the user page; the menu reports and shares
        screen.findViewById(R.id.user_name).performClick();
        Intent user = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(uidA, user.getStringExtra("EXTRA_USER_UID"));
        // The menu button is clicked again before each menu entry.
        screen.findViewById(R.id.menu_btn).performClick();
        screen.findViewById(R.id.report_btn).performClick();
        // The report is checked only through its toast text.
        TestSupport.await(() -> "小伙子好样的".equals(TestSupport.toastText()));
        screen.findViewById(R.id.menu_btn).performClick();
        screen.findViewById(R.id.share_btn).performClick();
        assertEquals(MessageCaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noticeOpensMessageById() throws Exception {
        // The second account exists only to reply, which gives the signed-in author one notice.
        JSONObject b = otherUser();
        TestSupport.signIn();
        long n = System.nanoTime();
        // A public message with no address and no photo.
        String messageUid = postMessage(25 + n % 1000 / 100.0, 105 + n / 1000 % 1000 / 100.0, "", false, false).getString("messageUid");
        replyAs(b, messageUid);
        // Fetched after the reply, so the array holds that reply's notice.
        String notices = new JSONObject(HttpUtil.post("http://app.example/get_user_notice.php", "token=" + LoginPrefs.getToken(), ""))
                .getJSONArray("notices").toString();

        // the notice screen as the main screen opens it, with the notices get_user_notice.php gave
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserNoticeActivity.class).putExtra("EXTRA_NOTICE_ARR_STRING", notices);
        UserNoticeActivity noticeScreen = Robolectric.buildActivity(UserNoticeActivity.class, intent).setup().get();
        ((ListView) noticeScreen.findViewById(R.id.notice_list)).performItemClick(null, 0, 0);
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, shadowOf(noticeScreen).getNextStartedActivity()).setup().get();
        LinearLayout replies = (LinearLayout) screen.findViewById(R.id.reply_list);
        TestSupport.await(() -> replies.getChildCount() == 1);
        assertEquals("Hello here", text(screen, R.id.msg_text));
        assertEquals(b.getString("userName") + ": hi", ((TextView) replies.getChildAt(0)).getText().toString());
        ImageView head = (ImageView) screen.findViewById(R.id.user_head_photo); // no photo, head not cached before
        // The head image is filled in after the screen opens, so it is awaited.
        TestSupport.await(() -> head.getDrawable() != null);

        // sharing it opens the capture screen with this message
        screen.findViewById(R.id.menu_btn).performClick();
        screen.findViewById(R.id.share_btn).performClick();
        MessageCaptureActivity capture = Robolectric.buildActivity(MessageCaptureActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The capture screen stays open and shows the same text, so it received this message.
        assertFalse(capture.isFinishing());
        assertEquals("Hello here", text(capture, R.id.msg_text));
    }
}
