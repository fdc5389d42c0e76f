/*
 * Receives, from ImageLoadHandler, the key of an image request whose load succeeded.
 */
package cn.talderel.here.util;

public interface ResultCallback {
    void onResult(String key);
}
