/*
 * Pairs an image URL with the callback run on success. ImageLoader.submit sets loading to true,
 * and ImageLoadHandler sets it to false when the result arrives.
 */
package cn.talderel.here.util;

public class ImageRequest {
    private String url;
    private ResultCallback callback;
    private boolean loading;

    public ImageRequest(String u, ResultCallback c) {
        url = u;
        callback = c;
        loading = false;
    }

    public String getUrl() {
        return url;
    }


    public void setLoading(boolean b) {
        loading = b;
    }


    public ResultCallback getCallback() {
        return callback;
    }
}
