package cn.talderel.here.activities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(UserinfoActivity userinfoActivity) {
		this.userinfoActivity = userinfoActivity;
	}
	
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
	
	final UserinfoActivity userinfoActivity;
}
