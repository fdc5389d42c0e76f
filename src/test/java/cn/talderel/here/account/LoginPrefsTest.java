/*
 * Checks LoginPrefs.handleLoginResult against a saved user. Status 1 is the only success. Other
 * failures such as -1 keep the sign-in. Status -5 also shows the login_invalid toast and clears
 * the stored user.
 */
package cn.talderel.here.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The status rule every backend call goes through (expired sign-in). */
@RunWith(RobolectricTestRunner.class)
public class LoginPrefsTest {

    @Test
    public void onlyStatusOneSucceedsAndMinusFiveWarnsAndSignsOut() throws Exception {
        // Saves token "t1" with a user JSON in the shape the backend returns, so there is a
        // sign-in for -5 to clear.
        LoginPrefs.saveLoginUser("t1", new JSONObject("{\"userName\":\"n\",\"userUid\":\"7\",\"userHead\":\"h\","
                + "\"userSex\":2,\"userDescription\":\"d\"}"));
        assertTrue(LoginPrefs.handleLoginResult(1));
        assertFalse(LoginPrefs.handleLoginResult(-1));
        // The token still being "t1" shows that an ordinary failure does not sign the user out.
        assertEquals("t1", LoginPrefs.getToken());

        assertFalse(LoginPrefs.handleLoginResult(-5));
        String warning = MyApplication.getContext().getString(R.string.login_invalid);
        // The warning toast arrives asynchronously, so the test waits for it before checking that
        // the sign-in was cleared.
        TestSupport.await(() -> warning.equals(TestSupport.toastText()));
        assertFalse(LoginPrefs.isLoggedIn());
        // After sign-out, the user data reports an empty uid rather than null.
        assertEquals("", LoginPrefs.getUserData().uid);
    }
}
