/*
 * Touch listener that closes the reply box: when a touch ends while the reply layout is visible,
 * it hides that layout and the soft keyboard.
 */
package cn.talderel.here.activities;

import android.view.MotionEvent;
import android.view.View;

class HideInputOnTouchListener implements View.OnTouchListener {
    final MessageActivity activity;
    HideInputOnTouchListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (activity.replyLayout.getVisibility() == View.VISIBLE) {
                activity.replyLayout.setVisibility(View.GONE);
                activity.inputMethodManager.hideSoftInputFromWindow(
                        activity.replyText.getWindowToken(), 0);
            }
        }
        // Returning false leaves the event unconsumed, so the touched view still handles its own
        // clicks and scrolling.
        return false;
    }
}
