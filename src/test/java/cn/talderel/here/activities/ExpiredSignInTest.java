/*
 * Checks that opening the main screen with a stored token the backend rejects shows login_invalid
 * and clears the sign-in. It reaches that state by signing in normally and then overwriting only
 * the stored token.
 */
package cn.talderel.here.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;

import cn.talderel.here.R;
import cn.talderel.here.TestSupport;
import cn.talderel.here.account.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A stored sign-in the backend no longer knows (status -5) warns and is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpiredSignInTest {

    @Test
    public void mainScreenWithAnExpiredSignInWarnsAndClearsIt() {
        TestSupport.signIn();
        // A nanoTime suffix makes the token unique, so no backend session can match it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("PREFS_LOGIN_TOKEN", "expired" + System.nanoTime()).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // asks for notices
        TestSupport.await(() -> main.getString(R.string.login_invalid).equals(TestSupport.toastText()));
        assertFalse(LoginPrefs.isLoggedIn());
        // Clearing the sign-in leaves the user data with an empty uid.
        assertEquals("", LoginPrefs.getUserData().uid);
    }
}
