package cn.talderel.here.activities;

import android.os.Message;

import cn.talderel.here.util.ImageLoadListener;

class ImageDownloadListener implements ImageLoadListener {
    final ImageActivity activity;

    ImageDownloadListener(ImageActivity a) {
        activity = a;
    }

    @Override
    public void onSuccess(String url, String msg, Object flag) {
        activity.loader.sendEmptyMessage(2);
    }

    @Override
    public void onProgress(String url, String msg, Object flag, float progress) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = (int) (progress * 100);
        activity.loader.sendMessage(message);
    }

    @Override
    public void onError(String url, String msg, Object flag, int code) {
        activity.loader.sendEmptyMessage(3);
    }

    @Override
    public void onException(String url, String msg, Object flag, Exception e, int code) {
        activity.loader.sendEmptyMessage(3);
    }
}
