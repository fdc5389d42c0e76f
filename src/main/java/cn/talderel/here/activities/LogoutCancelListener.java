/*
 * Dismisses the dialog it is attached to and does nothing else, so the user info screen stays as
 * it was.
 */
package cn.talderel.here.activities;

import android.content.DialogInterface;

class LogoutCancelListener implements DialogInterface.OnClickListener {
	LogoutCancelListener(UserinfoActivity userinfoActivity) {
		this.userinfoActivity = userinfoActivity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	final UserinfoActivity userinfoActivity;
}
