package cn.talderel.here.activities;

import android.view.View;
import android.widget.AdapterView;

class ClusterMsgItemClickListener implements AdapterView.OnItemClickListener {
	ClusterMsgItemClickListener(ClusterMsgsActivity clustermsgsactivity) {
		activity = clustermsgsactivity;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		MessageActivity.startWithMessage(activity, activity.msgs[i]);
	}

	final ClusterMsgsActivity activity;
}
