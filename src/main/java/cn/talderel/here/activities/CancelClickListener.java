/*
 * Negative-button handler for the delete confirmation dialog built by
 * MessageItemLongClickListener; choosing cancel only closes the dialog and leaves the list
 * unchanged.
 */
package cn.talderel.here.activities;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final MessageItemLongClickListener owner;

    CancelClickListener(MessageItemLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
