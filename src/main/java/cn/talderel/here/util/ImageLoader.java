/*
 * Starts at most one load per key: a key already pending is ignored until ImageLoadHandler removes
 * it after success or failure.
 */
package cn.talderel.here.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageLoader {
    private static HashMap pendingRequests = new HashMap();
    static ImageLoadHandler handler = null;
    static ImageLoadListener defaultListener = new MessageImageListener();

    public static void submit(String key, ImageRequest request) {
        if (pendingRequests.get(key) == null) {
            // Created lazily on the first submit, so that call's thread needs a Looper; results
            // are delivered on it.
            if (handler == null)
                handler = new ImageLoadHandler(new WeakReference(pendingRequests));
            pendingRequests.put(key, request);
            request.setLoading(true);
            new Thread(new ImageLoadTask(request, key)).start();
        }

    }
}
