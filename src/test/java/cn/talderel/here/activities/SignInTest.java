/*
 * Covers the sign-in gate. A main screen started while signed out sends the user to LoginActivity
 * and closes. A Weibo account with a token signs in and reaches a working main screen. The failure
 * test runs three attempts through one LoginActivity: no account, an account without a token, and
 * a backend that refuses new registrations. That backend is reached by pointing the HTTPS proxy
 * port at a separate process for that attempt only.
 */
package cn.talderel.here.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import cn.talderel.here.R;
import cn.talderel.here.TestSupport;
import cn.talderel.here.account.LoginPrefs;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-in gate, from the launcher activity to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signedOutStartSignsInThroughWeiboAndOpensMainScreen() {
        // Only create() is run, and that alone is enough for the screen to redirect, show the
        // toast and finish.
        MainActivity gate = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent login = shadowOf(gate).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        TestSupport.await(() -> gate.getString(R.string.please_login).equals(TestSupport.toastText()));
        assertTrue(gate.isFinishing());

        String uid = "u" + System.nanoTime();
        // A uid unique per run keeps this account from matching a user made by an earlier run.
        TestSupport.addWeiboAccount(uid, "token" + uid);
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        WeiboLoginActivity weibo = TestSupport.runWeiboLogin(loginActivity);
        assertEquals(Activity.RESULT_OK, shadowOf(weibo).getResultCode());
        assertTrue(LoginPrefs.isLoggedIn());
        assertFalse(LoginPrefs.getUserData().uid.isEmpty());

        // The Weibo result is handed to LoginActivity directly, which must then start MainActivity
        // and finish.
        shadowOf(loginActivity).receiveResult(new Intent(loginActivity, WeiboLoginActivity.class), Activity.RESULT_OK, null);
        Intent main = shadowOf(loginActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(loginActivity.isFinishing());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertFalse(mainActivity.isFinishing());
        assertNotNull((DrawerLayout) mainActivity.findViewById(R.id.drawer_layout));
    }

    @Test
    public void signInFailsWithoutAccountOrTokenAndWhenRegistrationIsClosed() throws Exception {
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WeiboLoginActivity weibo = TestSupport.runWeiboLogin(loginActivity);
        // With no account there is no toast at all and no login.
        assertNull(TestSupport.toastText());
        assertFalse(LoginPrefs.isLoggedIn());

        Account tokenless = TestSupport.addWeiboAccount("u" + System.nanoTime(), null);
        TestSupport.runWeiboLogin(loginActivity);
        assertEquals(weibo.getString(R.string.login_fail), TestSupport.toastText());
        assertFalse(LoginPrefs.isLoggedIn());
        // The tokenless account is removed before the next attempt adds another account.
        AccountManager.get(weibo).removeAccountExplicitly(tokenless);

        // A second backend stand-in, with registration closed, answers a new Weibo user with -10
        Process closed = new ProcessBuilder("java", "stubs/backend/HereBackend.java", "18081", "18444",
                "target/standin/standin.p12", "--registration-closed").redirectErrorStream(true).start();
        try {
            // Blocks until the process writes its first line of merged output, so the login isn't
            // tried before the process has produced anything.
            new BufferedReader(new InputStreamReader(closed.getInputStream())).readLine();
            // HTTPS requests from here on go to the new process's second port, for this attempt
            // only.
            System.setProperty("https.proxyPort", "18444");
            String uid = "u" + System.nanoTime();
            TestSupport.addWeiboAccount(uid, "token" + uid);
            TestSupport.runWeiboLogin(loginActivity);
            String warning = weibo.getString(R.string.register_close);
            // Searches every shown toast for one whose view is a TextView with the warning text,
            // instead of using toastText().
            TestSupport.await(() -> shadowOf(weibo.getApplication()).getShownToasts().stream().anyMatch(toast -> toast.getView() instanceof TextView
                    && warning.equals(((TextView) toast.getView()).getText().toString())));
            assertFalse(LoginPrefs.isLoggedIn());
        } finally {
            // The port is restored and the process stopped even when an assertion fails, so later
            // tests don't talk to this backend.
            System.setProperty("https.proxyPort", "18443");
            closed.destroy();
        }
    }
}
