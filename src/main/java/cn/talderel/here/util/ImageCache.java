/*
 * Keeps downloaded images under the app's external cache directory, one subdirectory per key, each
 * holding a single file named after its expected byte length. A lookup treats the file as complete
 * when its size matches its name, and deletes it otherwise. loadImage reports a complete file at
 * once; otherwise it starts an ImageDownloadTask thread when a network is up.
 */
package cn.talderel.here.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.talderel.here.MyApplication;

import java.io.File;
import java.net.HttpURLConnection;

public class ImageCache {
    public static long lastCheckTime = 0;
    /**
     * Bytes requested per read by ImageDownloadTask.
     */
    static int bufferSize = 8096;

    /**
     * Example: a file key/2048 holding 2048 bytes is returned. If it holds 1000 bytes it is
     * deleted, and key/0 is returned, a path with no file behind it. Only the first listed entry
     * is checked.
     */
    public static File getCachedFile(String key) {
        File directory = new File(MyApplication.getContext().getExternalCacheDir().getAbsolutePath() + "/" + key);
        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files.length > 0) {
                File file = files[0];
                // A cached file is named after its expected length; a mismatch means an incomplete download
                if (file.length() == Long.valueOf(file.getName()) && file.length() > 0) {
                    return file;
                }
                file.delete();
            }

        }
        return new File(directory + "/0");
    }

    /**
     * When offline, this reports 408 for an image that is not cached yet.
     */
    public static void loadImage(final String url, final String key, final Object tag, final ImageLoadListener
            listener) {
        File directory = new File(MyApplication.getContext().getExternalCacheDir().getAbsolutePath() + "/" + key);
        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files.length > 0) {
                File file = files[0];
                // Unlike getCachedFile, an empty file named "0" counts as complete here.
                if (Long.valueOf(file.getName()) == file.length()) {
                    // A cache hit is reported synchronously on the calling thread, before any
                    // network check.
                    listener.onSuccess(url, key, tag);
                    return;
                }
                file.delete();
            }

        } else {
            // mkdir creates only the key folder and relies on the external cache directory already
            // existing.
            directory.mkdir();
        }
        if(!isNetworkAvailable()){
            listener.onError(url, key, tag, HttpURLConnection.HTTP_CLIENT_TIMEOUT);
            return;
        }

        new Thread(new ImageDownloadTask(url, listener, key, tag, directory)).start();

    }
    /**
     * Same connectivity test as HttpUtil.checkNetwork, but without its toast.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
