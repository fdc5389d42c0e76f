/*
 * Opens MessageActivity for a tapped message in UserActivity's list. Position 0 is ignored, and
 * the message is looked up by the row id rather than by the position.
 */
package cn.talderel.here.activities;

import android.view.View;
import android.widget.AdapterView;

import cn.talderel.here.fragments.GoogleMessageItem;

class UserMessageClickListener implements AdapterView.OnItemClickListener {
	UserMessageClickListener(UserActivity userActivity) {
		this.userActivity = userActivity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position > 0)
			MessageActivity.startWithMessage(userActivity, (GoogleMessageItem)userActivity.messages.get((int)id));
	}

	final UserActivity userActivity;
}
