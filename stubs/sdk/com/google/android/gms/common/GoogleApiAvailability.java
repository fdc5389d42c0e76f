// Stand-in for Google Play services' GoogleApiAvailability. This host has no Play services, so the
// answer is always SERVICE_MISSING: the automatic map type picks Baidu, and the Google map stand-in
// runs only when the settings choose it.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
