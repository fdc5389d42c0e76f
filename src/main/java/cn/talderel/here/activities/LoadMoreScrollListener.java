/*
 * Starts loading the next page of the user's messages when the list is scrolled fully to its end.
 */
package cn.talderel.here.activities;

import android.view.View;
import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    final MyMessageActivity activity;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    LoadMoreScrollListener(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //加载更多
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            View lastItemView = activity.messageList.getChildAt(activity.messageList.getChildCount() - 1);
            // Loads only when the last child's bottom equals the recorded list height and the
            // count is a multiple of 20; 40 items asks for another page, while 37 means the last
            // page came back short.
            if (lastItemView != null && lastItemView.getBottom() == activity.listHeight && activity.messages.size() % 20 == 0)
                activity.loadMessages();
        }
    }
}
