/*
 * Reads the Exif orientation tag once and falls back to ORIENTATION_UNDEFINED when the tag is
 * absent.
 */
package app.exif;

import android.media.ExifInterface;
import app.exifreader.ExifReader;

public class ExifInfo {
    public final int orientation;

    public ExifInfo(ExifReader reader) {
        orientation = reader.exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
    }
}
