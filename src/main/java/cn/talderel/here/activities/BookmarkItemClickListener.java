package cn.talderel.here.activities;

import android.view.View;
import android.widget.AdapterView;

import cn.talderel.here.UserInfo;

class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
	BookmarkItemClickListener(BookmarkActivity bookmarkactivity) {
		activity = bookmarkactivity;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		UserActivity.start(activity, activity.bookmarks.get(i).getUid());
	}

	final BookmarkActivity activity;
}
