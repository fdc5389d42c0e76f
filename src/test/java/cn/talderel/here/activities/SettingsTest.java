/*
 * Walks the settings screen opened from the main screen. It checks where the account button leads,
 * the about screen, and the map-type dialog. The stored map choice decides which map fragment a
 * new main screen shows. The same SettingsActivity stays in use throughout, and the last account
 * check relies on clearing the login after that screen was built.
 */
package cn.talderel.here.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import cn.talderel.here.R;
import cn.talderel.here.TestSupport;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.fragments.GoogleMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Settings from the main screen: account, map type used by the map screen, about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static String opened(Activity from) {
        // Returns the class name of the next intent the activity started. That intent is taken off
        // the queue, so each call sees a newer start.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsOpenAccountStoreTheMapTypeAndShowAbout() {
        TestSupport.signIn();
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settings_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        settings.findViewById(R.id.account_btn).performClick();
        assertEquals(UserinfoActivity.class.getName(), opened(settings));

        settings.findViewById(R.id.about_btn).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_text)).getText().toString());

        settings.findViewById(R.id.map_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {app.getString(R.string.automatic), app.getString(R.string.baidu_map),
                app.getString(R.string.google_map)}, shadowOf(dialog).getItems());
        // Index 2 is the third item, Google map, and it is stored as 2 under PREFS_MAP_TYPE.
        shadowOf(dialog).clickOnItem(2);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("PREFS_MAP_TYPE", 0));

        // A per-run GPS fix with latitude 25 to 45 and longitude 100 to 130. For n = 123456789, n
        // % 20000 is 16789, giving latitude 41.789. n / 1000 % 30000 is 3456, giving longitude
        // 103.456.
        long n = System.nanoTime();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25 + n % 20000 / 1000.0);
        fix.setLongitude(100 + n / 1000 % 30000 / 1000.0);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity map = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the preference at 2, the new main screen must end up showing GoogleMapFragment.
        TestSupport.await(() -> map.getFragmentManager().findFragmentById(R.id.fragment_layout) instanceof GoogleMapFragment);

        // Without a login, the same account button must lead to LoginActivity instead of the
        // profile.
        LoginPrefs.clearUserPrefs();
        settings.findViewById(R.id.account_btn).performClick();
        assertEquals(LoginActivity.class.getName(), opened(settings));
    }
}
