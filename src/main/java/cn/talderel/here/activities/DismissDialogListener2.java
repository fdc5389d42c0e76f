package cn.talderel.here.activities;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
	DismissDialogListener2(UserinfoActivity userinfoActivity) {
		this.userinfoActivity = userinfoActivity;
	}
	
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
	
	final UserinfoActivity userinfoActivity;
}
