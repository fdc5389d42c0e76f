/*
 * Lets a LoadingDialog hand back-key events to the activity it belongs to instead of handling them
 * itself.
 */
package cn.talderel.here.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener
{
    final LoadingDialog owner;

    BackKeyListener(LoadingDialog loadingDialog)
    {
        this.owner = loadingDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
    {
        boolean retVal = false;
        // The back key is consumed and handed to the activity, so the activity decides what back
        // does. All other keys return false and stay with the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The listener gets both the down and the up event of the key, and it forwards each of
            // them, so the activity sees the same pair as a normal back press.
            owner.activity.dispatchKeyEvent(keyEvent);
            retVal = true;
        }

        return retVal;
    }
}
