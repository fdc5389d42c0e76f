/*
 * Click handler for a rendered reply, whose view tag is that reply's index in activity.replies.
 * Tapping someone else's reply sets replyTo to its author, opens the reply box with a hint naming
 * that author and forces the soft keyboard up. Tapping one's own reply does nothing.
 */
package cn.talderel.here.activities;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.talderel.here.R;
import cn.talderel.here.account.LoginPrefs;

class ReplyClickListener implements View.OnClickListener {
    final MessageActivity activity;

    ReplyClickListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer index into activity.replies; any other tag makes this cast
        // fail.
        int pos = (Integer) v.getTag();
        // users cannot reply to their own replies
        if (!activity.replies.get(pos).getReplyFrom()
                .equals(LoginPrefs.getUserData().uid)) {
            activity.replyTo = activity.replies.get(pos).getReplyFrom();
            activity.replyLayout.setVisibility(View.VISIBLE);
            activity.replyText.setHint(activity
                    .getString(R.string.reply_to)
                    + " "
                    + activity.replies.get(pos).getReplyFromName());
            activity.replyText.requestFocus();
            activity.inputMethodManager.showSoftInput(activity.replyText,
                    InputMethodManager.SHOW_FORCED);
        }
    }
}
