package cn.talderel.here.activities;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import cn.talderel.here.util.ImageCache;

/**
 * Main-thread handler for UserinfoActivity. Message 1 shows the cached head photo, and messages 2
 * and 3 refresh the displayed user info.
 */
class UserinfoHandler extends Handler {
    UserinfoHandler(UserinfoActivity userinfoActivity) {
        this.userinfoActivity = userinfoActivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // The cache file name is the last path segment of the head URL. For example,
                // "a/b/c.jpg" gives "c.jpg"; a URL with no slash is used whole. The image is only
                // replaced if that file exists.
                String url = userinfoActivity.userInfo.head;
                String[] ss = url.split("/");
                File cache = ImageCache.getCachedFile(ss[ss.length - 1]);
                if (cache.exists())
                    userinfoActivity.headPhotoView.setImageURI(Uri.fromFile(cache));
                break;
            // Message 3 hides loading and then falls through to message 2, so both refresh the
            // user info.
            case 3:
                userinfoActivity.hideLoading();
            case 2:
                userinfoActivity.refreshUserInfo();
                break;
        }
    }

    final UserinfoActivity userinfoActivity;
}
