/*
 * Shows the user's head photo once its download finishes, reading the file cached under the key
 * passed as the result.
 */
package cn.talderel.here.activities;

import android.net.Uri;

import cn.talderel.here.util.ImageCache;
import cn.talderel.here.util.ResultCallback;

class MainImageLoadListener implements ResultCallback {
    final MainActivity activity;

    MainImageLoadListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onResult(String result) {
        activity.userHeadPhoto.setImageURI(Uri.fromFile(ImageCache.getCachedFile(result)));
    }
}
