/*
 * Copies an entire source array into the destination starting at the given offset.
 */
package bytes;

public class ByteArrays {
    public static void writeAt(byte[] destination, int offset, byte[] source) {
        System.arraycopy(source, 0, destination, offset, source.length);
    }
}
