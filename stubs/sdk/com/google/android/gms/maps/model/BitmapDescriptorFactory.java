// Stand-in for Google Maps' model.BitmapDescriptorFactory: makes marker icons from bitmaps.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    /** Keeps a copy, as callers may recycle the bitmap at once. */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image != null ? image.copy(Bitmap.Config.ARGB_8888, false) : null);
    }
}
