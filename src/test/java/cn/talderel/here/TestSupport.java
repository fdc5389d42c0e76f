/*
 * Helpers the app tests share. await drives the Robolectric main looper until a condition holds,
 * and most of the other helpers depend on it to let background work land. signIn builds on
 * addWeiboAccount and runWeiboLogin, and it resets the device's accounts first, so each call
 * leaves exactly one fresh user signed in. The toast and proxy helpers read and change
 * process-wide state, and later tests see that state.
 */
package cn.talderel.here;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.activities.LoginActivity;
import cn.talderel.here.activities.WeiboLoginActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the job tests: waiting for the app's background work, reading toasts, and
 * signing in through the Weibo stand-in as a user would.
 */
public final class TestSupport {

    /** Runs the main looper until the condition holds; the app's threads and tasks post there. */
    public static void await(BooleanSupplier condition) {
        // A 15-second deadline turns a condition that never holds into a test failure rather than
        // a hung run.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs everything already posted, so a condition met by queued work
            // returns at once without sleeping.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives background threads time to finish and post their results
                // before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps with the app's HTTPS calls refused, as when the network is down. */
    public static void offline(Runnable steps) {
        String port = System.getProperty("https.proxyPort");
        // Only the system property changes. Connections opened while steps run see port 1 for
        // HTTPS proxying, so steps must start their network work, and wait for it, before
        // returning.
        System.setProperty("https.proxyPort", "1");
        try {
            steps.run();
        } finally {
            // Restored in finally so a failed assertion inside steps does not leave later tests
            // offline.
            System.setProperty("https.proxyPort", port);
        }
    }

    /** The text of the latest toast, plain or one of the app's info, warning and error views. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // The app's custom toasts carry their text in a TextView content view. Plain toasts have
        // no such view, so the shadow's recorded text is used for them.
        if (toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Puts a Weibo account on the device; a null token leaves it without one. */
    public static Account addWeiboAccount(String uid, String token) {
        AccountManager accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
        // Uses the account type "com.sina.weibo", the type under which the Weibo sign-in screen
        // finds accounts.
        Account account = new Account(uid, "com.sina.weibo");
        shadowOf(accountManager).addAccount(account);
        if (token != null) {
            // Stored under the token type "access_token". Without it the account exists but has no
            // token to hand over.
            accountManager.setAuthToken(account, "access_token", token);
        }
        return account;
    }

    /**
     * Taps the Weibo button of the sign-in screen and runs the Weibo screen it opens until it
     * finishes; returns that screen.
     */
    public static WeiboLoginActivity runWeiboLogin(Activity loginActivity) {
        loginActivity.findViewById(R.id.weibo_login_btn).performClick();
        // The sign-in screen starts the Weibo screen for a result, and its intent is replayed here
        // to build that screen.
        Intent intent = shadowOf(loginActivity).getNextStartedActivityForResult().intent;
        WeiboLoginActivity weibo = Robolectric.buildActivity(WeiboLoginActivity.class, intent).setup().get();
        // The Weibo screen completes its work asynchronously, so the wait ends when it finishes
        // itself.
        await(weibo::isFinishing);
        return weibo;
    }

    /**
     * Signs a new Weibo user in through the sign-in screen, in place of the device's other Weibo
     * accounts, and returns the user's uid.
     */
    public static String signIn() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).removeAllAccounts();
        // A nanoTime-based uid makes each call a user the backend has not seen, so tests in the
        // same run do not share bookmarks or messages.
        String uid = "u" + System.nanoTime();
        addWeiboAccount(uid, "token" + uid);
        runWeiboLogin(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // The check relies on runWeiboLogin having stored the user. Failing here points at the
        // sign-in flow rather than at the test that called it.
        if (!LoginPrefs.isLoggedIn()) {
            throw new AssertionError("sign-in failed");
        }
        return LoginPrefs.getUserData().uid;
    }
}
