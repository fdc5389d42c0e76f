/*
 * Confirm button for logout. It clears the stored user preferences, dismisses the dialog, then
 * closes UserinfoActivity.
 */
package cn.talderel.here.activities;

import android.content.DialogInterface;

import cn.talderel.here.account.LoginPrefs;

class LogoutDialogListener implements DialogInterface.OnClickListener {
	LogoutDialogListener(UserinfoActivity userinfoActivity) {
		this.userinfoActivity = userinfoActivity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		LoginPrefs.clearUserPrefs();
		dialog.dismiss();
		userinfoActivity.finish();
	}
	
	final UserinfoActivity userinfoActivity;
}
