/*
 * Handles taps in MyMessageActivity's list by opening MessageActivity with the tapped entry, cast
 * to GoogleMessageItem.
 */
package cn.talderel.here.activities;

import android.view.View;
import android.widget.AdapterView;

import cn.talderel.here.fragments.GoogleMessageItem;

class MessageItemClickListener implements AdapterView.OnItemClickListener {

    final MyMessageActivity activity;

    MessageItemClickListener(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes activity.messages directly, so list rows and that collection must
        // match one to one.
        MessageActivity.startWithMessage(activity, (GoogleMessageItem) activity.messages.get(position));
    }
}
