/*
 * Long-press handler that offers to delete a reply written by the logged-in user, first asking for
 * confirmation in a dialog. The dialog's buttons are DeleteReplyConfirmListener and
 * DismissDialogListener. It returns true only when the dialog is shown, so other long presses fall
 * through to default handling.
 */
package cn.talderel.here.activities;

import android.app.AlertDialog;
import android.view.View;

import cn.talderel.here.R;
import cn.talderel.here.account.LoginPrefs;

class ReplyLongClickListener implements View.OnLongClickListener {
    final MessageActivity activity;
    ReplyLongClickListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!LoginPrefs.isLoggedIn()) {
            return false;
        }
        // only the author of a reply may delete it
        int replyId = activity.replies.get((Integer) v.getTag()).getId();
        // A zero id is excluded, so a reply without a server id is never offered for deletion.
        if (replyId != 0 && activity.replies.get((Integer) v.getTag())
                .getReplyFrom().equals(LoginPrefs.getUserData().uid)) {
            new AlertDialog.Builder(activity)
            .setMessage(R.string.confirm_delete)
            .setPositiveButton(R.string.delete,
                    new DeleteReplyConfirmListener(this, replyId))
                    .setNegativeButton(R.string.cancel,
                            new DismissDialogListener(this)).create().show();
            return true;
        }
        return false;
    }
}
