/*
 * Dialog button handler for SettingsActivity that only closes the dialog and saves nothing, unlike
 * MapTypeClickListener, which stores the choice first.
 */
package cn.talderel.here.activities;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    DismissClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
