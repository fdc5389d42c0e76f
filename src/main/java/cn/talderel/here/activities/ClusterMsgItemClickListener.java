/*
 * Opens MessageActivity for the tapped row, using the message at the same position in the
 * activity's msgs array, so rows and array entries must line up one to one.
 */
package cn.talderel.here.activities;

import android.view.View;
import android.widget.AdapterView;

class ClusterMsgItemClickListener implements AdapterView.OnItemClickListener {
	ClusterMsgItemClickListener(ClusterMsgsActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		MessageActivity.startWithMessage(activity, activity.msgs[position]);
	}

	final ClusterMsgsActivity activity;
}
