// Stand-in for Google Maps' model.BitmapDescriptor: a marker icon, made by BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    /** Null when the factory was given no bitmap; the marker then draws nothing. */
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
