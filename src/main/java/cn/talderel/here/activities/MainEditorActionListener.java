/*
 * Handles submission of the destination field. On the IME send action or an Enter key-down, it
 * warns and stops if the text is blank. Otherwise it hides the keyboard and the field, then starts
 * the search.
 */
package cn.talderel.here.activities;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;

class MainEditorActionListener implements TextView.OnEditorActionListener {
    final MainActivity activity;

    MainEditorActionListener(MainActivity a) {
        activity = a;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event means a plain IME action. When there is an event, only key-down counts, so
        // Enter's key-up does not search a second time.
        if ((null == event || KeyEvent.ACTION_DOWN == event.getAction()) && (EditorInfo.IME_ACTION_SEND == actionId || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()))) {
            if (activity.destinationInput.getText().toString().trim().length() == 0) {
                MyApplication.showWarning(activity.getString(R.string.error_empty_destination_text));
                return true;
            }
            activity.inputMethodManager.hideSoftInputFromWindow(activity.destinationInput.getWindowToken(), 0); // 隐藏系统键盘
            activity.destinationInput.setVisibility(View.GONE);
            activity.search();
            return true;
        }
        return false;
    }
}
