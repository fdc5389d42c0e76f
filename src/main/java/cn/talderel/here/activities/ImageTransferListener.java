/*
 * Image load listener that forwards only a successful load to UserinfoActivity's handler as
 * message 1, which shows the cached head photo. Progress, errors and exceptions are ignored, so a
 * failed load leaves the current image in place.
 */
package cn.talderel.here.activities;

import cn.talderel.here.util.ImageLoadListener;

class ImageTransferListener implements ImageLoadListener {
    ImageTransferListener(UserinfoActivity userinfoActivity) {
        this.userinfoActivity = userinfoActivity;
    }

    public void onSuccess(String url, String key, Object tag) {
        userinfoActivity.handler.sendEmptyMessage(1);
    }

    public void onProgress(String url, String key, Object tag, float progress) {
    }

    public void onError(String url, String key, Object tag, int code) {
    }

    public void onException(String url, String key, Object tag, Exception e, int code) {
    }

    final UserinfoActivity userinfoActivity;
}
