package app.dispatch;

import java.nio.ByteBuffer;

// A camera image: YUV_420_888 has the Y, U and V planes; JPEG has the whole file in plane 0.
public class ImageProxy {
    private final Plane[] planes;
    public boolean closed;

    public ImageProxy(Plane... planes) {
        this.planes = planes;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public Plane[] getPlanes() {
        return planes;
    }

    public void close() {
        // Only sets the flag; the plane buffers stay readable.
        closed = true;
    }

    public static class Plane {
        private final ByteBuffer buffer;
        /**
         * Byte (x, y) is at y*rowStride + x*pixelStride; with rowStride 640 and pixelStride 2, (3,
         * 1) is at 646.
         */
        public final int rowStride;
        public final int pixelStride;

        public Plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
