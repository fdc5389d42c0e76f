/*
 * Turns image-loader callbacks into handler messages: 1 for progress, 2 for success and 3 for
 * failure. All view updates therefore happen in the handler's handleMessage.
 */
package cn.talderel.here.activities;

import android.os.Message;

import cn.talderel.here.util.ImageLoadListener;

class ImageDownloadListener implements ImageLoadListener {
    final ImageActivity activity;

    ImageDownloadListener(ImageActivity a) {
        activity = a;
    }

    @Override
    public void onSuccess(String url, String key, Object tag) {
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onProgress(String url, String key, Object tag, float progress) {
        Message message = new Message();
        message.what = 1;
        // Progress arrives as a fraction and is truncated, so 0.425 becomes arg1 42 and is shown
        // as "42%".
        message.arg1 = (int) (progress * 100);
        activity.handler.sendMessage(message);
    }

    @Override
    public void onError(String url, String key, Object tag, int code) {
        activity.handler.sendEmptyMessage(3);
    }

    /**
     * Exceptions send the same failure message as error codes.
     */
    @Override
    public void onException(String url, String key, Object tag, Exception e, int code) {
        activity.handler.sendEmptyMessage(3);
    }
}
