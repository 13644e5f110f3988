/*
 * Parses Exif metadata from an input stream and exposes the resulting ExifInterface; construction
 * can throw IOException.
 */
package app.exifreader;

import android.media.ExifInterface;
import java.io.IOException;
import java.io.InputStream;

public class ExifReader {
    public final ExifInterface exif;

    public ExifReader(InputStream in) throws IOException {
        exif = new ExifInterface(in);
    }
}
