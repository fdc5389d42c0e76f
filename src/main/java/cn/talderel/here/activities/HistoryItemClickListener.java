/*
 * Opens MessageActivity for the tapped history entry. The entry at that position in the activity's
 * items list is cast to GoogleMessageItem, so every entry there must be of that type.
 */
package cn.talderel.here.activities;

import android.view.View;
import android.widget.AdapterView;

import cn.talderel.here.fragments.GoogleMessageItem;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    HistoryItemClickListener(HistoryMessageActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        MessageActivity.startWithMessage(activity, (GoogleMessageItem)activity.items.get(position));
    }

    final HistoryMessageActivity activity;
}
