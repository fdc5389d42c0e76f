/*
 * Long-press handler for MyMessageActivity's list that asks for confirmation before deleting; the
 * row position is captured in DeleteClickListener, which calls the activity's deleteMessage, while
 * cancel only closes the dialog.
 */
package cn.talderel.here.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cn.talderel.here.R;

class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final MyMessageActivity activity;


    MessageItemLongClickListener(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AlertDialog deleteDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.confirm_delete)
                .setPositiveButton(R.string.delete, new DeleteClickListener(this, position))
                .setNegativeButton(R.string.cancel, new CancelClickListener(this))
                .create();
        deleteDialog.show();
        // Returning true consumes the long press, so no ordinary item click fires after it.
        return true;
    }
}
