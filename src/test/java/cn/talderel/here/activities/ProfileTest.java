/*
 * Exercises the signed-in user's profile, reached from Settings. The test runs from the first
 * display through failed and successful edits, the sex toggle, a photo change and sign-out. Each
 * change is checked on the screen, in LoginPrefs and in the backend's own copy of the user. Edits
 * go through the edit screen the profile starts, and dialogs are answered through the newest alert
 * dialog. One controller is kept for the profile, so it can be paused and resumed to show saved
 * values.
 */
package cn.talderel.here.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talderel.here.R;
import cn.talderel.here.TestSupport;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.ImageCache;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The own profile from Settings: shown, name and signature edited, sex switched, photo
 * changed, signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Reads the shown text of a TextView by id. The cast fails if the view is of another type.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog posts the click
    }

    static JSONObject backendUser(String uid) throws Exception {
        // Queries with an empty token and the uid, and returns the nested "user" object. The test
        // compares its userName, userDescription, userSex and userHead fields with the screen.
        return new JSONObject(HttpUtil.post("http://app.example/get_user_info_with_message.php", "token=&uid=" + uid, "")).getJSONObject("user");
    }

    /** Opens an edit screen from the profile row, enters the value and saves. */
    @SuppressWarnings("unchecked")
    static void edit(Activity profile, int row, String value) throws Exception {
        profile.findViewById(row).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        // The edit screen class is read from the started intent, so one helper serves both the
        // nickname and signature rows without naming their classes.
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(screen, intent).setup().get();
        ((TextView) edit.findViewById(R.id.text_field)).setText(value);
        edit.findViewById(R.id.save).performClick();
        // Finishing is the sign of a successful save. A failed save leaves the screen open, as the
        // offline loop in the test shows.
        TestSupport.await(edit::isFinishing);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void profileShowsTheUserEditsEachFieldAndSignsOut() throws Exception {
        // A fresh sign-in. Its name and photo key are kept before any edit, so later checks can
        // compare against them.
        String uid = TestSupport.signIn(), name = LoginPrefs.getUserData().name, head = LoginPrefs.getUserData().head;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.account_btn).performClick();
        ActivityController<UserinfoActivity> controller = Robolectric.buildActivity(UserinfoActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        UserinfoActivity profile = controller.get();
        assertEquals(name, text(profile, R.id.nickname));
        // A newly signed-in user shows as male with an empty signature.
        assertEquals(profile.getString(R.string.male), text(profile, R.id.gender));
        assertEquals("", text(profile, R.id.user_signature));
        ImageView photo = profile.findViewById(R.id.head_photo);
        TestSupport.await(() -> photo.getDrawable() != null); // once downloaded

        for (int row : new int[] {R.id.nickname_item, R.id.signature_item}) { // saved while the network is down
            profile.findViewById(row).performClick();
            Intent intent = shadowOf(profile).getNextStartedActivity();
            Activity edit = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            // Save is pressed without entering a value. With the network down, the test waits for
            // the fixed failure toast and for the latest dialog to have closed, and the edit
            // screen must stay open.
            TestSupport.offline(() -> {
                edit.findViewById(R.id.save).performClick();
                TestSupport.await(() -> "修改失败".equals(TestSupport.toastText()) && !ShadowDialog.getLatestDialog().isShowing());
            });
            assertFalse(edit.isFinishing());
        }

        edit(profile, R.id.nickname_item, "Name " + uid);
        edit(profile, R.id.signature_item, "Signature " + uid);
        // The profile is paused and resumed before the checks, so the new values must reach the
        // screen through that cycle.
        controller.pause().resume();
        assertEquals("Name " + uid, text(profile, R.id.nickname));
        assertEquals("Signature " + uid, text(profile, R.id.user_signature));
        assertEquals("Name " + uid, backendUser(uid).getString("userName"));
        assertEquals("Signature " + uid, backendUser(uid).getString("userDescription"));

        profile.findViewById(R.id.gender_item).performClick();
        // Confirming switches the sex from male to female. The label changes at once, while
        // LoginPrefs reaches 2 only after the save, hence the await.
        confirm();
        assertEquals(profile.getString(R.string.female), text(profile, R.id.gender));
        TestSupport.await(() -> LoginPrefs.getUserData().sex == 2);
        assertEquals(2, backendUser(uid).getInt("userSex"));

        profile.findViewById(R.id.head_photo_item).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(profile.getCacheDir(), "pick.png");
        // A 320 by 240 PNG in the cache dir is returned as the picked content, the way a gallery
        // result would be.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The head key in LoginPrefs changes once the upload is saved, and the success toast
        // follows.
        TestSupport.await(() -> !LoginPrefs.getUserData().head.equals(head));
        TestSupport.await(() -> profile.getString(R.string.modify_success).equals(TestSupport.toastText()));
        String newHead = LoginPrefs.getUserData().head;
        assertEquals(newHead, backendUser(uid).getString("userHead"));
        TestSupport.await(() -> ImageCache.getCachedFile(newHead).exists()); // shown again from the backend
        BufferedImage uploaded = ImageIO.read(ImageCache.getCachedFile(newHead));
        // The picked image was 320 by 240, but the stored photo is 200 by 200, so the app resizes
        // it before upload.
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());

        profile.findViewById(R.id.logout_item).performClick();
        // Confirming sign-out must clear the login and close the profile.
        confirm();
        assertFalse(LoginPrefs.isLoggedIn());
        assertTrue(profile.isFinishing());
    }
}
