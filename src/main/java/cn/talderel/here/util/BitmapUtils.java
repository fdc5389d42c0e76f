/*
 * Helpers that read images from content or file URIs, downsample and resize them, turn a URI into
 * a File, and draw a view into a bitmap. Read failures are logged and come back as null, and every
 * later step passes that null on. decodeSampled makes two passes over the same URI: a bounds-only
 * decode to learn the size, then a full decode at the chosen sample size. loadScaledBitmap chains
 * decodeSampled and resize, using the application context.
 */
package cn.talderel.here.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;

import cn.talderel.here.MyApplication;

import java.io.File;
import java.io.InputStream;

/**
 * Loads, scales and draws bitmaps. Every loader returns null when the image can't be read.
 */
public class BitmapUtils {

    /**
     * Opens a new stream on every call, so a URI can be decoded more than once, as decodeSampled
     * does. Any exception, including a null stream failing at close, is logged and gives null.
     */
    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(stream, null, options);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            LogUtil.writeInfoLog("BitmapUtils", "cannot read " + uri);
            return null;
        }
    }

    /**
     * Halves the sample size until the image fits maxWidth x maxHeight, e.g. 4000x3000 within
     * 1500x1500 decodes at a quarter, 1000x750.
     */
    public static Bitmap decodeSampled(Context context, Uri uri, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in, so the null this
        // decode returns is expected here.
        decode(context, uri, options);
        // An unreadable URI leaves the size fields non-positive, so the method stops before the
        // second decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The sample size only grows in powers of two because BitmapFactory rounds other values
        // down to one. The loop keeps doubling until both dimensions, divided by it, fit within
        // the limits.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        // A fresh Options object turns inJustDecodeBounds off and drops the out fields from the
        // bounds pass.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return decode(context, uri, options);
    }

    /**
     * The image scaled to width, its aspect ratio kept.
     */
    public static Bitmap loadScaledBitmap(Uri uri, int width) {
        // Decoding up to twice the target width, with no height limit, keeps enough detail for the
        // resize that follows. For example, with width 300 a 2000x1500 image is sampled at 4 to
        // 500x375.
        Bitmap bitmap = decodeSampled(MyApplication.getContext(), uri, width * 2, Integer.MAX_VALUE);
        if (bitmap == null) {
            return null;
        }
        // The height keeps the aspect ratio through integer division, so 375 * 300 / 500 gives
        // 225. The floor of 1 stops a very wide image from reaching height 0, which
        // createScaledBitmap rejects.
        return resize(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()));
    }

    public static Bitmap loadFromUri(Context context, Uri uri) {
        return decode(context, uri, new BitmapFactory.Options());
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A file URI names its file. A content URI gives its display name, or its path when the
     * provider has none.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            // Only the display-name column is asked for, so it is column 0 of the first row.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return new File(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // File URIs end up here, as do content URIs whose query returned no cursor or no row.
        return new File(uri.getPath());
    }

    /**
     * Draws the view, at its laid-out size, into a new bitmap.
     */
    public static Bitmap captureView(View view) {
        // Before layout, a view's width and height are 0, and createBitmap rejects a zero size.
        // That case therefore gives a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
