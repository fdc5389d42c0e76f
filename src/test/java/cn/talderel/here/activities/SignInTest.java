package cn.talderel.here.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;

import cn.talderel.here.R;
import cn.talderel.here.TestSupport;
import cn.talderel.here.account.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the sign-in gate, from the launcher activity to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signedOutStartSignsInThroughWeiboAndOpensMainScreen() {
        MainActivity gate = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent login = shadowOf(gate).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        TestSupport.await(() -> gate.getString(R.string.please_login).equals(TestSupport.toastText()));
        assertTrue(gate.isFinishing());

        String uid = "u" + System.nanoTime();
        TestSupport.addWeiboAccount(uid, "token" + uid);
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        WeiboLoginActivity weibo = TestSupport.runWeiboLogin(loginActivity);
        assertEquals(Activity.RESULT_OK, shadowOf(weibo).getResultCode());
        assertTrue(LoginPrefs.isLoggedIn());
        assertFalse(LoginPrefs.getUserData().uid.isEmpty());

        shadowOf(loginActivity).receiveResult(new Intent(loginActivity, WeiboLoginActivity.class), Activity.RESULT_OK, null);
        Intent main = shadowOf(loginActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(loginActivity.isFinishing());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertFalse(mainActivity.isFinishing());
        assertNotNull((DrawerLayout) mainActivity.findViewById(R.id.drawer_layout));
    }
}
