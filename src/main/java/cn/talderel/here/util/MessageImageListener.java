package cn.talderel.here.util;

import android.os.Bundle;
import android.os.Message;

/**
 * Success is forwarded to the request's callback. An error or exception only frees the key, so a
 * later submit with it tries again.
 */
final class MessageImageListener implements ImageLoadListener {
    @Override
    public void onSuccess(String url, String key, Object tag) {
        Message msg = new Message();
        msg.what = 1;
        Bundle data = new Bundle();
        // ImageLoadTask passes the key as the tag, so the tag must be a String.
        data.putString("DATA_STRING", (String) tag);
        msg.setData(data);
        ImageLoader.handler.sendMessage(msg);
    }

    @Override
    public void onProgress(String url, String key, Object tag, float progress) {

    }

    @Override
    public void onError(String url, String key, Object tag, int code) {
        Message msg = new Message();
        msg.what = 2;
        Bundle data = new Bundle();
        data.putString("DATA_STRING", (String) tag);
        msg.setData(data);
        ImageLoader.handler.sendMessage(msg);
    }

    @Override
    public void onException(String url, String key, Object tag, Exception e, int code) {
        onError(url, key, tag, code);
    }
}
