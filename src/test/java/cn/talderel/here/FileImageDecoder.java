/*
 * A Robolectric shadow that adds ImageDecoder's file-descriptor creation path by reading the whole
 * descriptor into memory. It then hands that memory to the shadow's byte-array creation path.
 */
package cn.talderel.here;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Robolectric's legacy ImageDecoder lacks SDK 35's file-descriptor form, which
 * ImageView.setImageURI uses for the app's cached files: it decodes the file's bytes instead.
 * Registered for every test in robolectric.properties.
 */
@Implements(ImageDecoder.class)
public class FileImageDecoder extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source)
            throws IOException {
        // The whole file is read regardless of the length argument, and the decoder is built over
        // all of its bytes from offset 0.
        byte[] bytes = new FileInputStream(fd).readAllBytes();
        return nCreate(bytes, 0, bytes.length, preferAnimation, source);
    }
}
