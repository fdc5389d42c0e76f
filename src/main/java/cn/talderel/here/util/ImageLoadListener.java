/*
 * Callbacks through which one image load reports, each given the same url, key and tag the load
 * was started with.
 */
package cn.talderel.here.util;

public interface ImageLoadListener {
    void onSuccess(String url, String key, Object tag);
    void onProgress(String url, String key, Object tag, float progress);
    void onError(String url, String key,Object tag, int code);
    void onException(String url, String key,Object tag, Exception e, int code);
}
