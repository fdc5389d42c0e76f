/*
 * Editor listener on the reply box that sends the reply when the keyboard's send action or the
 * enter key fires.
 */
package cn.talderel.here.activities;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;

class SendReplyEditorListener implements TextView.OnEditorActionListener {
    final MessageActivity activity;

    SendReplyEditorListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME "send" action or the enter key
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Whitespace-only text is rejected with an error and nothing is sent; for example,
            // three spaces trim to length 0.
            if (activity.replyText.getText().toString().trim().length() == 0) {
                MyApplication.showError(activity.getString(R.string.error_empty_reply_text));
            } else {
                activity.inputMethodManager.hideSoftInputFromWindow(
                        activity.replyText.getWindowToken(), 0);
                activity.replyLayout.setVisibility(View.GONE);
                // The keyboard and the reply layout are hidden before sendReply is called, so the
                // box is already closed when the request starts.
                activity.sendReply();
            }
            // The event is consumed in both branches, so the enter key never inserts a newline
            // into the box.
            return true;
        }
        return false;
    }

}
