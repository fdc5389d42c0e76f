/*
 * Finishes the owning ImageActivity when clicked, which dismisses the image viewer.
 */
package cn.talderel.here.activities;

import android.view.View;

class ImageCloseClickListener implements View.OnClickListener {
    final ImageActivity activity;

    ImageCloseClickListener(ImageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
