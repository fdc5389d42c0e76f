/*
 * Adapts the Baidu map SDK's snapshot-ready callback to the app's BitmapCallback, handing the
 * captured bitmap unchanged to the target supplied at construction.
 */
package cn.talderel.here.fragments;

import android.graphics.Bitmap;

import cn.talderel.here.mapclusterutils.BitmapCallback;

import com.baidu.mapapi.map.BaiduMap;

class BaiduSnapshotCallback implements BaiduMap.SnapshotReadyCallback {

    final SimpleBaiduMapFragment owner;
    final BitmapCallback callbackTarget;

    BaiduSnapshotCallback(SimpleBaiduMapFragment fragment, BitmapCallback callback) {
        owner = fragment;
        callbackTarget = callback;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        callbackTarget.onBitmapReady(bitmap);
    }
}
