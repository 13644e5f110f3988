/*
 * Converts a three-plane image region to JPEG bytes in memory, then passes them through a
 * temporary file, because ExifInterface saves attributes to a file, and returns the rewritten
 * bytes. sample reads plane bytes through the row and pixel strides, clamp bounds each color
 * channel, and orientation maps the rotation to an Exif value.
 */
package app.jpeg;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import app.dispatch.ImageProxy;
import app.encoding.EncodeException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

// YUV_420_888 to JPEG: the crop is converted to ARGB, compressed, and the rotation written as Exif orientation.
public final class JpegEncoder {
    public static byte[] encode(ImageProxy image, Rect crop, int quality, int rotation) throws EncodeException {
        ImageProxy.Plane[] planes = image.getPlanes();
        // Only the plane count is checked, so a JPEG ImageProxy, which has a single plane, is
        // rejected here.
        if (planes.length != 3) {
            throw new EncodeException("Not a YUV_420_888 image", null);
        }
        // crop must lie inside the image; the array holds width times height pixels, so 640x480
        // gives 307200 ints.
        int width = crop.width(), height = crop.height();
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int px = crop.left + x, py = crop.top + y;
                int l = sample(planes[0], px, py);
                // Chroma is read at half resolution, so pixel (5,3) uses chroma sample (2,1);
                // subtracting 128 centers U and V on zero.
                int u = sample(planes[1], px / 2, py / 2) - 128;
                int v = sample(planes[2], px / 2, py / 2) - 128;
                // Uses BT.601 coefficients and forces alpha opaque; with l=128, u=0 and v=0, every
                // channel comes out as 128, a mid gray.
                argb[y * width + x] = 0xff000000 | clamp(l + 1.402f * v) << 16 | clamp(l - 0.344f * u - 0.714f * v) << 8 | clamp(l + 1.772f * u);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // compress reports failure by returning false rather than throwing, so the result is
        // checked.
        if (!Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, out)) {
            throw new EncodeException("JPEG compression failed", null);
        }
        File file = null;
        try {
            // createTempFile picks a distinct name on each call, so concurrent encodes write
            // separate files.
            file = File.createTempFile("encode", ".jpg");
            Files.write(file.toPath(), out.toByteArray());
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation(rotation)));
            exif.saveAttributes();
            // Reads the file back because saveAttributes rewrote it with the orientation tag.
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new EncodeException("Failed to write Exif", e);
        } finally {
            // file stays null if createTempFile threw, so delete runs only when a file was
            // created.
            if (file != null) {
                file.delete();
            }
        }
    }

    private static int sample(ImageProxy.Plane plane, int x, int y) {
        // The offset is y*rowStride + x*pixelStride, so rowStride 640, pixelStride 2 and point
        // (3,2) read byte 1286; & 0xff turns the signed byte into 0–255.
        return plane.getBuffer().get(y * plane.rowStride + x * plane.pixelStride) & 0xff;
    }

    private static int clamp(float value) {
        // Rounds first, then bounds to 0–255, so 270.4 gives 255 and -3.6 gives 0.
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * Only exactly 90, 180 or 270 rotate; any other value, including -90 or 360, gives
     * ORIENTATION_NORMAL.
     */
    private static int orientation(int rotation) {
        switch (rotation) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
