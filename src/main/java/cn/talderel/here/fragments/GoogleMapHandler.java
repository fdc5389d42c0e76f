/*
 * Hands work back to a GoogleMapFragment on this handler's thread, where any posted message makes
 * the fragment reload its markers from its cached message array.
 */
package cn.talderel.here.fragments;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The weak reference lets the fragment be collected while messages are queued. Any message
 * rebuilds markers from cachedMessages, whatever its what value.
 */
class GoogleMapHandler extends Handler {
    private WeakReference<GoogleMapFragment> fragmentRef;

    public GoogleMapHandler (GoogleMapFragment fragment) {
        fragmentRef = new WeakReference<GoogleMapFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        // This is null once the fragment has been collected, and the message is then dropped.
        GoogleMapFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.loadMessages(fragment.cachedMessages);
        }
    }
}
