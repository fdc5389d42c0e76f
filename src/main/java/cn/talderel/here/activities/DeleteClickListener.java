/*
 * Positive button of the delete confirmation dialog: it passes the long-pressed row position,
 * captured when the dialog was built, to the activity's deleteMessage.
 */
package cn.talderel.here.activities;

import android.content.DialogInterface;

class DeleteClickListener implements DialogInterface.OnClickListener {

    final MessageItemLongClickListener owner;
    final int position;

    DeleteClickListener(MessageItemLongClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.deleteMessage(position);
    }
}
