/*
 * Carries one captured image with its Exif data, format, size, crop, rotation, transform and
 * metadata, all fixed at construction.
 */
package app.image;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;
import app.exif.ExifInfo;

// image is an app.dispatch.ImageProxy before encoding and the JPEG byte[] after it.
public class EncodedImage {
    /**
     * Typed as Object because it holds a different type at each stage.
     */
    public final Object image;
    public final ExifInfo exif;
    public final int format;
    public final Size size;
    public final Rect cropRect;
    public final int rotationDegrees;
    public final Matrix transform;
    public final Object metadata;

    public EncodedImage(Object image, ExifInfo exif, int format, Size size, Rect cropRect, int rotationDegrees, Matrix transform, Object metadata) {
        this.image = image;
        this.exif = exif;
        this.format = format;
        this.size = size;
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
        this.transform = transform;
        this.metadata = metadata;
    }
}
