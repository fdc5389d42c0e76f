/*
 * Single-choice handler for the map type dialog in SettingsActivity: the chosen item index is
 * saved as PREFS_MAP_TYPE in the default shared preferences before the dialog closes.
 */
package cn.talderel.here.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class MapTypeClickListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    MapTypeClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor sharedPrefsEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        sharedPrefsEditor.putInt("PREFS_MAP_TYPE", which);
        sharedPrefsEditor.commit();
        dialog.dismiss();
    }
}
