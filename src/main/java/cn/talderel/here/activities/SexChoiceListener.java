/*
 * Dialog click handler. It starts UpdateSexTask on a new thread, sets the gender label from the
 * stored sex (1 shows female, anything else male), and dismisses the dialog. The which index is
 * not used.
 */
package cn.talderel.here.activities;

import android.content.DialogInterface;

import cn.talderel.here.R;
import cn.talderel.here.account.LoginPrefs;

class SexChoiceListener implements DialogInterface.OnClickListener {
	SexChoiceListener(UserinfoActivity userinfoActivity) {
		this.userinfoActivity = userinfoActivity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		new Thread(new UpdateSexTask(this)).start();
		userinfoActivity.genderView.setText(LoginPrefs.getUserData().sex == 1 ? userinfoActivity.getString(R.string.female) : userinfoActivity.getString(R.string.male));
		dialog.dismiss();
	}
	
	final UserinfoActivity userinfoActivity;
}
