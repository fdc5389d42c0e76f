package cn.talderel.here.activities;

import android.view.View;
import android.widget.AdapterView;

import cn.talderel.here.fragments.GoogleMessageItem;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    HistoryItemClickListener(HistoryMessageActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        MessageActivity.startWithMessage(activity, (GoogleMessageItem)activity.items.get(i));
    }

    final HistoryMessageActivity activity;
}
