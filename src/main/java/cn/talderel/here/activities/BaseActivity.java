/*
 * Base activity that tracks its own lifecycle state and owns one loading dialog, created on first
 * use and shared by the show, message and hide calls. The destroyed flag controls whether that
 * dialog is created or dismissed. The back key is swallowed while interception is on.
 */
package cn.talderel.here.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.talderel.here.dialog.LoadingDialog;

public class BaseActivity extends Activity {
    /**
     * Starts true, so isDestroyed reports true until onCreate runs. onDestroy sets it back to true
     * before calling the superclass.
     */
    private boolean destroyed = true;
    private boolean interceptBack = false;
    private LoadingDialog loadingDialog = null;

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        destroyed = false;
    }

    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    public void showLoading() {
        if (loadingDialog == null && !destroyed)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    public void showLoadingMessage(String str) {
        // Creates the dialog if needed and only sets its text; the dialog is not shown here.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(str);
    }

    public void hideLoading() {
        // Dismissal is skipped when there is no dialog or the activity is destroyed. A failure
        // while dismissing is only logged.
        if (loadingDialog == null || destroyed) {
            return;
        }
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // When interceptBack is true the switch breaks and the event is consumed by returning
            // true. Otherwise it falls through to the default handling.
            if (interceptBack)
                break;
        default:
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
