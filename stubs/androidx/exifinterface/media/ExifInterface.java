/*
 * Stand-in for AndroidX's ExifInterface (androidx.exifinterface, which no registry here serves), through which Glide
 * reads a decoded image's orientation: the members that Glide calls, handed on to the platform's
 * android.media.ExifInterface.
 */
package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(InputStream in) throws IOException {
        exif = new android.media.ExifInterface(in);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
