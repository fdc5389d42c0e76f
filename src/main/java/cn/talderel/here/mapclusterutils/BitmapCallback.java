/*
 * Lets a map controller hand over its snapshot bitmap.
 */
package cn.talderel.here.mapclusterutils;

import android.graphics.Bitmap;

/**
 * Receives a map snapshot once it has been drawn.
 */
public interface BitmapCallback {
    public void onBitmapReady(Bitmap bitmap);
}
