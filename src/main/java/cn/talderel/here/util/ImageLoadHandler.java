/*
 * Receives load results posted by MessageImageListener and handles them on the thread whose Looper
 * it was created with. For each result it marks the request as no longer loading, calls the
 * callback on success and removes the key from the pending map. The map is held weakly, so
 * messages are ignored once it has been collected.
 */
package cn.talderel.here.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;

 class ImageLoadHandler extends Handler {
     WeakReference mapRef;
    public ImageLoadHandler(WeakReference map){
        mapRef = map;
    }
    @Override
    public void handleMessage(Message msg) {

        HashMap map = (HashMap)mapRef.get();
        if(map!=null) {
            String key = msg.getData().getString("DATA_STRING");
            ImageRequest request = (ImageRequest) map.get(key);
            if (request != null) {
                request.setLoading(false);
                // Message 2 is a failed load: the key is freed without a callback.
                if (msg.what == 1 && request.getCallback() != null)
                    request.getCallback().onResult(key);
                map.remove(key);
            }

        }
    }
}
