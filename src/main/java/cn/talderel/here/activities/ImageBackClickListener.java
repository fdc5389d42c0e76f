/*
 * Closes the image viewer on click by finishing its ImageActivity.
 */
package cn.talderel.here.activities;

import android.view.View;

class ImageBackClickListener implements View.OnClickListener {
    final ImageActivity activity;

    ImageBackClickListener(ImageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
