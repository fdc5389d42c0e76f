package cn.talderel.here.activities;

import android.content.DialogInterface;

import cn.talderel.here.account.LoginPrefs;

class LogoutDialogListener implements DialogInterface.OnClickListener {
	LogoutDialogListener(UserinfoActivity userinfoActivity) {
		this.userinfoActivity = userinfoActivity;
	}
	
	public void onClick(DialogInterface dialoginterface, int i) {
		LoginPrefs.clearUserPrefs();
		dialoginterface.dismiss();
		userinfoActivity.finish();
	}
	
	final UserinfoActivity userinfoActivity;
}
