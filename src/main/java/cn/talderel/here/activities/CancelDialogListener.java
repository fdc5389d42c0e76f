/*
 * Dialog button listener that only dismisses the dialog it was clicked in, without touching the
 * activity.
 */
package cn.talderel.here.activities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(UserinfoActivity userinfoActivity) {
		this.userinfoActivity = userinfoActivity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	final UserinfoActivity userinfoActivity;
}
