/*
 * Downloads one image on its own thread and stores it where ImageCache looks it up, then reports
 * the outcome to the listener. The body is accepted only on status 200 with a content type
 * starting with "image". It is streamed to a sibling .part file and renamed into the key directory
 * under its declared length. Outcomes map to codes: onError gets the HTTP status, or 555 for a
 * non-image reply; onException gets the status seen so far, which is 0 when none was read.
 */
package cn.talderel.here.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ImageDownloadTask implements Runnable {
    final String url;
    final ImageLoadListener listener;
    final String key;
    final Object tag;
    final File cacheDir;

    ImageDownloadTask(String url, ImageLoadListener listener, String key, Object tag, File cacheDir) {
        this.url = url;
        this.listener = listener;
        this.key = key;
        this.tag = tag;
        this.cacheDir = cacheDir;
    }

    @Override
    public void run() {
        int totalRead = 0;
        int responseCode = 0;
        BufferedInputStream in = null;
        byte[] buffer = new byte[ImageCache.bufferSize];
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.connect();


            in = new BufferedInputStream(urlConnection
                    .getInputStream());
            responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                listener.onError(url, key, tag, responseCode);
                in.close();
                urlConnection.disconnect();
                return;
            }
            String mimeType = urlConnection.getContentType();
            if (mimeType != null && mimeType.substring(0, 5).equals("image")) {

                // getContentLength is -1 when the server sends no length; the file is then named
                // -1 and no progress is reported.
                int contentLength = urlConnection.getContentLength();
                File file = new File(cacheDir + "/" + contentLength);
                // Written beside the cache directory and moved in once whole, so a lookup of the
                // key meanwhile finds no partial file and does not delete it.
                File part = new File(cacheDir + ".part");
                part.createNewFile();


                FileOutputStream out = new FileOutputStream(part
                        .getAbsolutePath());

                int read = 0;
                while ((read = in.read(buffer)) != -1) {
                    totalRead += read;
                    out.write(buffer, 0, read);
                    if (contentLength != -1) {
                        // Example: 8096 bytes into a 20000-byte image, the fraction is 0.4048.
                        // Progress is reported on this download thread.
                        listener.onProgress(url, key, tag, (float) totalRead / contentLength);
                    }
                }
                out.close();
                part.renameTo(file);

            } else {
                listener.onError(url, key, tag, 555);
                in.close();
                urlConnection.disconnect();
                return;
            }
            in.close();
        } catch (Exception e) {

            // A partial file stays behind outside the cache directory, and the next download of
            // the key writes over it.
            listener.onException(url, key, tag, e, responseCode);
            // Logged on another thread via LogUtil, naming the key rather than the URL.
            LogUtil.writeErrorLog("ImageDownlader/download", "Download " + key + " failed", e);
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
            return;
        }
        urlConnection.disconnect();
        // Called only after the connection is released and the file has been renamed into place.
        listener.onSuccess(url, key, tag);
    }
}
