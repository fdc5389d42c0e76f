// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): keeps the application
// context, which the GeoCoder stand-in hands to android.location.Geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    /** The context given to initialize, or null before it; read by the GeoCoder stand-in. */
    public static Context getContext() {
        return context;
    }
}
