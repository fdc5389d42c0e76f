/*
 * Click listener that opens the current message's image in ImageActivity, using the image value
 * from activity.messageItem.
 */
package cn.talderel.here.activities;

import android.view.View;

class OpenImageListener implements View.OnClickListener {
    final MessageActivity activity;

    OpenImageListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ImageActivity.start(activity, activity.messageItem.getImage());
    }
}
