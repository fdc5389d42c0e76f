// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): a marker's icon bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
