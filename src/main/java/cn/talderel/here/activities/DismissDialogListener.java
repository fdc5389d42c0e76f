/*
 * Negative-button handler for the delete-reply dialog: closing the dialog leaves the reply
 * untouched and sends no request.
 */
package cn.talderel.here.activities;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ReplyLongClickListener owner;
    DismissDialogListener(ReplyLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
