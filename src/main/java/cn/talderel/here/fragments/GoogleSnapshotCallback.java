/*
 * Adapts the Google Maps snapshot-ready callback to the app's BitmapCallback, handing the captured
 * bitmap unchanged to the target supplied at construction.
 */
package cn.talderel.here.fragments;

import android.graphics.Bitmap;

import cn.talderel.here.mapclusterutils.BitmapCallback;

import com.google.android.gms.maps.GoogleMap;

class GoogleSnapshotCallback implements GoogleMap.SnapshotReadyCallback {

    final SimpleGoogleMapFragment owner;
    final BitmapCallback callbackTarget;

    GoogleSnapshotCallback(SimpleGoogleMapFragment fragment, BitmapCallback callback) {
        owner = fragment;
        callbackTarget = callback;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        callbackTarget.onBitmapReady(bitmap);
    }
}
