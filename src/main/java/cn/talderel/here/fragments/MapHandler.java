/*
 * Holds its fragment weakly, so a queued message does not keep the fragment alive; any message
 * reloads the fragment's stored messages if it still exists.
 */
package cn.talderel.here.fragments;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MapHandler extends Handler {
    private WeakReference ownerRef;

    public MapHandler(BaiduMapFragment owner) {
        this.ownerRef = new WeakReference(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        BaiduMapFragment owner = (BaiduMapFragment)this.ownerRef.get();
        if (owner != null) {
            owner.loadMessages(owner.messages);
        }

    }
}
