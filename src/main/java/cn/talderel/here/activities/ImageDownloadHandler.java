/*
 * Applies image-download events to the viewer on the handler's looper thread. Message 1 shows the
 * percentage carried in arg1. Message 2 hides the progress text and loads the cached large image.
 * Message 3 hides the progress text and shows an error.
 */
package cn.talderel.here.activities;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.util.ImageCache;

import com.davemorrissey.labs.subscaleview.ImageSource;

import java.lang.ref.WeakReference;

class ImageDownloadHandler extends Handler {
    /**
     * The reference is weak so that a queued message does not keep a finished activity alive.
     */
    private WeakReference activityRef;

    public ImageDownloadHandler(ImageActivity a) {
        activityRef = new WeakReference(a);
    }

    @Override
    public void handleMessage(Message message) {
        ImageActivity thisActivity = (ImageActivity) activityRef.get();
        // The activity may already have been collected, in which case the message is dropped.
        if (thisActivity == null) {
            return;
        }
        switch (message.what) {
            case 1: {
                thisActivity.progressText.setText(message.arg1 + "%");
                break;
            }
            case 2: {
                thisActivity.progressText.setVisibility(View.GONE);
                // The cache key is the activity's tag plus "-large", so tag "abc" reads key
                // "abc-large".
                thisActivity.imageView.setImage(ImageSource.uri(Uri.fromFile(ImageCache.getCachedFile(thisActivity.tag + "-large"))));
                break;
            }
            case 3: {
                thisActivity.progressText.setVisibility(View.GONE);
                MyApplication.showError(thisActivity.getString(R.string.download_image_error));
                break;
            }
        }
    }
}
