/*
 * Pages in more history messages. When the list is scrolled so its last row is visible and that
 * row sits flush with the list's bottom edge, it asks the activity to load the next page.
 */
package cn.talderel.here.activities;

import android.view.View;
import android.widget.AbsListView;

class HistoryMessageScrollListener implements AbsListView.OnScrollListener {
    final HistoryMessageActivity activity;

    HistoryMessageScrollListener(HistoryMessageActivity a) {
        activity = a;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // This is true only when the final item is on screen. For example, first 5 plus 15 visible
        // equals a total of 20.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            View v = activity.listView.getChildAt(activity.listView.getChildCount() - 1);
            // Only load more when the last page was full (20 rows per page)
            if (v != null && (v.getBottom() == activity.listHeight) && activity.items.size() % 20 == 0) {
                activity.loadMore();
            }
        }
    }
}
