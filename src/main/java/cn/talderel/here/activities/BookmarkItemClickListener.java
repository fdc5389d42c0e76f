/*
 * Opens UserActivity for the bookmarked user at the tapped position, using that user's uid from
 * the activity's bookmarks list.
 */
package cn.talderel.here.activities;

import android.view.View;
import android.widget.AdapterView;


class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
	BookmarkItemClickListener(BookmarkActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		UserActivity.start(activity, activity.bookmarks.get(position).getUid());
	}

	final BookmarkActivity activity;
}
