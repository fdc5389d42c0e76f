/*
 * Handles a tapped notice. It opens MessageActivity with the notice's uid, passes the notice to
 * handleNotice, then removes it and refreshes the list.
 */
package cn.talderel.here.activities;

import android.view.View;
import android.widget.AdapterView;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {
    NoticeItemClickListener(UserNoticeActivity userNoticeActivity) {
        this.userNoticeActivity = userNoticeActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        MessageActivity.startWithId(userNoticeActivity, ((Notice)userNoticeActivity.notices.get(position)).uid);
        // Both reads use the position before removal. Removing first would shift the next notice
        // into this index.
        userNoticeActivity.handleNotice((Notice)userNoticeActivity.notices.get(position));
        userNoticeActivity.notices.remove(position);
        userNoticeActivity.adapter.notifyDataSetChanged();
    }

    final UserNoticeActivity userNoticeActivity;
}
