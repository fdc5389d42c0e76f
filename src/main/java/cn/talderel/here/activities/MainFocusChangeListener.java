/*
 * When the destination field loses focus, hides the soft keyboard and then the field itself.
 * Gaining focus does nothing.
 */
package cn.talderel.here.activities;

import android.view.View;

class MainFocusChangeListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    MainFocusChangeListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.inputMethodManager.hideSoftInputFromWindow(activity.destinationInput.getWindowToken(), 0);
            v.setVisibility(View.GONE);
        }
    }
}
