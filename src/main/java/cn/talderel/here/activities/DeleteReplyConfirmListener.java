/*
 * Positive-button handler of the delete-reply dialog. It captures the reply id when the dialog is
 * built and asks the owner's MessageActivity to delete that reply once confirmed.
 */
package cn.talderel.here.activities;

import android.content.DialogInterface;

class DeleteReplyConfirmListener implements DialogInterface.OnClickListener {
    final ReplyLongClickListener owner;
    final int replyId;
    DeleteReplyConfirmListener(ReplyLongClickListener owner, int replyId) {
        this.owner = owner;
        this.replyId = replyId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.deleteReply(replyId);
    }
}
